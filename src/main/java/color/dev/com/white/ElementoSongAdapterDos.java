package color.dev.com.white;

import android.content.Context;

/**
 * A recorded song as SongAdapterDos binds it, with its hour already in the user's clock format.
 */
public class ElementoSongAdapterDos {
    final ElementoLista elemento;
    private final Context context;

    ElementoSongAdapterDos(ElementoLista elemento, Context context) {
        this.elemento = elemento;
        this.context = context;
    }

    String getCancion() { return elemento.getCancion(); }
    String getInterprete() { return elemento.getInterprete(); }
    String getFechaString() { return elemento.getFechaString(); }
    String getHoraString() { return elemento.getHoraString(context); }
    String getIMG() { return elemento.getIMG(); }
}
