package color.dev.com.white;

/**
 * The main screen under its older name: the test notification opens it, and Memoria's language
 * table is built from its nexo entries.
 */
public class MainActivity extends FragmentoPrincipal {

    /**
     * A title pattern and the language it belongs to: in union '@' stands for the song and '#' for
     * the artist.
     */
    static class nexo {
        String union, idioma;

        nexo(String union, String idioma) {
            this.union = union;
            this.idioma = idioma;
        }
    }
}
