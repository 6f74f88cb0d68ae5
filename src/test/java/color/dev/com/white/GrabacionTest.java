/*
 * Exercises recording: a notification posted to NotificationListenerWhite has its title split into
 * song and artist, is stored as a row, is broadcast to the list and is shown on the widget. The
 * tests build notifications here and hand them over with recibir, which waits until the row count
 * reaches what they expect and then reads the rows back from Database. Other tests cover the
 * stored place, the main screen's test button, the move of rows out of the old preference list,
 * the old handler's times, and the upload in batches through a subclass whose server call only
 * records batch sizes.
 */
package color.dev.com.white;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Recording: the notification listener, the place, the widget and the upload service. */
public class GrabacionTest extends Pantallas {

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Wraps a notification as the system would deliver it from paquete, with id 1, no tag and post
     * time 0, for the current user.
     */
    static StatusBarNotification notificacion(String paquete, Notification n) {
        return new StatusBarNotification(paquete, paquete, 1, null, 0, 0, n, Process.myUserHandle(), null, 0);
    }

    /**
     * A notification carrying only an icon and the given title, which is the text the listener
     * parses.
     */
    static StatusBarNotification notificacion(String paquete, String titulo) {
        return notificacion(paquete, new NotificationCompat.Builder(RuntimeEnvironment.getApplication())
                .setSmallIcon(R.drawable.icono).setContentTitle(titulo).build());
    }

