/*
 * Binds song-history entries to card rows in a RecyclerView. A row shows a date header only when
 * its date string differs from the row above. remove and restoreItem change the list by position
 * and rebind the neighbouring row so headers stay correct. Cover images load through a
 * LoadPictureTask kept in each view holder and cancelled when the holder is bound again. Static
 * helpers open a web search or a music-app search for a song.
 */
package color.dev.com.white;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.ViewHolder>
{
    /**
     * This is the caller's list itself, not a copy, so remove and restoreItem also change the
     * caller's list.
     */
    private List<ElementoLista> values;
    private Context context;

    /**
     * Example: in [A mon, B mon, C tue], removing A moves B to position 0. B must now show the
     * Monday header, so position 0 is rebound.
     */
    public void remove(int position) {
        values.remove(position);
        notifyItemRemoved(position);
        // The item that moves up may now head its date group, so it is bound again.
        if(position < values.size()) notifyItemChanged(position);
    }
    public SongAdapter(List<ElementoLista> myDataSet, Context context)
    {
        this.context = context;
        this.values = myDataSet;
    }
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public View layout;
        public TextView cancion, cantante, fecha, fechaString;
        /**
         * viewForeground and tarjeta come from the same id, so both refer to the card.
         * viewBackground is the view behind it.
         */
        public RelativeLayout viewBackground, viewForeground, tarjeta, tarjetaFecha;
        public ImageView imagen;
        LoadPictureTask mLoadPictureTask;

        public ViewHolder(View v)
        {
            super(v);
            layout = v;

            cancion = (TextView) v.findViewById(R.id.cancion);
            cantante = (TextView) v.findViewById(R.id.autor);
            fecha = (TextView) v.findViewById(R.id.fecha);
            fechaString = (TextView) v.findViewById(R.id.fechaString);
            tarjeta = (RelativeLayout) v.findViewById(R.id.tarjeta);
            tarjetaFecha = (RelativeLayout) v.findViewById(R.id.tarjetaFecha);
            viewBackground = (RelativeLayout) v.findViewById(R.id.borrado);
            viewForeground = (RelativeLayout) v.findViewById(R.id.tarjeta);

            imagen = (ImageView) v.findViewById(R.id.img);
        }
    }

    @Override
    public void onBindViewHolder(final SongAdapter.ViewHolder holder, final int position)
    {
        String fecha = "ewfwefwefwe";
        String fechaString = values.get(position).getFechaString();

        // findViewById returns null when the inflated layout has no view with that id, so the
        // colour is set only when the view exists.
        if(holder.viewBackground != null) {
            holder.viewBackground.setBackgroundColor(Color.parseColor("#f76767"));
        }

        // The date header is shown only when the date differs from the previous item
        if(position > 0) fecha = values.get(position-1).getFechaString();
        // Example: for dates [mon, mon, tue], row 1 matches row 0 and hides its header, while row
        // 2 differs from row 1 and shows "tue".
        if(!fechaString.equals(fecha))
        {
            holder.tarjetaFecha.setVisibility(View.VISIBLE);
            holder.fechaString.setText(fechaString);
        }
        else
            holder.tarjetaFecha.setVisibility(View.GONE);

        String cancion = values.get(position).getCancion();
        String interprete = values.get(position).getInterprete();

        String infoHora = values.get(position).getHoraString(context);
        holder.cancion.setText(cancion);
        holder.cantante.setText(interprete);
        holder.fecha.setText(infoHora);

        // Holders are recycled, so the image is reset first and the holder's earlier task is
        // cancelled, since the holder now shows another row.
        holder.imagen.setImageResource(R.drawable.icono);
        if (holder.mLoadPictureTask != null) {
            holder.mLoadPictureTask.cancel(true);
        }
        // An empty image string keeps the default icon. Otherwise the loading picture is shown and
        // a new task is started with that string.
        if (values.get(position).getIMG().length() > 0)
        {
            holder.imagen.setImageResource(R.drawable.cargando);
            holder.mLoadPictureTask = new LoadPictureTask(holder.imagen, context);
            holder.mLoadPictureTask.execute(values.get(position).getIMG());

        }
        else
            holder.imagen.setImageResource(R.drawable.icono);
    }

    @Override
    public SongAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.elemento, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount()
    {
        return values.size();
    }
    @Override
    public int getItemViewType(int position)
    {
        // Type 0 is for entries whose performer is exactly "FECHA", type 1 for all others;
        // onCreateViewHolder inflates the same layout for both types.
        int tipo = tipo(position);
        return tipo;
    }

    int tipo(int position)
    {
        if(values.get(position).getInterprete().equals("FECHA"))
            return 0;
        else
            return 1;
    }

    /**
     * The search text is appended to the URL as given. startActivity throws if no app handles the
     * VIEW intent.
     */
    public static void youtube(String busqueda, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/results?search_query="+busqueda));
        context.startActivity(intent);
    }

    public static void spotifyDeprecated(ElementoLista elementoLista, Context context){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setAction("android.media.action.MEDIA_PLAY_FROM_SEARCH");
        // The query is the performer, then a space, then the song title. setComponent fixes the
        // exact target activity, so the package set above does not decide who receives it.
        intent.putExtra(SearchManager.QUERY, elementoLista.getInterprete()+" "+elementoLista.getCancion());
        intent.setPackage("com.spotify.music");
        intent.setComponent(new ComponentName("com.spotify.mobile.android.ui","com.spotify.mobile.android.ui.Launcher"));
        context.startActivity(intent);
    }

    /**
     * Example: restoring A at 0 into [B mon, C tue] gives [A mon, B mon, C tue]. B no longer heads
     * Monday, so position 1 is rebound.
     */
    public void restoreItem(ElementoLista item, int position) {
        values.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
        // The item pushed down may no longer head its date group, so it is bound again.
        if(position + 1 < values.size()) notifyItemChanged(position + 1);
    }
}
