/*
 * Hosts five fragments in a swipeable pager and drives a row of five header icons whose highlight
 * background grows and shrinks as the user swipes. onCreate applies the stored theme, starts ads
 * unless the purchase check passes, and wires the page-change listener and the icon taps to the
 * pager. It then opens on page 1. The fields seleccionado and siguiente hold the settled page and
 * the page being swiped toward, and the scroll callbacks share them from frame to frame. The class
 * also carries helpers for a location permission prompt, interstitial ads, a purchase check tied
 * to the device ID, and a rate-the-app banner whose timing is counted through Memoria.
 */
package color.dev.com.white;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Locale;
import java.util.Random;

public class FragmentoPrincipal extends android.support.v7.app.AppCompatActivity {

    /**
     * Page count returned by the adapter; it must match the five icon backgrounds and the five
     * cases in getItem.
     */
    static final int NUM_ITEMS = 5;

    ViewPager mPager;
    SlidePagerAdapter mPagerAdapter;
    /**
     * seleccionado is the page the pager last settled on. siguiente is the page the current swipe
     * heads toward, or -1 while no direction has been chosen yet.
     */
    public int seleccionado = 0, siguiente = 1;

    /**
     * Armed by the first back press and cleared 2000 ms later, so only a second press inside that
     * window reaches the default back handling.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView, or the inflated views would keep the
        // default theme.
        if (Memoria.lee("TEMA", false, this)){
            setTheme(R.style.AppTheme_Dark);
        }
        setContentView(R.layout.fragmento_principal);
        anuncio();
        ocultarEstrellas();
        //iconos
        final ImageView iconfav = (ImageView) findViewById(R.id.icono_cero);
        final ImageView iconlis = (ImageView) findViewById(R.id.icono_uno);
        final ImageView icondat = (ImageView) findViewById(R.id.icono_dos);
        final ImageView iconmap = (ImageView) findViewById(R.id.icono_tres);
        final ImageView iconset = (ImageView) findViewById(R.id.icono_cuatro);
        // The dark theme gets the "_b" drawable set and any other theme gets "_w", so the icons
        // stay visible against either background.
        if (Memoria.lee("TEMA", false, this)==true) {
            iconfav.setImageResource(R.drawable.ic_fav_b);
            iconlis.setImageResource(R.drawable.ic_lista_b);
            icondat.setImageResource(R.drawable.ic_datos_b);
            iconmap.setImageResource(R.drawable.ic_mapa_b);
            iconset.setImageResource(R.drawable.ic_ajustes_b);
            Log.v("iconos blancos", "true");
        }else{
            iconfav.setImageResource(R.drawable.ic_fav_w);
            iconlis.setImageResource(R.drawable.ic_lista_w);
            icondat.setImageResource(R.drawable.ic_datos_w);
            iconmap.setImageResource(R.drawable.ic_mapa_w);
            iconset.setImageResource(R.drawable.ic_ajustes_w);
            Log.v("iconos negros", "true");
        }

        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new SlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        final RelativeLayout rw0 = (RelativeLayout)findViewById(R.id.fondo_icon10);
        final RelativeLayout rw1 = (RelativeLayout)findViewById(R.id.fondo_icon11);
        final RelativeLayout rw2 = (RelativeLayout)findViewById(R.id.fondo_icon12);
        final RelativeLayout rw3 = (RelativeLayout)findViewById(R.id.fondo_icon13);
        final RelativeLayout rw4 = (RelativeLayout)findViewById(R.id.fondo_icon14);
        //click iconos arriba
        final RelativeLayout b0 = (RelativeLayout)findViewById(R.id.b0);
        final RelativeLayout b1 = (RelativeLayout)findViewById(R.id.b1);
        final RelativeLayout b2 = (RelativeLayout)findViewById(R.id.b2);
        final RelativeLayout b3 = (RelativeLayout)findViewById(R.id.b3);
        final RelativeLayout b4 = (RelativeLayout)findViewById(R.id.b4);
        // Resizes the icon backgrounds in step with the finger. A settled page (offset 0) resets
        // every icon and fills the selected one. During a drag, the first nonzero offset only
        // picks a direction, and later frames grow the target icon and shrink the current one.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) { //pagina, porcentaje, pixeles desplazados
                // An offset of exactly 0 means the pager rests on page i, so it becomes the new
                // seleccionado and the direction is cleared for the next swipe.
                if(v==0){
                    seleccionado=i;
                    siguiente=-1;
                    cambiar(rw0, 0f);
                    cambiar(rw1, 0f);
                    cambiar(rw2, 0f);
                    cambiar(rw3, 0f);
                    cambiar(rw4, 0f);
                    if(seleccionado==0)cambiar(rw0, 1f);
                    if(seleccionado==1)cambiar(rw1, 1f);
                    if(seleccionado==2)cambiar(rw2, 1f);
                    if(seleccionado==3)cambiar(rw3, 1f);
                    if(seleccionado==4)cambiar(rw4, 1f);
                }else {
                    // Once a direction is known, the target is sized by the offset. Example: from
                    // page 1 toward 2, v = 0.3 makes rw2 40*0.3 = 12 dp and rw1 40*0.7 = 28 dp.
                    // Going back from 1 toward 0, the pager reports page 0 with v falling from
                    // near 1, so rw0 uses 1-v and grows while rw1 uses v and shrinks.
                    if (siguiente >= 0) {
                        if (siguiente == 0) {
                            if(siguiente>seleccionado)cambiar(rw0, ((v)));
                            else cambiar(rw0, (1f-(v)));
                        }
                        if (siguiente == 1){
                            if(siguiente>seleccionado)cambiar(rw1, ((v)));
                            else cambiar(rw1, (1f-(v)));
                        }
                        if (siguiente == 2){
                            if(siguiente>seleccionado)cambiar(rw2, ((v)));
                            else cambiar(rw2, (1f-(v)));
                        }
                        if (siguiente == 3){
                            if(siguiente>seleccionado)cambiar(rw3, ((v)));
                            else cambiar(rw3, (1f-(v)));
                        }
                        if (siguiente == 4){
                            if(siguiente>seleccionado)cambiar(rw4, ((v)));
                            else cambiar(rw4, (1f-(v)));
                        }
                        if (seleccionado == 0){
                            if(siguiente>seleccionado)cambiar(rw0, (1f-(v)));
                            else cambiar(rw0, ((v)));
                        }
                        if (seleccionado == 1){
                            if(siguiente>seleccionado)cambiar(rw1, (1f-(v)));
                            else cambiar(rw1, ((v)));
                        }
                        if (seleccionado == 2){
                            if(siguiente>seleccionado)cambiar(rw2, (1f-(v)));
                            else cambiar(rw2, ((v)));
                        }
                        if (seleccionado == 3){
                            if(siguiente>seleccionado)cambiar(rw3, (1f-(v)));
                            else cambiar(rw3, ((v)));
                        }
                        if (seleccionado == 4){
                            if(siguiente>seleccionado)cambiar(rw4, (1f-(v)));
                            else cambiar(rw4, ((v)));
                        }
                    }else {
                        // On the first moving frame, an offset of 0.5 or more means the pager
                        // reports the page to the left with a large offset, so the swipe heads
                        // backward. A smaller offset means it heads forward. No icon is resized on
                        // this frame.
                        if(v>=0.5)siguiente=seleccionado-1;
                        else siguiente=seleccionado+1;
                    }
                }
            }

            @Override
            public void onPageSelected(int i) { //la pagina actual
                // Looks the backgrounds up again instead of capturing the final locals. It resets
                // all five and fills only the newly selected page.
                RelativeLayout rw0 = (RelativeLayout)findViewById(R.id.fondo_icon10);
                RelativeLayout rw1 = (RelativeLayout)findViewById(R.id.fondo_icon11);
                RelativeLayout rw2 = (RelativeLayout)findViewById(R.id.fondo_icon12);
                RelativeLayout rw3 = (RelativeLayout)findViewById(R.id.fondo_icon13);
                RelativeLayout rw4 = (RelativeLayout)findViewById(R.id.fondo_icon14);
                cambiar(rw0, 0f);
                cambiar(rw1, 0f);
                cambiar(rw2, 0f);
                cambiar(rw3, 0f);
                cambiar(rw4, 0f);
                if (i == 0) cambiar(rw0, 1f);
                if (i == 1) cambiar(rw1, 1f);
                if (i == 2) cambiar(rw2, 1f);
                // Reaching page 3 also runs dialogo, which asks for location permission if it is
                // not yet granted.
                if (i == 3) {
                    cambiar(rw3, 1f);
                    dialogo();
                }
                if (i == 4) cambiar(rw4, 1f);
            }

            @Override
            public void onPageScrollStateChanged(int i) { //0=solto, 1=desplazando, 2=programado

            }
        });
        // Each icon tap empties all five backgrounds and moves the pager. The page-change
        // callbacks that follow fill in the selected icon.
        b0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiar(rw0, 0f);
                cambiar(rw1, 0f);
                cambiar(rw2, 0f);
                cambiar(rw3, 0f);
                cambiar(rw4, 0f);
                mPager.setCurrentItem(0);
            }
        });
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiar(rw0, 0f);
                cambiar(rw1, 0f);
                cambiar(rw2, 0f);
                cambiar(rw3, 0f);
                cambiar(rw4, 0f);
                mPager.setCurrentItem(1);
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiar(rw0, 0f);
                cambiar(rw1, 0f);
                cambiar(rw2, 0f);
                cambiar(rw3, 0f);
                cambiar(rw4, 0f);
                mPager.setCurrentItem(2);
            }
        });
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiar(rw0, 0f);
                cambiar(rw1, 0f);
                cambiar(rw2, 0f);
                cambiar(rw3, 0f);
                cambiar(rw4, 0f);
                mPager.setCurrentItem(3);
            }
        });
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiar(rw0, 0f);
                cambiar(rw1, 0f);
                cambiar(rw2, 0f);
                cambiar(rw3, 0f);
                cambiar(rw4, 0f);
                mPager.setCurrentItem(4);
            }
        });
        // Starting state matches the opening page 1, so the second icon is full before any scroll
        // callback fires.
        cambiar(rw0, 0f);
        cambiar(rw1, 1f);
        cambiar(rw2, 0f);
        cambiar(rw3, 0f);
        cambiar(rw4, 0f);
        mPager.setCurrentItem(1);
    }



    /**
     * Sets a square size of 40 dp scaled by porcentaje and converts it to pixels. Example: 0.5 on
     * a 2.0-density screen gives 20 dp = 40 px, truncated by the int cast. A value of 0 collapses
     * the view to nothing.
     */
    void cambiar(RelativeLayout relLayout, float porcentaje){
        ViewGroup.LayoutParams layoutParams = relLayout.getLayoutParams();
        layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40*porcentaje, getResources().getDisplayMetrics());
        layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40*porcentaje, getResources().getDisplayMetrics());
        relLayout.setLayoutParams(layoutParams);
    }

    /**
     * Maps each position to its fragment. FragmentPagerAdapter calls getItem only when the
     * fragment for a position is not already held by the FragmentManager.
     */
    public class SlidePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        public SlidePagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }
        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            if(position == 0) return new FragmentoFavoritas();
            if(position == 1) return new FragmentoLista();
            if(position == 2) return new FragmentoEstadisticas();
            if(position == 3) return new FragmentoMapa();
            if(position == 4) return new FragmentoAjustesPreference();
            // Fallback for positions outside 0–4, which getCount never allows.
            return new FragmentoLista(); //esto nunca pasa
        }
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }
    }

    /**
     * Changes page exactly as an icon tap does, so the same listener resizes the icons.
     */
    public void setPagerFragment(int fragmento){
        mPager.setCurrentItem(fragmento);
    }

    @Override
    public void onBackPressed() {
        // A second press within the window falls through to the default behaviour and returns at
        // once.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        // On the first press, two broadcasts go out, one per action string, and the activity stays
        // open.
        Intent intent = new Intent();
        intent.setAction("color.dev.com.white.lista.atras");
        sendBroadcast(intent);
        intent = new Intent();
        intent.setAction("color.dev.com.white.mapa.atras");
        sendBroadcast(intent);

        this.doubleBackToExitPressedOnce = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    void SNACKBAR(String text){
        Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show();
    }

    //////////////////////////////////////////////////////////////
    ///////////////    Ubicación      ////////////////////////////
    //////////////////////////////////////////////////////////////
    private AlertDialog enablePositionAlertDialog = null;
    /**
     * Builds and shows the explanation dialog only when fine location is not granted. A granted
     * permission shows nothing.
     */
    void dialogo(){
        if(!permiso(this)){
            enablePositionAlertDialog = buildPositionAlertDialog();
            enablePositionAlertDialog.show();
        }
    }

    /**
     * Below API 23 the value stays PERMISSION_GRANTED, because permissions are granted at install
     * time there. From API 23 on, it asks the runtime for ACCESS_FINE_LOCATION.
     */
    public static boolean permiso(Context context) {//¿tenemos permiso?
        int permiso = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permiso = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permiso == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        else {
            return false;
        }
    }

    private AlertDialog buildPositionAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.guardar_ubicacion);
        alertDialogBuilder.setMessage(R.string.esta_funcion_necesita_permiso_para_ubicacion);
        // "Yes" starts the runtime request with code 71, only on API 23 and up. The result comes
        // back through onRequestPermissionsResult, and any exception from the request is ignored.
        alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 71);
                }catch(Exception e){
                }
            }
        });
        // "No" only dismisses the dialog, and nothing is stored.
        alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        return alertDialogBuilder.create();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) { //resultado del permiso de dialogo()
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since the request asks for a single permission. A grant
        // is recorded both as "location" in default preferences and as "UBICACION" through
        // Memoria. A denial or an empty result array leaves both untouched.
        if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)  {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("location", true);
            editor.commit();
            Memoria.guarda("UBICACION", true, this);
        }
    }
    //////////////////////////////////////////////////////////////
    ////////////////   FIN  Ubicación      ///////////////////////
    //////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////
    ///////////////   andoid TR        /////////////////////////
    ////////////////////////////////////////////////////////////
    public void androidTR(){
        // Checks the language's display name, so a Spanish locale shows as "español" and matches
        // "espa". Spanish users get the page directly, and other users get it through a
        // translation link.
        Log.v("IDIOMA", Locale.getDefault().getDisplayLanguage());
        if(Locale.getDefault().getDisplayLanguage().contains("es_") || Locale.getDefault().getDisplayLanguage().contains("espa")) startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.app-maker.example")));
        else startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://translate.google.com/translate?sl=es&tl=en&js=y&prev=_t&hl=es&ie=UTF-8&u=https%3A%2F%2Fapp-maker.example%2F&edit-text=")));
    }

    //////////////////////////////////////////////////////////////
    ///////////////    Anuncios       ////////////////////////////
    //////////////////////////////////////////////////////////////
    private InterstitialAd mInterstitialAd;
    /**
     * Returns true when the ad was shown, and also when no ad object exists because ads were never
     * set up. It returns false only while an ad exists but has not finished loading.
     */
    boolean intersticial(){ //return si lo has mostrado o no
        if(mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                return true;
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
                return false;
            }
        }else {
            return true;
        }
    }

    void anuncio(){
        // Ads are set up only when the purchase check fails, which leaves mInterstitialAd null for
        // buyers.
        if(!remove(this)){
            // Initialises the Mobile Ads SDK with the app ID before the first ad request.
            MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000"); //añadir id app, con esto empiezan los anuncios

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.v("intersticial,error", ""+errorCode);
                    // Retries the load at once for any error code other than 2.
                    if(errorCode!=2)mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {
                    // Loads the next ad as soon as one closes, so a later intersticial call can
                    // show it.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }

    /**
     * Uniform integer in [minimo, maximo], both ends included. Example: (1, 6) gives 1 +
     * nextInt(6), which is 1..6. If maximo < minimo the bound is 0 or negative and nextInt throws.
     */
    public static int aleatorio(int minimo, int maximo){
        Random nRandom = new Random();
        // From minimo to maximo, both included.
        return minimo + nRandom.nextInt(maximo - minimo + 1);
    }

    /**
     * Shows only the message. The title parameter is ignored.
     */
    static void toast(String title, String mensaje, Context aactividad){
        Toast.makeText(aactividad, mensaje, Toast.LENGTH_LONG).show();
    }

    public static boolean remove(Context aactividad){ //comprueba la IAP
        // The stored purchase string counts as valid when it contains the code that ofus derives
        // from this device's ID. A non-empty value that does not match shows the error toast,
        // while an absent value fails silently.
        String primera = PreferenceManager.getDefaultSharedPreferences(aactividad).getString("QueHacesAqui", "");
        if(primera.contains(ofus(aactividad))){
            return true;
        }else{
            if(primera.length()>0) toast("", "Purchases Error", aactividad);
            return false;
        }
    }

    public void abrir_ajustes(){
        startActivity(new Intent(this, Comprar.class));
    }

    /**
     * Turns the device's ANDROID_ID into a device-specific code. The first pass, from index 13
     * down to 0, replaces each index written as a decimal string with the table entry at that
     * index. The second pass does the same with each character of clave, counting down from its
     * last index. The output therefore depends on both the ID and the order of the replacements.
     */
    public static String ofus(Context context){
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        String[] valores = {"23412", "1234", "3425", "34123", "3431284", "31223", "988",     "9",       "78685", "76897", "976",  "785",   "98675",  "876" };
        String clave     = "ouafASXSI1qwjhidoqjwxzm4qkwlmxlarcy3tauvuyvtV2U4YVuyfTEDQWErdfu6OIUBjbJKBP6Okpooij8hjkvcf7xrtxtxrt9ycvyuvmio0nuivycIUNCTXCTCVYI";
        for(int i=valores.length-1; i>=0; i--) id = id.replace(""+i, ""+valores[i]);
        for(int i=clave.length()-1; i>=0; i--) id = id.replace(""+i, ""+clave.charAt(i));
        return id;
    }
    //////////////////////////////////////////////////////////////
    ////////////    Fin   Anuncios       /////////////////////////
    //////////////////////////////////////////////////////////////

    void ocultarEstrellas(){findViewById(R.id.estrellas).setVisibility(View.GONE);}

    /**
     * When false, dameEstrellas only hides the banner and leaves the counter alone.
     */
    boolean pedirEstrellas = true;
    /**
     * ESTRELLAS works as a countdown. A value of 0 shows the rating banner. "Ok" stores -1, which
     * is never decremented, so the banner never returns. "Later" stores 5, so the next five calls
     * count down 5→0 and the sixth call shows it again.
     */
    void dameEstrellas(){
        final RelativeLayout estrellas = (RelativeLayout)this.findViewById(R.id.estrellas);
        estrellas.setVisibility(View.GONE);
        if(pedirEstrellas) {
            if (Memoria.lee("ESTRELLAS", 0, this) == 0) {
                // Any exception while showing or wiring the banner is swallowed, and the banner
                // may stay visible without working buttons.
                try {
                    estrellas.setVisibility(View.VISIBLE);

                    Button ok = (Button) findViewById(R.id.estrella_ok);
                    Button posponer = (Button) findViewById(R.id.estrella_posponer);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            estrellas.setVisibility(View.GONE);
                            Memoria.guarda("ESTRELLAS", -1, FragmentoPrincipal.this);
                            rateApp();
                        }
                    });
                    posponer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            estrellas.setVisibility(View.GONE);
                            Memoria.guarda("ESTRELLAS", 5, FragmentoPrincipal.this);
                        }
                    });
                } catch (Exception e) {
                }
            } else {
                int estrells = Memoria.lee("ESTRELLAS", 0, this);
                // Only positive counts are decremented, so -1 stays -1 and the prompt stays off
                // for good.
                Memoria.guarda("ESTRELLAS", ((estrells) > 0 ? estrells - 1 : estrells), this);
            }
        }
    }

    /**
     * Tries the store app's market: scheme first. If no activity handles it, it falls back to the
     * same listing over https in a browser.
     */
    public void rateApp() {
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }

    /**
     * Builds "<url>?id=<package name>". The new-document and multiple-task flags open the store in
     * its own task, and no-history keeps it off the back stack after the user leaves it.
     */
    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        int flags = Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        flags |= Intent.FLAG_ACTIVITY_NO_HISTORY;
        intent.addFlags(flags);
        return intent;
    }

}
