/*
 * Robolectric tests that open each settings entry from a main screen, through ajuste, and check
 * what the entry does: emptying one list, exporting HTML, buying, showing the privacy policy,
 * switching theme and switching the clock format. Helpers such as guardar, principal, vista,
 * responder, esperar and abrir come from Pantallas.
 */
package color.dev.com.white;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** The settings page and what it opens: delete, export, purchase, privacy, theme and clock. */
public class AjustesTest extends Pantallas {

    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void sinCompra() {
        // Runs after each test, so a purchase granted in one test cannot carry into the next.
        BillingClient.setPurchasedForTests(false);
    }

    /** Taps the settings entry key and hands back the screen it opens. */
    static <T extends android.app.Activity> T ajuste(FragmentoPrincipal principal, String key) throws Exception {
        // b4 opens the settings page. Idling the main looper commits that fragment transaction
        // before the fragments are searched.
        vista(principal, R.id.b4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : principal.getSupportFragmentManager().getFragments()) {
            // Clicks the preference with the given key in whichever FragmentoAjustesPreference is
            // attached.
            if (f instanceof FragmentoAjustesPreference) ((FragmentoAjustesPreference) f).findPreference(key).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The intent the click started is turned into the running screen, so callers get the
        // opened activity back.
        return abrir(shadowOf(principal).getNextStartedActivity());
    }

    @Test
    public void borrarConSiVaciaSoloEsaListaYConNoNada() throws Exception {
        guardar(true, "Uno", "Ana", 1000L);
        guardar(false, "Fav", "Bea", 2000L);
        FragmentoPrincipal principal = principal();
        final RecyclerView filas = vista(principal, R.id.my_recycler_view);
        // Only the recorded song is shown, since the main list reads Database(true).
        assertEquals(1, filas.getAdapter().getItemCount());

        BorrarLista borrar = ajuste(principal, "borrar");
        responder(DialogInterface.BUTTON_POSITIVE);
        assertTrue(borrar.isFinishing());
        assertEquals(0, new Database(true, app).getElementosCount());
        assertEquals(1, new Database(false, app).getElementosCount());
        // The row count drops only after the reload broadcast arrives, so the test waits for it
        // instead of asserting at once.
        esperar(() -> filas.getAdapter().getItemCount() == 0);

        // Refusing on the favourites list keeps its row, yet the screen still finishes.
        borrar = ajuste(principal, "borrar_fav");
        responder(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(borrar.isFinishing());
        assertEquals(1, new Database(false, app).getElementosCount());
    }

    String exportar(FragmentoPrincipal principal, String key) throws Exception {
        final Exportar exportar = ajuste(principal, key);
        final File carpeta = new File(Environment.getExternalStorageDirectory(), "NowPlayingRegister");
        // Waits for exactly one file in the export folder and for the progress bar to hide.
        // Deleting the file afterwards keeps the one-file check true for the next export.
        esperar(() -> carpeta.list() != null && carpeta.list().length == 1
                && exportar.findViewById(R.id.barra).getVisibility() == View.GONE);
        File fichero = carpeta.listFiles()[0];
        String html = new String(Files.readAllBytes(fichero.toPath()), "UTF-8");
        fichero.delete();
        return html;
    }

    @Test
    public void exportaLaListaElegidaComoTablaHtml() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // "Rock & Roll" checks that & is written as &amp;. Its time of 1000 is older than Dos at
        // 2000, so Dos must appear first.
        guardar(true, "Rock & Roll", "Ana", 1000L);
        guardar(true, "Dos", "Bea", 2000L);
        guardar(false, "Fav", "Carla", 3000L);
        FragmentoPrincipal principal = principal();

        String lista = exportar(principal, "exportar");
        assertTrue(lista.contains("<td scope=\"row\" data-label=\"cancion\">Rock &amp; Roll</td>"));
        assertTrue(lista.indexOf(">Dos<") < lista.indexOf(">Rock &amp; Roll<"));
        assertFalse(lista.contains(">Fav<"));
        assertTrue(lista.endsWith("</html>"));

        String favoritas = exportar(principal, "exportar_fav");
        assertTrue(favoritas.contains(">Fav<"));
        assertFalse(favoritas.contains(">Dos<"));
    }

    @Test
    public void compraSinTiendaNoQuitaAnunciosYComprada() throws Exception {
        FragmentoPrincipal principal = principal();
        // Opening the purchase screen finishes the main screen, which is why Comprar's back press
        // starts it again.
        Comprar comprar = ajuste(principal, "compra");
        assertTrue(principal.isFinishing());
        // Without the test purchase flag, the tap fails: it shows no_comprado, grants nothing and
        // keeps the screen open.
        vista(comprar, R.id.comprar).performClick();
        assertEquals(comprar.getString(R.string.no_comprado), ShadowToast.getTextOfLatestToast());
        assertFalse(FragmentoPrincipal.remove(comprar));
        assertFalse(comprar.isFinishing());

        BillingClient.setPurchasedForTests(true);
        vista(comprar, R.id.comprar).performClick();
        assertTrue(FragmentoPrincipal.remove(comprar));
        assertTrue(comprar.isFinishing());
        assertEquals(FragmentoPrincipal.class.getName(),
                shadowOf(comprar).getNextStartedActivity().getComponent().getClassName());

        // With ad type 0 set, starting the app must land on FragmentoPrincipal.
        Splash.SET_TIPO_ANUNCIOS(0, app);
        assertEquals(FragmentoPrincipal.class, arrancar().getClass());
    }

    @Test
    public void privacidadMuestraLaPoliticaYAtrasCierraPrimeroLaWeb() throws Exception {
        final Privacidad privacidad = ajuste(principal(), "privacidad");
        final RecyclerView politicas = vista(privacidad, R.id.recycler);
        esperar(() -> politicas.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The policy list has one row, named app_name.
        assertEquals(1, politicas.getAdapter().getItemCount());
        View fila = politicas.getLayoutManager().findViewByPosition(0);
        assertEquals(privacidad.getString(R.string.app_name), ((TextView) fila).getText().toString());

        fila.performClick();
        WebView web = vista(privacidad, R.id.webView1);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        // The policy must mention location, since recorded songs can carry a place.
        assertTrue(new String(app.getAssets().open("privacy_policy.html").readAllBytes(), "UTF-8").contains("location"));
        // The first back press only hides the WebView. The second one finishes the screen.
        privacidad.onBackPressed();
        assertEquals(View.GONE, web.getVisibility());
        assertFalse(privacidad.isFinishing());
        privacidad.onBackPressed();
        assertTrue(privacidad.isFinishing());
    }

    @Test
    public void temaOscuroReiniciaLaPantallaConIconosClaros() throws Exception {
        // The theme entry hands back a new main screen. The light icon ic_fav_b and an
        // isLightTheme of 0 show that the dark theme is applied.
        FragmentoPrincipal oscura = ajuste(principal(), "tema");
        assertEquals(R.drawable.ic_fav_b,
                shadowOf(((ImageView) vista(oscura, R.id.icono_cero)).getDrawable()).getCreatedFromResId());
        TypedValue claro = new TypedValue();
        oscura.getTheme().resolveAttribute(R.attr.isLightTheme, claro, true);
        assertEquals(0, claro.data);
    }

    @Test
    public void relojDe24HorasCambiaLasHorasDeLaLista() throws Exception {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 15);
        c.set(Calendar.MINUTE, 5);
        // 15:05 today reads "3:05 PM" under the default 12-hour "h:mm a" format and "15:05" once
        // formatohora switches to "HH:mm".
        guardar(true, "Uno", "Ana", c.getTimeInMillis());
        FragmentoPrincipal principal = principal();
        assertEquals("3:05 PM", hora(principal));
        assertEquals("15:05", hora(ajuste(principal, "formatohora")));
    }

    static String hora(FragmentoPrincipal principal) {
        RecyclerView filas = vista(principal, R.id.my_recycler_view);
        // Idling lets the rows lay out, so position 0 has a view whose fecha text can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) filas.getLayoutManager().findViewByPosition(0).findViewById(R.id.fecha)).getText().toString();
    }
}
