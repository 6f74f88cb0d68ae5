package color.dev.com.white;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Base of the tests: a device with its id, and helpers that drive the app's screens as a device
 * would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Pantallas {

    /** Every device has an id; Robolectric leaves it unset. */
    @Before
    public void dispositivo() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6789");
    }

    /** Runs the main looper until cond holds, for background threads that post back to it. */
    static void esperar(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the activity to start another one and hands back that intent. */
    static Intent siguiente(final Activity activity) throws Exception {
        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Builds, starts and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T abrir(Intent intent) throws Exception {
        Class<T> clase = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /** Starts the app from its launcher activity and follows it to the screen it opens. */
    static Activity arrancar() throws Exception {
        return abrir(siguiente(Robolectric.buildActivity(Splash.class).setup().get()));
    }

    /** A start once the consent is settled: the main screen. */
    static FragmentoPrincipal principal() throws Exception {
        Splash.SET_TIPO_ANUNCIOS(Splash.SI_PERSONALIZADOS, RuntimeEnvironment.getApplication());
        Activity activity = arrancar();
        assertEquals(FragmentoPrincipal.class, activity.getClass());
        return (FragmentoPrincipal) activity;
    }

    /** The texts of the shown TextViews below view, one a line. */
    static String textos(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return "";
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(textos(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Taps the row at position of the list, as a finger would. */
    static void tocar(RecyclerView lista, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View fila = lista.getLayoutManager().findViewByPosition(position);
        float x = fila.getLeft() + fila.getWidth() / 2f, y = fila.getTop() + fila.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the dialog shown last with its button which. */
    static void responder(int which) {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo instanceof AlertDialog) ((AlertDialog) dialogo).getButton(which).performClick();
        else ((android.support.v7.app.AlertDialog) dialogo).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FragmentoLista lista(FragmentoPrincipal principal) {
        for (Fragment f : principal.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentoLista) return (FragmentoLista) f;
        }
        throw new AssertionError("no list page");
    }

    static void guardar(boolean database, String cancion, String interprete, long fecha) {
        new Database(database, RuntimeEnvironment.getApplication()).addElementoLista(new ElementoLista(cancion, interprete, fecha, 4));
    }

    static <T extends View> T vista(Activity activity, int id) {
        T v = activity.findViewById(id);
        assertNotNull(v);
        return v;
    }
}
