package color.dev.com.white;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;

/**
 * The favourite star of the song panel: shows whether the song is saved and plays a short
 * animation on a tap.
 */
public class Estrella extends AppCompatImageView {

    public Estrella(Context context, AttributeSet attrs) {
        super(context, attrs);
        cambiarEstado(false);
    }

    void cambiarEstado(boolean guardada) {
        setImageResource(guardada ? R.drawable.estrella_si : R.drawable.estrella_no);
    }

    void animacion() {
        ScaleAnimation animacion = new ScaleAnimation(0.6f, 1f, 0.6f, 1f, getWidth() / 2f, getHeight() / 2f);
        animacion.setDuration(300);
        startAnimation(animacion);
    }
}
