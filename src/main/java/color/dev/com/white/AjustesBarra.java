package color.dev.com.white;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * One switch for each shortcut icon of the song panel (the B_* keys FragmentoLista.mostrar
 * reads). Leaving it shows the main screen again, since the settings entry finished it.
 */
public class AjustesBarra extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Memoria.lee("TEMA", false, this)) {
            setTheme(R.style.AppTheme_Dark);
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Interruptores()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        volverAlPrincipal(this);
    }

    /** Opens the main screen, or brings back the one still open, and closes this screen. */
    static void volverAlPrincipal(AppCompatActivity actividad) {
        actividad.startActivity(new Intent(actividad, FragmentoPrincipal.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        actividad.finish();
    }

    public static class Interruptores extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle bundle, String s) {
            addPreferencesFromResource(R.xml.barra);
        }
    }
}
