/*
 * An ItemTouchHelper callback that refuses drags and passes each swipe on with the holder's
 * position. For SongAdapter rows, drawing and resetting act only on viewForeground, so the
 * background stays put and is revealed as the card slides. Any other holder moves as a whole
 * through the default behaviour.
 */
package color.dev.com.white;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Hands a swipe to the listener and, while a SongAdapter row is swiped, moves its foreground card
 * over its background.
 */
public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    private final RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false refuses every drag-to-reorder.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read when the swipe ends, so the listener gets the row's current index.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof SongAdapter.ViewHolder) {
            // Only the foreground card is translated by dX, which uncovers the background
            // underneath.
            getDefaultUIUtil().onDraw(c, recyclerView, ((SongAdapter.ViewHolder) viewHolder).viewForeground,
                    dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof SongAdapter.ViewHolder) {
            // Resets the foreground's translation once a swipe ends or is cancelled, so a recycled
            // holder is not left shifted.
            getDefaultUIUtil().clearView(((SongAdapter.ViewHolder) viewHolder).viewForeground);
        } else {
            super.clearView(recyclerView, viewHolder);
        }
    }
}
