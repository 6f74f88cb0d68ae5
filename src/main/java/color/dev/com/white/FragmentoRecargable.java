package color.dev.com.white;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A page of the main screen that reads its songs again when its broadcast arrives and whenever it
 * is shown.
 */
public abstract class FragmentoRecargable extends Fragment {

    View view;

    private final BroadcastReceiver recargar = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cargar();
        }
    };

    abstract void cargar();

    /** Loads the page's view and keeps it current while it lives; hands the view back. */
    View escuchar(View view, String accion) {
        this.view = view;
        cargar();
        getActivity().registerReceiver(recargar, new IntentFilter(accion));
        return view;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(recargar);
        view = null;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && view != null) cargar();
    }
}
