/*
 * Checks the three other pages of the main screen: favourites on page 0, statistics, and the list
 * of places. Each test saves rows straight into the songs or the favourites database, opens the
 * main screen, changes page with the icon buttons and reads the shown TextViews. Favourites and
 * statistics reload on broadcasts, and the favourites and place adapters show a day heading only
 * over the first row of each day, which must move when that row is removed or put back.
 */
package color.dev.com.white;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The favourites, statistics and map pages. */
public class PaginasTest extends Pantallas {

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the text of the view with id under raiz; a view that is not a TextView fails the cast.
     */
    static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    @Test
    public void favoritasDeLaListaSalenEnLaPaginaCeroYElAvisoLaRecarga() throws Exception {
        guardar(true, "Uno", "Ana", 1000L);
        guardar(true, "Dos", "Bea", 2000L);
        FragmentoPrincipal principal = principal();
        RecyclerView filas = vista(principal, R.id.my_recycler_view);
        // Row 0 is Dos; the negative answer opens its panel, and the pin adds it to favourites and
        // moves to page 0.
        tocar(filas, 0);
        responder(DialogInterface.BUTTON_NEGATIVE);
        vista(principal, R.id.tpin).performClick();
        // Back on the list, row 1, Uno, is tapped and pinned.
        vista(principal, R.id.b1).performClick();
        tocar(filas, 1);
        vista(principal, R.id.tpin).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView favoritas = vista(principal, R.id.lista_favoritas);
        assertEquals(2, favoritas.getAdapter().getItemCount());
        // Uno, pinned last, is expected at the top of favourites.
        assertEquals("Uno", texto(favoritas.getLayoutManager().findViewByPosition(0), R.id.cancion));

        // A row saved straight into favourites only shows once the favourites broadcast arrives,
        // and it then comes first.
        guardar(false, "Tres", "Carla", 3000L);
        app.sendBroadcast(new Intent(FragmentoFavoritas.BROADCAST));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, favoritas.getAdapter().getItemCount());
        assertEquals("Tres", texto(favoritas.getLayoutManager().findViewByPosition(0), R.id.cancion));
    }

    @Test
    public void estadisticasCuentanRegistrosCancionesYArtistas() throws Exception {
        guardar(true, "A", "X", 1000L);
        guardar(true, "B", "Y", 2000L);
        guardar(true, "A", "X", 3000L);
        FragmentoPrincipal principal = principal();
        vista(principal, R.id.b2).performClick();
        View raiz = principal.getWindow().getDecorView();
        // Three records hold two distinct songs and two distinct artists; each ranking lists a
        // name with its count, most played first, one per line.
        assertEquals("Records: 3", texto(raiz, R.id.registros));
        assertEquals("Songs: 2", texto(raiz, R.id.canciones_distintas));
        assertEquals("Artists: 2", texto(raiz, R.id.artistas_distintos));
        assertEquals("A (2)\nB (1)", texto(raiz, R.id.mas_escuchadas));
        assertEquals("X (2)\nY (1)", texto(raiz, R.id.artistas_mas_escuchados));

        guardar(true, "B", "Y", 4000L);
        guardar(true, "B", "Y", 5000L);
        // The statistics page also listens to the list's broadcast, so two more plays of B reorder
        // the ranking to B (3), A (2).
        app.sendBroadcast(new Intent(FragmentoLista.BROADCAST).putExtra("DATO", "<cancion>B</cancion>"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Records: 5", texto(raiz, R.id.registros));
        assertEquals("B (3)\nA (2)", texto(raiz, R.id.mas_escuchadas));
    }

    /** The visibility of the day heading over the row at position. */
    static int cabecera(RecyclerView filas, int position) {
        // Idles so the rows are laid out; the holder at position must exist or this throws.
        shadowOf(Looper.getMainLooper()).idle();
        return filas.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tarjetaFecha).getVisibility();
    }

    @Test
    public void quitarYDevolverLaPrimeraDeUnDiaMueveLaFechaALaFilaQueLaEncabeza() throws Exception {
        // Favourites Uno and Dos at 1000 and 2000 ms fall on the same day, as do the two placed
        // rows Tres and Cuatro.
        guardar(false, "Uno", "Ana", 1000L);
        guardar(false, "Dos", "Bea", 2000L);
        new Database(true, app).addElementoLista(new ElementoLista("Tres", "Carla", "", "<loc>1,2</loc>", 3000L, 4));
        new Database(true, app).addElementoLista(new ElementoLista("Cuatro", "Dani", "", "<loc>3,4</loc>", 4000L, 4));
        FragmentoPrincipal principal = principal();
        vista(principal, R.id.b1).performClick();
        RecyclerView favoritas = vista(principal, R.id.lista_favoritas);
        // Only the first row of a day shows the heading, so row 1 has none.
        assertEquals(View.GONE, cabecera(favoritas, 1));
        ((SongAdapter) favoritas.getAdapter()).remove(0);
        // Removing row 0 makes the next row the first of its day, so its heading shows.
        assertEquals(View.VISIBLE, cabecera(favoritas, 0));
        ((SongAdapter) favoritas.getAdapter()).restoreItem(new ElementoLista("Dos", "Bea", 2000L, 4), 0);
        // Putting a row back at 0 hides the heading on the row that is now at 1 again.
        assertEquals(View.GONE, cabecera(favoritas, 1));

        vista(principal, R.id.b3).performClick();
        RecyclerView lugares = vista(principal, R.id.lista_mapa);
        assertEquals(View.GONE, cabecera(lugares, 1));
        ((SongAdapterDos) lugares.getAdapter()).remove(0);
        // The place adapter keeps the same heading rule.
        assertEquals(View.VISIBLE, cabecera(lugares, 0));
    }

    @Test
    public void mapaListaSoloLasCancionesConLugarYUnToqueAbreElMapa() throws Exception {
        new Database(true, app).addElementoLista(new ElementoLista("Con lugar", "Ana", "", "<loc>40.5,-3.25</loc>", 1000L, 4));
        guardar(true, "Sin lugar", "Bea", 2000L);
        FragmentoPrincipal principal = principal();
        vista(principal, R.id.b3).performClick();
        RecyclerView lugares = vista(principal, R.id.lista_mapa);
        // Only the row with a place is listed.
        assertEquals(1, lugares.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Con lugar", texto(lugares.getLayoutManager().findViewByPosition(0), R.id.cancion));

        // Drains the activity started earlier so the next read is the one the tap starts.
        shadowOf(principal).getNextStartedActivity();
        tocar(lugares, 0);
        Intent mapa = shadowOf(principal).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mapa.getAction());
        // The tap opens a geo URI centred on the place, with a label of the song name, its space
        // encoded as %20.
        assertTrue(mapa.getDataString().startsWith("geo:40.5,-3.25?q=40.5,-3.25(Con%20lugar)"));
    }
}
