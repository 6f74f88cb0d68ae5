/*
 * Checks the song list page of the main screen against three saved songs, Uno, Dos and Tres at
 * 1000, 2000 and 3000 ms, saved afresh before each test. Rows show newest first, and a tap shows a
 * dialog whose negative button opens the song panel and whose positive button opens the
 * shortcut-bar settings. The panel's star and pin write to the favourites database, a right swipe
 * deletes from the songs database, and broadcasts on the list's action rebuild the list unless
 * their DATO is blank. The list's receivers live only as long as their screen.
 */
package color.dev.com.white;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The list page: rows, the song panel, the star, the pin, swipes and the shortcut bar. */
public class ListaTest extends Pantallas {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned when the bar test opens a new main screen, so later lookups use the live one.
     */
    FragmentoPrincipal principal;
    RecyclerView filas;

    @Before
    public void tresCanciones() throws Exception {
        guardar(true, "Uno", "Ana", 1000L);
        guardar(true, "Dos", "Bea", 2000L);
        guardar(true, "Tres", "Carla", 3000L);
        principal = principal();
        filas = vista(principal, R.id.my_recycler_view);
    }

    /**
     * Idles the looper first so the list has laid out its rows; a row that is not laid out gives
     * null here.
     */
    String cancionEn(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View fila = filas.getLayoutManager().findViewByPosition(position);
        return ((TextView) fila.findViewById(R.id.cancion)).getText().toString();
    }

    @Test
    public void filasRecientesPrimeroYUnToqueAbreElPanel() throws Exception {
        assertEquals(3, filas.getAdapter().getItemCount());
        // Newest first: Tres, saved at 3000, is row 0 and Uno is row 2.
        assertEquals("Tres", cancionEn(0));
        assertEquals("Uno", cancionEn(2));

        tocar(filas, 1);
        // The negative answer opens the panel for the tapped row, row 1 here, Dos by Bea.
        responder(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, vista(principal, R.id.general).getVisibility());
        assertEquals("Dos", ((TextView) vista(principal, R.id.ttitulo)).getText().toString());
        assertEquals("Bea", ((TextView) vista(principal, R.id.tartista)).getText().toString());
    }

    @Test
    public void estrellaAlternaLaFavoritaYElPinVaAFavoritas() throws Exception {
        tocar(filas, 0);
        responder(DialogInterface.BUTTON_NEGATIVE);
        final View estrella = vista(principal, R.id.estrella);
        // The star's listener is only set some time after the panel opens, so the test waits for
        // it before clicking.
        esperar(estrella::hasOnClickListeners);
        Database favoritas = new Database(false, app);
        // Database(false) holds favourites: one click adds the shown song and a second click
        // removes it.
        estrella.performClick();
        assertEquals("Tres", favoritas.getAllElementoLista().get(0).getCancion());
        estrella.performClick();
        assertEquals(0, favoritas.getElementosCount());

        // Pinning adds the song again and switches the pager to page 0.
        vista(principal, R.id.tpin).performClick();
        assertEquals(1, favoritas.getElementosCount());
        assertEquals(0, ((ViewPager) vista(principal, R.id.pager)).getCurrentItem());
    }

    @Test
    public void deslizarADerechaBorraLaFila() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Calls the swipe handler directly for row 1 instead of playing a drag.
        new RecyclerItemTouchHelper(0, ItemTouchHelper.RIGHT, lista(principal))
                .onSwiped(filas.findViewHolderForAdapterPosition(1), ItemTouchHelper.RIGHT);
        assertEquals(2, filas.getAdapter().getItemCount());
        // The adapter keeps newest first, so Uno moves up to row 1, while the database lists the
        // remaining rows oldest first.
        assertEquals("Uno", cancionEn(1));
        Database db = new Database(true, app);
        assertEquals(2, db.getElementosCount());
        assertEquals("Uno", db.getAllElementoLista().get(0).getCancion());
        assertEquals("Tres", db.getAllElementoLista().get(1).getCancion());
    }

    @Test
    public void unInterruptorApagadoEnLaBarraOcultaSuIcono() throws Exception {
        tocar(filas, 0);
        // Before any change, the panel shows the YouTube shortcut.
        assertEquals(View.VISIBLE, vista(principal, R.id.tyoutube).getVisibility());
        // The positive answer opens AjustesBarra, whose switches are preferences keyed like
        // B_YOUTUBE.
        responder(DialogInterface.BUTTON_POSITIVE);
        AjustesBarra barra = abrir(shadowOf(principal).getNextStartedActivity());
        PreferenceFragmentCompat interruptores = (PreferenceFragmentCompat)
                barra.getSupportFragmentManager().findFragmentById(android.R.id.content);
        interruptores.findPreference("B_YOUTUBE").performClick();
        // One click turns the switch off, stored as false.
        assertEquals(false, Memoria.leeSharedFragment("B_YOUTUBE", app));

        // Back finishes the settings and starts the main screen again, whose new panel reads the
        // switches.
        barra.onBackPressed();
        assertTrue(barra.isFinishing());
        principal = abrir(shadowOf(barra).getNextStartedActivity());
        filas = vista(principal, R.id.my_recycler_view);
        tocar(filas, 0);
        // The switched-off icon is hidden; Spotify still shows and Wikipedia is expected hidden as
        // well.
        assertEquals(View.GONE, vista(principal, R.id.tyoutube).getVisibility());
        assertEquals(View.VISIBLE, vista(principal, R.id.tspotify).getVisibility());
        assertEquals(View.GONE, vista(principal, R.id.twikipedia).getVisibility());
    }

    @Test
    public void unAvisoEnBlancoNoReconstruyeLaLista() throws Exception {
        guardar(true, "Cuatro", "Dani", 4000L);
        // A blank DATO must not rebuild, so the fourth row saved above stays unseen; the sleep and
        // idle give any rebuild time to happen.
        app.sendBroadcast(new Intent(FragmentoLista.BROADCAST).putExtra("DATO", "  "));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, filas.getAdapter().getItemCount());

        // A row in DATO rebuilds the list from the database, bringing Cuatro in at the top.
        app.sendBroadcast(new Intent(FragmentoLista.BROADCAST).putExtra("DATO", "<cancion>Cuatro</cancion>"));
        esperar(() -> filas.getAdapter().getItemCount() == 4);
        assertEquals("Cuatro", cancionEn(0));

        // the rebuilt list answers a tap once: one panel, one question
        int dialogos = ShadowDialog.getShownDialogs().size();
        tocar(filas, 0);
        assertEquals(dialogos + 1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Counts the app's registered receivers whose classes are declared inside FragmentoLista.
     */
    static long receptoresDeLaLista(Application app) {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver.getClass().getEnclosingClass() == FragmentoLista.class).count();
    }

    @Test
    public void alCerrarseLaPantallaLaListaDejaDeEscucharAvisos() {
        long antes = receptoresDeLaLista(app);
        // A second main screen registers two such receivers, and destroying it unregisters both.
        ActivityController<FragmentoPrincipal> otra = Robolectric.buildActivity(FragmentoPrincipal.class).setup();
        assertEquals(antes + 2, receptoresDeLaLista(app));
        otra.destroy();
        assertEquals(antes, receptoresDeLaLista(app));
    }

    @Test
    public void sinAccesoANotificacionesLoPideYSiAbreSusAjustes() throws Exception {
        // After the start without notification access, the latest dialog is expected to ask for
        // it; its positive button opens the notification listener settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(principal).getNextStartedActivity().getAction());
    }
}
