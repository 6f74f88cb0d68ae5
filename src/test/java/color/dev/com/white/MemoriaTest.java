package color.dev.com.white;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/** The text rules that the recording and the list rest on. */
public class MemoriaTest extends Pantallas {

    @Test
    public void unTituloSeParteEnCancionEInterprete() {
        // the system language's pattern, a pattern with the artist first, and the capital letters
        assertArrayEquals(new String[]{"Hello", "Adele"}, Memoria.getData("Hello by Adele"));
        assertArrayEquals(new String[]{"Hello", "Adele"}, Memoria.getData("Adele: Hello"));
        assertArrayEquals(new String[]{"Hello ", "Adele "}, Memoria.getData("Hello from Adele"));
    }

    @Test
    public void laHoraDeUnRegistroDeLaTardeNoPareceDeLaManana() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 15);
        c.set(Calendar.MINUTE, 5);
        assertEquals("15:05", new Datos("Adele", "Hello", c.getTimeInMillis()).date);
    }

    @Test
    public void reemplazarLlegaAlFinalDelTexto() {
        assertEquals("Rock and Roll and Blues", FragmentoLista.replace("Rock & Roll & Blues", " & ", " and "));
        assertEquals("Rock and", FragmentoLista.replace("Rock &", "&", "and"));
    }
}
