/*
 * Entry screen that decides where to go next. If an ad type is already stored, it moves on at
 * once. Otherwise it asks the consent library for the user's region, and a two-second fallback
 * thread also calls seguir(false). Only the first call to seguir navigates, guarded by salto. It
 * opens PoliticaAnuncios when asking is wanted and FragmentoPrincipal.remove is false, and
 * FragmentoPrincipal in every other case. Static helpers read and write the stored ad type and
 * build AdRequest objects from it.
 */
package color.dev.com.white;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

public class Splash extends Activity {

    // Timer
    private static final int SPLASH_TIME = 500;

    /**
     * Values stored under "TIPO_ANUNCIOS". The default 0 means no choice has been stored yet.
     */
    static final int NO_PERSONALIZADOS = 1, SI_PERSONALIZADOS = 2;
    private static final String ID_ANUNCIANTE = "pub-0000000000000000";

    boolean salto = false;
    ConsentForm form;

    static int TIPO_ANUNCIOS(Context context){
        return Memoria.lee("TIPO_ANUNCIOS", 0, context);
    }

    static void SET_TIPO_ANUNCIOS(int tipo, Context context){
        Memoria.guarda("TIPO_ANUNCIOS", tipo, context);
    }

    static final AdRequest ANUNCIO(Context context) {
        AdRequest adRequest;
        // NO_PERSONALIZADOS adds "npa" = "1" to the AdMob network extras. A stored 0 or
        // SI_PERSONALIZADOS gives a plain request.
        if(TIPO_ANUNCIOS(context) == NO_PERSONALIZADOS){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");//Non-Personalized ads
            adRequest = ponerTestDevice().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        else{
            adRequest = ponerTestDevice().build();
        }
        return adRequest;
    }


    static final AdRequest.Builder ponerTestDevice()
    {
        return new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_1")
                .addTestDevice("TEST_DEVICE_ID_2");
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The theme must be applied before setContentView so the inflated views pick it up.
        if(Memoria.lee("TEMA", false, Splash.this))
            setTheme(R.style.AppTheme_Dark);
        setContentView(R.layout.splash);
        startService(new Intent(this, DatabaseWork_deprecated.class));

        if(TIPO_ANUNCIOS(this) != 0){
            seguir(false);
        } else {
            // Fallback: if the consent callback has not navigated within two seconds, the app
            // moves on without showing the policy screen.
            Thread t = new Thread(){
                public void run(){
                    try{
                        sleep(2000);
                    }
                    catch(InterruptedException erro){
                        erro.printStackTrace();
                    }
                    runOnUiThread(new Runnable(){
                        public void run(){
                            seguir(false);
                        }
                    });
                }
            };
            t.start();
            try {
                ConsentInformation consentInformation = ConsentInformation.getInstance(Splash.this);
                String[] publisherIds = {ID_ANUNCIANTE};
                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener()
                {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // The policy screen is requested when the location is in the EEA or
                        // unknown, and also when the lookup fails.
                        if(ConsentInformation.getInstance(Splash.this).isRequestLocationInEeaOrUnknown())
                            seguir(true);
                        else
                            seguir(false);
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        seguir(true);
                    }
                });
            } catch(Exception e) {
            }
        }
    }

    /**
     * Starts a consent-info update but ignores its result, and returns the providers held at this
     * moment without waiting for the update. Any exception yields an empty list. Privacidad calls
     * this from a worker thread.
     */
    public static List<AdProvider> getListaAdProvider(final Context context)
    {
        try {
            String[] publisherIds = {ID_ANUNCIANTE};
            ConsentInformation.getInstance(context).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
                }
                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                }
            });
            return ConsentInformation.getInstance(context).getAdProviders();
        }catch (Exception e){
            return new ArrayList<>();
        }
    }

    /**
     * salto turns every call after the first into a no-op, so the timer and the consent callback
     * cannot both start an activity.
     */
    void seguir(boolean preguntar)
    {
        Intent intent;
        if(!salto)
        {
            // This holds the negation of remove. Example: preguntar true with
            // FragmentoPrincipal.remove false opens PoliticaAnuncios; any other combination opens
            // FragmentoPrincipal.
            boolean remove = FragmentoPrincipal.remove(Splash.this) == false;
            salto = true;
            if(preguntar && remove)
                intent = new Intent(Splash.this, PoliticaAnuncios.class);
            else
                intent = new Intent(Splash.this, FragmentoPrincipal.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final Intent finalIntent = intent;
            // Waits SPLASH_TIME (500 ms) on a background thread, then starts the chosen activity
            // and finishes Splash on the UI thread.
            Thread t = new Thread(){
                public void run(){
                    try{
                        sleep(SPLASH_TIME);
                    }
                    catch(InterruptedException erro){
                        erro.printStackTrace();
                    }
                    runOnUiThread(new Runnable(){
                        public void run(){
                            startActivity(finalIntent);
                            finish();
                        }
                    });
                }
            };
            t.start();
        }
    }
}