    /** Hands the notification to the listener as the system binds it, and waits for its thread. */
    static ArrayList<ElementoLista> recibir(StatusBarNotification sbn, final int filas) throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupService(NotificationListenerWhite.class).onNotificationPosted(sbn);
        // The sleep lets the listener's thread act before the check, because for a notification
        // that must be ignored the count already equals filas and the wait would pass at once.
        Thread.sleep(100);
        esperar(() -> new Database(true, app).getAllElementoLista().size() == filas);
        return new Database(true, app).getAllElementoLista();
    }

    @Test
    public void tituloNuevoSeGuardaSeAvisaYVaAlWidget() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Registers one widget for the app's provider so its views can be read after a song
        // arrives.
        int widget = shadowOf(widgets).createWidget(Widget.class, R.layout.widget);

        // "Hello de Adele" is expected to split into song Hello and artist Adele, stored with
        // upload state 4.
        ArrayList<ElementoLista> filas = recibir(notificacion("com.google.intelligence.sense", "Hello de Adele"), 1);
        assertEquals("Hello", filas.get(0).getCancion());
        assertEquals("Adele", filas.get(0).getInterprete());
        assertEquals(4, filas.get(0).getUpload());
        // The last broadcast carries the list's action and the row as XML in DATO, the extra the
        // list page reacts to.
        List<Intent> avisos = shadowOf(app).getBroadcastIntents();
        assertEquals(FragmentoLista.BROADCAST, avisos.get(avisos.size() - 1).getAction());
        assertTrue(avisos.get(avisos.size() - 1).getStringExtra("DATO").contains("<cancion>Hello</cancion>"));
        // The widget shows the whole title, not the split parts.
        TextView texto = shadowOf(widgets).getViewFor(widget).findViewById(R.id.widget_cancion);
        assertEquals("Hello de Adele", texto.getText().toString());

        // A repeat of the same title, a blank title and a title from another package are each
        // ignored, so the count stays at 1; a new title from the same source then adds the second
        // row.
        recibir(notificacion("com.google.intelligence.sense", "Hello de Adele"), 1);
        recibir(notificacion("com.google.intelligence.sense", "  "), 1);
        recibir(notificacion("com.example.otra", "Yesterday de The Beatles"), 1);
        filas = recibir(notificacion("com.google.intelligence.sense", "Skyfall de Adele"), 2);
        assertEquals("Skyfall", filas.get(1).getCancion());
        // Without the UBICACION flag the place is stored as an empty string.
        assertEquals("", filas.get(1).getUbicacion());
    }

    @Test
    public void conUbicacionYPermisoGuardaElLugar() throws Exception {
        // The place is read only with both the UBICACION flag and the fine-location permission;
        // the last known GPS fix is what gets stored.
        Memoria.guarda("UBICACION", true, app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location lugar = new Location(LocationManager.GPS_PROVIDER);
        lugar.setLatitude(40.5);
        lugar.setLongitude(-3.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, lugar);

        ElementoLista fila = recibir(notificacion("com.google.intelligence.sense", "Hello de Adele"), 1).get(0);
        // The place is stored as "latitude,longitude", here 40.5 and -3.25.
        assertEquals("40.5,-3.25", fila.getUbicacion());
        assertEquals("", fila.getIMG());
    }

    @Test
    public void botonDePruebaPublicaUnaNotificacionQueSeGraba() throws Exception {
        FragmentoPrincipal principal = principal();
        // The main screen's test button posts a notification with sample texts; passing it on
        // under the app's own package shows that package is recorded too.
        vista(principal, R.id.imageView1).performClick();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);

        ElementoLista fila = recibir(notificacion(app.getPackageName(), n), 1).get(0);
        assertEquals("Sed Do Eiusmod Tempor", fila.getCancion());
        assertEquals("Incididunt ut Labore", fila.getInterprete());
    }

    @Test
    public void conListaAntiguaSeGuardaEnEllaYLuegoSeMigra() throws Exception {
        // Two songs in the old preference list, P0 and P1, with TAM holding their count.
        Memoria.guarda("P0", Datos.getXML("Adele", "Hello", 2000L), app);
        Memoria.guarda("P1", Datos.getXML("Queen", "Bohemian Rhapsody", 1000L), app);
        Memoria.guarda("TAM", 2, app);
        // While that list holds rows, the new song is appended to it and not to the database,
        // raising TAM to 3.
        Robolectric.setupService(NotificationListenerWhite.class)
                .onNotificationPosted(notificacion("com.google.intelligence.sense", "Skyfall de Adele"));
        esperar(() -> Memoria.lee("TAM", 0, app) >= 3);
        // The wait only shows TAM reached 3; the sleep and the exact check rule out a second
        // append.
        Thread.sleep(100);
        assertEquals(3, Memoria.lee("TAM", 0, app));

        // two intents in a row: the first has migrated by the time it returns, the second adds nothing
        Robolectric.setupService(DatabaseWork_deprecated.class).comprobar();
        // DATABASE_V set to 3 marks the move as done.
        assertEquals(3, Memoria.lee("DATABASE_V", 0, app));
        Robolectric.setupService(DatabaseWork_deprecated.class).comprobar();
        // After the move the three rows sit in the database oldest first by time, with upload
        // state 0, while TAM and the old handler are emptied.
        ArrayList<ElementoLista> filas = new Database(true, app).getAllElementoLista();
        assertEquals(3, filas.size());
        assertEquals("Skyfall", filas.get(2).getCancion());
        assertEquals("Bohemian Rhapsody", filas.get(0).getCancion());
        // _fecha keeps the original millisecond time of the old row.
        assertEquals(1000L, filas.get(0)._fecha);
        assertEquals(0, filas.get(1).getUpload());
        assertEquals(0, Memoria.lee("TAM", 0, app));
        assertEquals(0, new DatabaseHandler(app).getContactsCount());
    }

    @Test
    public void unaFilaAntiguaSeLeeConSuHora() {
        DatabaseHandler antigua = new DatabaseHandler(app);
        // The old handler returns a row's millisecond time exactly as it was stored.
        antigua.addElementoLista(new ElementoLista("Hello", "Adele", 1700000000123L, 0));
        int id = antigua.getAllElementoLista().get(0).getID();
        assertEquals(1700000000123L, antigua.getElementoLista(id)._fecha);
    }

    /** The upload with its server call replaced: the second batch fails. */
    public static class EnvioDePrueba extends DatabaseWork_deprecated {
        /**
         * Sizes of the batches handed to comunicacion, in call order.
         */
        final List<Integer> lotes = new ArrayList<>();

        @Override
        boolean comunicacion(ArrayList<ElementoLista> array) {
            lotes.add(array.size());
            // Only the second call reports success, so the first and third batches count as
            // failed.
            return lotes.size() == 2;
        }
    }

    @Test
    public void enviaPorLotesYMarcaSoloLosEnviados() throws Exception {
        Database db = new Database(true, app);
        // 450 rows waiting to upload (state 4) with times 0 to 449, plus one row in state 0 at
        // time 500, which is never sent.
        for (int i = 0; i < 450; i++) db.addElementoLista(new ElementoLista("S" + i, "A", i, 4));
        db.addElementoLista(new ElementoLista("Vieja", "A", 500, 0));
        EnvioDePrueba envio = Robolectric.setupService(EnvioDePrueba.class);
        envio.comprobar();

        // The 450 waiting rows go out as 221, 221 and 8; afterwards 221 rows are still reported
        // new, starting with S221, and nothing is deleted, so the count stays 451.
        assertEquals(List.of(221, 221, 8), envio.lotes);
        ArrayList<ElementoLista> pendientes = db.getAllElementoListaNuevos();
        assertEquals(221, pendientes.size());
        assertEquals("S221", pendientes.get(0).getCancion());
        assertEquals(451, db.getElementosCount());
    }
}
