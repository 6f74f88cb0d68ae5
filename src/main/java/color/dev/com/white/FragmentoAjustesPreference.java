/*
 * Settings screen that inflates its preferences from XML and attaches a handler to each key. Click
 * handlers open other screens: privacy, delete and export screens with a "DATABASE" flag choosing
 * the list, bar settings, purchase and the system sound settings. Switch handlers store the new
 * value through Memoria; for theme and time format they also restart the main screen so it picks
 * up the change. All handlers share the application context saved when the preferences are
 * created.
 */
package color.dev.com.white;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.Log;

public class FragmentoAjustesPreference extends PreferenceFragmentCompat {

    private SharedPreferences prefs;
    /**
     * Application context saved in onCreatePreferences, before any listener can fire; it is used
     * to build intents and to call Memoria.
     */
    Context context;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.preferencias);
        context = getActivity().getApplicationContext();
        // findPreference returns null for a key missing from R.xml.preferencias, so every key
        // looked up here must exist in that XML, or setting its listener throws
        // NullPointerException.
        Preference privacidad = findPreference("privacidad");
        privacidad.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Log.i("test", "2");
                privacidad();
                // Returning false leaves the preference's default click handling in place.
                return false;
            }
        });


        Preference borrar = findPreference("borrar");
        borrar.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Log.i("test", "2");
                // The "borrar" key passes true and "borrar_fav" passes false; the receiving screen
                // reads it as the choice of list.
                borrar_todo(true, context);
                return false;
            }
        });
        Preference borrar_fav = findPreference("borrar_fav");
        borrar_fav.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Log.i("test", "2");
                borrar_todo(false, context);
                return false;
            }
        });
        Preference exportar_fav = findPreference("exportar_fav");
        exportar_fav.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Log.i("test", "2");
                exportar_todo(false, context);
                return false;
            }
        });


        Preference exportar = findPreference("exportar");
        exportar.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Log.i("test", "2");
                exportar_todo(true, context);
                return false;
            }
        });


        Preference barra = findPreference("barra");
        barra.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Log.i("test", "2");
                Intent intent = new Intent(context, AjustesBarra.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                // Finishing after the launch means Back does not return to this settings screen.
                getActivity().finish();
                return false;
            }
        });

        Preference compra = findPreference("compra");
        compra.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Log.i("test", "2");
                Intent intent = new Intent(context, Comprar.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                getActivity().finish();
                return false;
            }
        });
        Preference notification = findPreference("enable_now_playing");
        notification.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Log.i("test", "2");
                // Opens the system sound settings by their action string; any result goes to the
                // hosting activity with request code 0.
                getActivity().startActivityForResult(new Intent("android.settings.SOUND_SETTINGS"), 0);
                return false;
            }
        });

        // The cast requires the "tema" key to be declared as a switch in the XML, or it throws
        // ClassCastException.
        SwitchPreferenceCompat mitema = (SwitchPreferenceCompat) findPreference("tema");
        mitema.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    Boolean activado = (Boolean) newValue;
                    theme(activado, context);
                }
                // Returning true lets the switch store and show the new value.
                return true;
            }
        });


        SwitchPreferenceCompat mylocation = (SwitchPreferenceCompat) findPreference("location");
        mylocation.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    Boolean activado = (Boolean) newValue;
                    Memoria.guarda("UBICACION", activado, context);
                }
                return true;
            }
        });

        SwitchPreferenceCompat formatohora = (SwitchPreferenceCompat) findPreference("formatohora");
        formatohora.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    Boolean activado = (Boolean) newValue;
                    // After saving under FORMATO24HORAS the main screen is restarted so times are
                    // formatted again; any exception, such as a null activity after detaching, is
                    // swallowed and the value stays saved.
                    Memoria.guarda("FORMATO24HORAS", activado, context);
                    try {
                        Intent intent = new Intent(context, FragmentoPrincipal.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }catch (Exception e){
                    }
                }
                return true;
            }
        });


    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Saves under TEMA, which Exportar.onCreate reads before inflating its layout; the main screen
     * is restarted because a theme only affects activities created after it changes.
     */
    void theme(boolean oscuro, Context con) {
        Memoria.guarda("TEMA", oscuro, con);
        try {
            Intent intent = new Intent(con, FragmentoPrincipal.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            getActivity().finish();
        } catch (Exception e) {
        }
    }


    void privacidad() {
        Log.i("test", "b2");
        Intent intent = new Intent(context, Privacidad.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }


    /**
     * The list choice travels under the "DATABASE" extra, the same key Exportar reads.
     */
    void borrar_todo(boolean database, Context context) {
        Intent intent = new Intent(context, BorrarLista.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DATABASE", database);
        getActivity().startActivity(intent);
    }

    /**
     * Exportar reads the "DATABASE" extra in onCreate and falls back to true if it is missing.
     */
    void exportar_todo(boolean database, Context context) {
        Intent intent = new Intent(context, Exportar.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DATABASE", database);
        getActivity().startActivity(intent);

    }


}
