package color.dev.com.white;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
public class FragmentoFavoritas extends Fragment {

    public static final String BROADCAST = "color.dev.com.white.fav";
    ArrayList<ElementoLista> l = new ArrayList<>();
    SongAdapter mAdapter;

    private final BroadcastReceiver recargar = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cargar();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.favoritas, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new SongAdapter(l, getActivity());
        recyclerView.setAdapter(mAdapter);
        cargar();
        getActivity().registerReceiver(recargar, new IntentFilter(BROADCAST));
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(recargar);
        super.onDestroyView();
    }

    void cargar() {
        l.clear();
        l.addAll(new Database(false, getActivity()).getAllElementoLista());
        Collections.reverse(l);
        mAdapter.notifyDataSetChanged();
    }
}
