package color.dev.com.white;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Figures of the recorded songs: records, distinct songs and artists, and both by plays. They are
 * read again when a song is recorded and whenever the page is shown.
 */
public class FragmentoEstadisticas extends FragmentoRecargable {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return escuchar(inflater.inflate(R.layout.estadisticas, container, false), FragmentoLista.BROADCAST);
    }

    @Override
    void cargar() {
        Database db = new Database(true, getActivity());
        texto(R.id.registros, getString(R.string.registros) + ": " + db.getElementosCount());
        texto(R.id.canciones_distintas, getString(R.string.canciones_distintas) + ": " + db.getNumeroDeCancionesDistintas());
        texto(R.id.artistas_distintos, getString(R.string.artistas_distintos) + ": " + db.getNumeroDeInterpretesDistintos());
        texto(R.id.mas_escuchadas, porNumero(db.getDistintasCancionesConNumero()));
        texto(R.id.artistas_mas_escuchados, porNumero(db.getDistintasArtistasConNumero()));
        db.close();
    }

    private void texto(int id, String texto) {
        ((TextView) view.findViewById(id)).setText(texto);
    }

    /** One line per entry, "text (count)", in the order given. */
    static String porNumero(ArrayList<Database.StringCantidad> lista) {
        StringBuilder sb = new StringBuilder();
        for (Database.StringCantidad entrada : lista) {
            sb.append(entrada.getTexto()).append(" (").append(entrada.getCantidad()).append(")\n");
        }
        return sb.toString().trim();
    }
}
