package color.dev.com.white;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The rules that the recording rests on. */
public class MemoriaTest extends Pantallas {

    @Test
    public void unTituloSeParteEnCancionEInterprete() {
        // the system language's pattern, a pattern with the artist first, and the capital letters
        assertArrayEquals(new String[]{"Hello", "Adele"}, Memoria.getData("Hello by Adele"));
        assertArrayEquals(new String[]{"Hello", "Adele"}, Memoria.getData("Adele: Hello"));
        assertArrayEquals(new String[]{"Hello ", "Adele "}, Memoria.getData("Hello from Adele"));
    }
}
