package color.dev.com.white;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;

/**
 * The app's start, as a device runs it: also the README's start command, which prints each screen
 * and its texts.
 */
public class ArranqueTest extends Pantallas {

    static void mostrar(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.print(textos(activity.getWindow().getDecorView()));
    }

    @Test
    public void primerArranqueAceptaYLlegaALaLista() throws Exception {
        Activity consentimiento = arrancar();
        mostrar(consentimiento);
        assertEquals(PoliticaAnuncios.class, consentimiento.getClass());

        vista(consentimiento, R.id.aceptar).performClick();
        assertEquals(Splash.SI_PERSONALIZADOS, Splash.TIPO_ANUNCIOS(consentimiento));
        Activity principal = abrir(siguiente(abrir(siguiente(consentimiento))));
        mostrar(principal);
        assertEquals(FragmentoPrincipal.class, principal.getClass());
        ViewPager pager = vista(principal, R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(textos(principal.getWindow().getDecorView()).contains(principal.getString(R.string.lista_vacia)));
    }
}
