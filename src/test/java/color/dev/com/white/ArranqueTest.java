/*
 * Drives the app from its launcher through consent to the main screen, then checks what that
 * screen does with taps, back presses, the location permission and the rating panel. Each test
 * uses the shared helpers, which build Splash and follow the activities it starts in turn. Consent
 * decides the path: on a first start the tests expect PoliticaAnuncios, while principal() stores
 * an ad choice first so the start lands on FragmentoPrincipal. mostrar prints each screen it is
 * given.
 */
package color.dev.com.white;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start, as a device runs it: also the README's start command, which prints each screen
 * and its texts.
 */
public class ArranqueTest extends Pantallas {

    /**
     * Prints a header with the activity's simple class name, then the text of every shown TextView
     * in its window, one per line, so a run lists each screen and what it shows.
     */
    static void mostrar(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.print(textos(activity.getWindow().getDecorView()));
    }

    @Test
    public void primerArranqueAceptaYLlegaALaLista() throws Exception {
        Activity consentimiento = arrancar();
        mostrar(consentimiento);
        assertEquals(PoliticaAnuncios.class, consentimiento.getClass());
        // The first start is also expected to launch DatabaseWork_deprecated as a service, read as
        // the application's next started service.
        assertEquals(DatabaseWork_deprecated.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Accepting stores the personalised-ads choice, which TIPO_ANUNCIOS then reads back.
        vista(consentimiento, R.id.aceptar).performClick();
        assertEquals(Splash.SI_PERSONALIZADOS, Splash.TIPO_ANUNCIOS(consentimiento));
        // Accepting starts one activity that in turn starts the main screen, so the start is
        // followed twice; each siguiente waits, as the start may come from posted work.
        Activity principal = abrir(siguiente(abrir(siguiente(consentimiento))));
        mostrar(principal);
        assertEquals(FragmentoPrincipal.class, principal.getClass());
        ViewPager pager = vista(principal, R.id.pager);
        // The main screen opens on page 1 of five, the song list, which shows the empty-list text
        // because no songs are saved.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(textos(principal.getWindow().getDecorView()).contains(principal.getString(R.string.lista_vacia)));
    }

    @Test
    public void consentimientoAbrePoliticaYCerrarSale() throws Exception {
        Activity consentimiento = arrancar();
        // The policy link is expected to open Privacidad.
        vista(consentimiento, R.id.politica).performClick();
        assertEquals(Privacidad.class.getName(), shadowOf(consentimiento).getNextStartedActivity().getComponent().getClassName());
        // Closing finishes the screen and leaves the ad choice at 0, so no consent is recorded.
        vista(consentimiento, R.id.cerrar).performClick();
        assertTrue(consentimiento.isFinishing());
        assertEquals(0, Splash.TIPO_ANUNCIOS(consentimiento));
    }

    @Test
    public void iconosCambianDePaginaYAtrasDobleSale() throws Exception {
        FragmentoPrincipal principal = principal();
        ViewPager pager = vista(principal, R.id.pager);
        int[] botones = {R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4};
        // Going from the last icon down to the first makes every click change the page, from page
        // 1 up to 4 and then down to 0, and each click must land on the page with its own index.
        for (int i = botones.length - 1; i >= 0; i--) {
            vista(principal, botones[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        // The first back press does not finish the screen; only the second one does.
        principal.onBackPressed();
        assertFalse(principal.isFinishing());
        principal.onBackPressed();
        assertTrue(principal.isFinishing());
    }

    @Test
    public void paginaMapaPidePermisoYConcederloGuardaUbicacion() throws Exception {
        FragmentoPrincipal principal = principal();
        // Opening the map page without the location flag shows a dialog before the system request;
        // its positive button leads to that request.
        vista(principal, R.id.b3).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo.isShowing());
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, so the permission request has been
        // made before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(principal).getLastRequestedPermission().requestedPermissions[0]);
        // The UBICACION flag stays false until a granted result arrives.
        assertFalse(Memoria.lee("UBICACION", false, principal));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Delivers the grant straight to the screen, as the system would after the user accepts;
        // the screen then stores UBICACION as true.
        principal.onRequestPermissionsResult(71, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Memoria.lee("UBICACION", false, principal));

        // With the flag stored, leaving the map page and coming back must not ask again, so no
        // dialog is recorded after the reset.
        ShadowAlertDialog.reset();
        vista(principal, R.id.b1).performClick();
        vista(principal, R.id.b3).performClick();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void valoracionSaleConCancionesYLuegoSeAplazaCincoListas() throws Exception {
        // One saved song is enough for the rating stars to show on start.
        guardar(true, "Hello", "Adele", 1000L);
        FragmentoPrincipal principal = principal();
        View estrellas = vista(principal, R.id.estrellas);
        assertEquals(View.VISIBLE, estrellas.getVisibility());

        vista(principal, R.id.estrella_posponer).performClick();
        assertEquals(View.GONE, estrellas.getVisibility());
        FragmentoLista lista = lista(principal);
        // After postponing, the stars stay hidden through five list rebuilds and come back on the
        // sixth.
        for (int i = 0; i < 5; i++) {
            lista.crearLista();
            assertEquals(View.GONE, estrellas.getVisibility());
        }
        lista.crearLista();
        assertEquals(View.VISIBLE, estrellas.getVisibility());
    }
}
