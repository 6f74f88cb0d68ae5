/*
 * Map page built from recorded songs (Database(true)) that carry a place. cargar refills l in
 * place and notifies the adapter. A tap, detected by RecyclerItemClickListener, looks the row up
 * in that same list and sends a geo: intent. The page reloads on FragmentoLista.BROADCAST, the
 * same action the recorded-songs list uses.
 */
package color.dev.com.white;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The recorded songs that carry a place, newest first; a tap opens the place in the device's map
 * app.
 */
public class FragmentoMapa extends FragmentoRecargable {

    ArrayList<ElementoSongAdapterDos> l = new ArrayList<>();
    SongAdapterDos mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.mapa, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new SongAdapterDos(l, getActivity());
        recyclerView.setAdapter(mAdapter);
        // The reported position indexes l directly, which holds because l is the very list the
        // adapter binds.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                abrir(l.get(position).elemento);
            }
        }));
        // Listening to the recorded list's broadcast means recording or deleting songs refreshes
        // this page too.
        return escuchar(recyclerView, FragmentoLista.BROADCAST);
    }

    @Override
    void cargar() {
        l.clear();
        for (ElementoLista e : new Database(true, getActivity()).getAllElementoLista()) {
            // Rows with an empty place are skipped. Inserting at index 0 reverses the order: rows
            // A, B, C with places on A and C give l = [C, A].
            if (e.getUbicacion().length() > 0) l.add(0, new ElementoSongAdapterDos(e, getActivity()));
        }
        mAdapter.notifyDataSetChanged();
    }

    void abrir(ElementoLista e) {
        String lugar = e.getUbicacion();
        try {
            // With lugar "40.1,-3.2" and the song "Hey Jude", this opens
            // "geo:40.1,-3.2?q=40.1,-3.2(Hey%20Jude)", a query on the point with the encoded title
            // as its label.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:" + lugar + "?q=" + lugar + "(" + Uri.encode(e.getCancion()) + ")")));
        } catch (ActivityNotFoundException ex) {
            // Reached when no installed app handles geo: intents.
            FragmentoLista.error(getActivity());
        }
    }
}
