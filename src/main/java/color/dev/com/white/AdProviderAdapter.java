/*
 * A RecyclerView adapter that holds the AdProvider list by reference, so later changes to that
 * list show only once the adapter is notified. Each row is the adprovider layout with its nombre
 * text set from getName() at bind time. Each row view carries its own click listener, which passes
 * the row's current position to the clickItemListener given in the constructor.
 */
package color.dev.com.white;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.consent.AdProvider;

import java.util.List;

/**
 * Lists the privacy policies by name; a tap reports the row's position.
 */
public class AdProviderAdapter extends RecyclerView.Adapter<AdProviderAdapter.ViewHolder> {

    public interface clickItemListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<AdProvider> values;
    private final clickItemListener listener;

    public AdProviderAdapter(Context context, List<AdProvider> values, clickItemListener listener) {
        this.context = context;
        this.values = values;
        this.listener = listener;
    }

    /**
     * The holder is an inner class rather than a static one, so its click handler can reach the
     * adapter's listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nombre;

        ViewHolder(View v) {
            super(v);
            nombre = (TextView) v.findViewById(R.id.nombre);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, not at bind time, so it stays right after
                    // rows move.
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adprovider, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.nombre.setText(values.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return values.size();
    }
}
