/*
 * Shows the ad-consent screen. Accepting stores personalized ads as the ad type and relaunches
 * Splash, which then skips the consent check because the stored type is no longer 0. The policy
 * link opens Privacidad on top of this screen, and closing ends the task.
 */
package color.dev.com.white;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class PoliticaAnuncios extends AppCompatActivity {
    boolean gdpr;
    boolean escritura = false, notificaciones = false;
    int seleccionado = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instalador);
        // The "ANUNCIOS" extra defaults to false when the launching intent does not carry it.
        gdpr = getIntent().getBooleanExtra("ANUNCIOS", false);
        final TextView aceptar = (TextView)findViewById(R.id.aceptar);
        final TextView politica = (TextView)findViewById(R.id.politica);
        final TextView cerrar = (TextView)findViewById(R.id.cerrar);

        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After this value is stored, Splash.TIPO_ANUNCIOS returns 2, so the relaunched
                // Splash goes straight to seguir(false) and on to FragmentoPrincipal.
                Splash.SET_TIPO_ANUNCIOS(Splash.SI_PERSONALIZADOS, PoliticaAnuncios.this);
                Intent intent = new Intent(PoliticaAnuncios.this, Splash.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });

        politica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PoliticaAnuncios.this, Privacidad.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and the ones below it with the same
                // affinity, so the app exits instead of returning to Splash.
                finishAffinity();
                finish();
            }
        });
    }
}
