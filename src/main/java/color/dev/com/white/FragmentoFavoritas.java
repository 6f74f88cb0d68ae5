/*
 * Favourites page backed by Database(false). The list l is created once and refilled in place, so
 * the adapter always holds the same instance.
 */
package color.dev.com.white;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The favourites (Database(false)), newest first; reloaded when BROADCAST arrives.
 */
public class FragmentoFavoritas extends FragmentoRecargable {

    public static final String BROADCAST = "color.dev.com.white.fav";
    ArrayList<ElementoLista> l = new ArrayList<>();
    SongAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.favoritas, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter must exist before escuchar, because escuchar calls cargar at once and cargar
        // notifies mAdapter.
        mAdapter = new SongAdapter(l, getActivity());
        recyclerView.setAdapter(mAdapter);
        return escuchar(recyclerView, BROADCAST);
    }

    @Override
    void cargar() {
        // The list is cleared and refilled rather than replaced, because the adapter keeps a
        // reference to this very instance.
        l.clear();
        l.addAll(new Database(false, getActivity()).getAllElementoLista());
        // Reverses the order that getAllElementoLista returns.
        Collections.reverse(l);
        mAdapter.notifyDataSetChanged();
    }
}
