/*
 * Shows a list of stored songs, a detail panel for the tapped song, and buttons that search for
 * that song on the web or open it in music apps. crearLista loads the rows from Database(true)
 * into the shared list l, which backs SongAdapter. A tap on a row goes to mostrar and a right
 * swipe goes to onSwiped. Two receivers are registered at creation: one rebuilds the list when a
 * broadcast with a non-blank DATO extra arrives, and the other hides the detail panel.
 * onCreateView must set the static mContext before any other instance method runs, because every
 * method here reads it.
 */
package color.dev.com.white;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Also serves as the swipe listener that the RecyclerItemTouchHelper built in crearLista calls
 * back through onSwiped.
 */
public class FragmentoLista extends Fragment implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    /**
     * A BROADCAST intent makes COMUNICACION rebuild the list, and an ATRAS intent makes atras hide
     * the detail panel. The add button in mostrar sends BROADCAST itself, so this fragment
     * rebuilds its own list after a save.
     */
    public static final String BROADCAST = "color.dev.com.white", ATRAS = "color.dev.com.white.lista.atras";
    View view;
    private RecyclerView recyclerView;
    /**
     * Static, and holds the activity from the latest onCreateView. mostrar, crearLista and remove
     * cast or use it as FragmentoPrincipal, so the host activity must be that class.
     */
    public static Context mContext;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Backs the adapter directly, so any change here must be followed by a notify call on
     * mAdapter. nuevo inserts at index 0, so the newest row is on top.
     */
    ArrayList<ElementoLista> l=new ArrayList<>();
    /**
     * Mirrors the star for the song in the panel. The background read in mostrar sets it, and each
     * star tap flips it.
     */
    boolean ya_guardado = false;
    boolean doubleBackToExitPressedOnce = false;
    int indicePrueba = 0;
    COMUNICACION comunicacion;
    atras atras;
    /**
     * Kept in a field so that a later onCreateView can hide the old dialog before it shows a new
     * one.
     */
    private AlertDialog enableNotificationListenerAlertDialog;
    /**
     * toque and deslizar are kept so that crearLista can detach them before it attaches fresh
     * ones.
     */
    private RecyclerItemClickListener toque;
    private ItemTouchHelper deslizar;
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    /**
     * Titles that addNotification cycles through, one per tap.
     */
    static String[] titulosPrueba = {
            "Lorem Ipsum Dolor Sit Amet de Consectetur Adipiscing Elit",
            "Sed Do Eiusmod Tempor de Incididunt ut Labore",
            "Et Dolore Magna Aliqua. fe Ut Enim",
            "Macarena (Album Version) de Los Del R?o",
            "Macarena [Album Version] de Los Del R?o"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragmento_lista, container, false);
        // Set before the listener check and registrar, because both read mContext.
        mContext=getActivity();

        // The dialog only appears while no enabled notification listener belongs to this package.
        // It is rebuilt each time the view is created.
        if(!isNotificationServiceEnabled()){
            if(enableNotificationListenerAlertDialog!=null)enableNotificationListenerAlertDialog.hide();
            enableNotificationListenerAlertDialog = buildNotificationServiceAlertDialog();
            enableNotificationListenerAlertDialog.show();
        }

        // crearLista shows the empty placeholder, and nuevo hides it again as soon as a stored item
        // is added.
        registrar();
        crearLista();

        // A tap on this image posts the next test notification.
        ImageView noti = (ImageView)view.findViewById(R.id.imageView1);
        noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNotification();
            }
        });
        return view;
    }


    @Override
    public void onDestroy() {
        // The receivers that registrar registered on the activity are released with the fragment.
        if(comunicacion!=null){
            getActivity().unregisterReceiver(comunicacion);
            getActivity().unregisterReceiver(atras);
        }
        super.onDestroy();
    }

    /**
     * Shows the estaVacio placeholder. Only nuevo hides it again.
     */
    void listaVacia (){
            RelativeLayout vacio = (RelativeLayout) view.findViewById(R.id.estaVacio);
            vacio.setVisibility(View.VISIBLE);
    }

    /**
     * Each receiver is created and registered at most once, so a second call does nothing.
     * onDestroy checks only comunicacion before it unregisters both receivers, and that works
     * because registrar always creates both.
     */
    void registrar(){
        if(comunicacion==null) {
            comunicacion=new COMUNICACION();
            IntentFilter filter = new IntentFilter();filter.addAction(BROADCAST);mContext.registerReceiver(comunicacion , filter);
        }
        if(atras==null) {
            atras=new atras();
            IntentFilter filter = new IntentFilter();filter.addAction(ATRAS);mContext.registerReceiver(atras , filter);
        }

    }
    /**
     * Is Notification Service Enabled.
     * Verifies if the notification listener service is enabled.
     * @return True if enabled, false otherwise.
     *
     */
    private boolean isNotificationServiceEnabled(){
        String pkgName = mContext.getPackageName();
        // The setting is a colon-separated list of flattened component names, for example
        // "x.y/x.y.Listener:p.q/p.q.Service". The loop returns true on the first entry whose
        // package equals ours. It returns false when the setting is null or empty, or when no
        // entry matches.
        final String flat= Settings.Secure.getString(mContext.getContentResolver(),ENABLED_NOTIFICATION_LISTENERS);
        if(!TextUtils.isEmpty(flat)){
            final String[] names=flat.split(":");
            for (int i=0;i<names.length;i++){
                // unflattenFromString gives null for a malformed entry, and such an entry is
                // skipped.
                final ComponentName cn=ComponentName.unflattenFromString(names[i]);
                if(cn!=null){
                    if(TextUtils.equals(pkgName,cn.getPackageName())){
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Build Notification Listener Alert Dialog.
     * Builds the alert dialog that pops up if the user has not turned
     * the Notification Listener Service on yet.
     * @return An alert dialog which leads to the notification enabling screen
     */
    private AlertDialog buildNotificationServiceAlertDialog(){
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle(R.string.notification_listener_service);
        alertDialogBuilder.setMessage(R.string.notification_listener_service_explanation);
        alertDialogBuilder.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id) {
                // Opens the system screen where the listener can be turned on. The dialog is not
                // dismissed here.
                startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        return(alertDialogBuilder.create());
    }
    void crearLista(){
        // The old adapter is notified of the cleared list before it is replaced. A new adapter and
        // layout manager are then built on each call.
        l.clear();
        if(mAdapter!=null)mAdapter.notifyDataSetChanged();
        // An emptied list shows the placeholder again; nuevo hides it for each stored song.
        listaVacia();
        recyclerView =(RecyclerView) view.findViewById(R.id.my_recycler_view);

        // Rows do not change the list's own size, so the list can skip relayout when the content
        // changes.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new SongAdapter(l, mContext);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The row-tap listener and the swipe helper of the previous build are taken off first, so
        // a rebuilt list has one of each.
        if(toque!=null)recyclerView.removeOnItemTouchListener(toque);
        if(deslizar!=null)deslizar.attachToRecyclerView(null);
        recyclerView.addOnItemTouchListener(
                toque = new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // The position is the adapter index, and that index lines up with l
                        // because the adapter is built on l.
                        ElementoLista dato= l.get(position);
                        mostrar(dato);
                    }
                })
        );
        // Drag flags are 0 and swipe flags allow only RIGHT, so rows can only be swiped rightwards
        // and never reordered.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new RecyclerItemTouchHelper(0,
                ItemTouchHelper.RIGHT, this);
        deslizar = new ItemTouchHelper(itemTouchHelperCallback);
        deslizar.attachToRecyclerView(recyclerView);

        // Each stored item goes through nuevo, which inserts at index 0, so the stored order is
        // reversed. Stored A, B, C are shown as C, B, A.
        ArrayList<ElementoLista> m = new Database(true, mContext).getAllElementoLista();
        for(int i=0; i<m.size(); i++){
            nuevo(m.get(i));
        }
        // dameEstrellas is only called when at least one stored item exists.
        if(m.size()>0)((FragmentoPrincipal)mContext).dameEstrellas();
        LinearLayout general = (LinearLayout) view.findViewById(R.id.general);
        // A rebuilt list always starts with the detail panel hidden.
        slideDown(general);
    }
    void nuevo(ElementoLista o){
        RelativeLayout vacio = (RelativeLayout) view.findViewById(R.id.estaVacio);
        // Hides the placeholder that crearLista or onSwiped may have shown.
        vacio.setVisibility(View.GONE);
        l.add(0, o);
        // A full refresh, not a single-item insert notice.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Starts at 89, so the first tap in mostrar already passes the greater-than-6 check.
     */
    int intersticial = 89;
    /** The song the detail panel shows, from the last tap. */
    ElementoLista mostrado;
    /**
     * Fills the detail panel with song e and rewires every action button for it. The star state is
     * read on a background thread and applied on the main thread. Later taps replace every
     * listener, so each button acts only on the song that was tapped last.
     */
    void mostrar(ElementoLista e){
        mostrado = e;
        intersticial++;
        // intersticial() on the activity is called only when the counter is above 6, because of
        // the short-circuit in the condition. If it returns true the counter resets to 0, and
        // seven more taps bring it to 7 before the activity is asked again. If it returns false,
        // the counter keeps growing and each tap asks again.
        if(intersticial>6 && ((FragmentoPrincipal)mContext).intersticial()){
            intersticial=0;
        }
        // An empty stored marker means the first run. Default button visibility flags are written,
        // and a dialog offers to open AjustesBarra.
        if (Memoria.lee("PRIMER_ENCENDIDO_BARRA_EDIT", "", mContext).length() <= 0) {

            // These flags decide below which action buttons are visible.
            Memoria.guardaSharedFragment("B_WIKIPEDIA", false, mContext);
            Memoria.guardaSharedFragment("B_COMPARTIR", true, mContext);
            Memoria.guardaSharedFragment("B_INTERNET", true, mContext);
            Memoria.guardaSharedFragment("B_YOUTUBE", true, mContext);
            Memoria.guardaSharedFragment("B_PLAYMUSIC", true, mContext);
            Memoria.guardaSharedFragment("B_SPOTIFY", true, mContext);
            Memoria.guardaSharedFragment("B_DEEZER", false, mContext);
            Memoria.guardaSharedFragment("B_AMAZONMUSIC", true, mContext);
            Memoria.guardaSharedFragment("B_SOUNDCLOUD", false, mContext);
            Memoria.guardaSharedFragment("B_APPLEMUSIC", true, mContext);

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked

                            Memoria.guarda("PRIMER_ENCENDIDO_BARRA_EDIT", "UTFTFYTF%as6fd87qgw87df3872vc2v387gd872g3d87g", mContext);
                            // Both buttons store the same non-empty marker, so the dialog does not
                            // come back. If the dialog is closed any other way, no marker is
                            // written, and the defaults are written again on the next tap.
                            Intent i = new Intent(mContext, AjustesBarra.class);
                            startActivity(i);

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            Memoria.guarda("PRIMER_ENCENDIDO_BARRA_EDIT", "UTFTFYTF%as6fd87qgw87df3872vc2v387gd872g3d87g", mContext);

                            break;
                    }
                }
            };

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
            builder.setMessage(getResources().getString(R.string.configurar_barra))
                    .setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(getResources().getString(R.string.no), dialogClickListener)
                    .show();
        }


        LinearLayout general = (LinearLayout) view.findViewById(R.id.general);
        // Shown before slideUp, which also only sets it visible.
        general.setVisibility(View.VISIBLE);
        slideUp(general);
        TextView u = (TextView)  view.findViewById(R.id.ttitulo);
        TextView o= (TextView)  view.findViewById(R.id.tartista);
        u.setText(e.getCancion());
        o.setText(e.getInterprete());

        final Estrella estrella = (Estrella) view.findViewById(R.id.estrella);
        final ImageView internet = (ImageView) view.findViewById(R.id.tinternet);
        ImageView youtube = (ImageView) view.findViewById(R.id.tyoutube);
        final ImageView add = (ImageView) view.findViewById(R.id.tpin);
        final ImageView spotify = (ImageView) view.findViewById(R.id.tspotify);
        final ImageView wikipedia = (ImageView) view.findViewById(R.id.twikipedia);
        final ImageView playmusic= (ImageView) view.findViewById(R.id.tplaymusic);
        final ImageView compartir = (ImageView) view.findViewById(R.id.tshare);
        final ImageView deezer = (ImageView) view.findViewById(R.id.tdeezer);
        final ImageView amazon = (ImageView) view.findViewById(R.id.tamazonmusic);
        final ImageView soundcloud = (ImageView) view.findViewById(R.id.tsoundcloud);
        final ImageView appleMusic = (ImageView) view.findViewById(R.id.tapplemusic);

        // Each button is shown or hidden from its stored flag, as set by the first-run defaults or
        // by AjustesBarra.
        playmusic.setVisibility(Memoria.leeSharedFragment("B_PLAYMUSIC", mContext) ? View.VISIBLE : View.GONE);
        spotify.setVisibility(Memoria.leeSharedFragment("B_SPOTIFY", mContext)? View.VISIBLE : View.GONE);
        wikipedia.setVisibility(Memoria.leeSharedFragment("B_WIKIPEDIA", mContext)? View.VISIBLE : View.GONE);
        compartir.setVisibility(Memoria.leeSharedFragment("B_COMPARTIR", mContext)? View.VISIBLE : View.GONE);
        youtube.setVisibility(Memoria.leeSharedFragment("B_YOUTUBE", mContext)? View.VISIBLE : View.GONE);
        internet.setVisibility(Memoria.leeSharedFragment("B_INTERNET", mContext)? View.VISIBLE : View.GONE);
        deezer.setVisibility(Memoria.leeSharedFragment("B_DEEZER", mContext)? View.VISIBLE : View.GONE);
        amazon.setVisibility(Memoria.leeSharedFragment("B_AMAZONMUSIC", mContext) ? View.VISIBLE : View.GONE);
        soundcloud.setVisibility(Memoria.leeSharedFragment("B_SOUNDCLOUD", mContext) ? View.VISIBLE : View.GONE);
        appleMusic.setVisibility(Memoria.leeSharedFragment("B_APPLEMUSIC", mContext) ? View.VISIBLE : View.GONE);

        // Any exception from starting the cover load is swallowed, and the image view keeps what
        // it had.
        try {
            ImageView img = (ImageView)  view.findViewById(R.id.imagen_portada);
            LoadPictureTask load = new LoadPictureTask(img, mContext);
            load.execute(e.getIMG());
        }catch (Exception e2){}

        // The stored list in Database(false) is read off the main thread. Any exception there
        // leaves the star and its listener as they were.
        new Thread() {
            @Override
            public void run() {
                try {
                    ArrayList<ElementoLista> m = new Database(false, mContext).getAllElementoLista();
                    boolean ok = false;
                    for (int i = 0; i < m.size(); i++) {
                        // A song counts as stored when both title and performer match exactly,
                        // case included. The first match is enough.
                        if (ok == false && e.getCancion().equals(m.get(i).getCancion()) && e.getInterprete().equals(m.get(i).getInterprete())) {
                            ok = true;
                        }
                    }
                    final boolean guardado = ok;
                    // View updates must run on the main thread, so the result is posted to the
                    // main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            // A later tap shows another song, and its own read sets the star.
                            if (e != mostrado) return;
                            // ya_guardado is shared by every song, which is why the check above
                            // stops stale reads from writing it.
                            ya_guardado = guardado;
                            estrella.cambiarEstado(ya_guardado);
                            estrella.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // When not stored, the song is added. Otherwise the first row
                                    // with the same title and performer is deleted, and unavez
                                    // stays null if no row matches.
                                    if (ya_guardado == false) {
                                        new Database(false, mContext).addElementoLista(e);
                                    } else {
                                        ArrayList<ElementoLista> m = new Database(false, mContext).getAllElementoLista();
                                        boolean ok = false;
                                        ElementoLista unavez = null;
                                        for (int i = 0; i < m.size(); i++) {
                                            if (ok == false && e.getCancion().equals(m.get(i).getCancion()) && e.getInterprete().equals(m.get(i).getInterprete())) {
                                                unavez = m.get(i);
                                                ok = true;
                                            }
                                        }
                                        new Database(false, mContext).deleteElementoLista(unavez);
                                    }
                                    try {
                                        // Tells other screens listening for the fav action that
                                        // the stored set changed. Any failure to send is ignored.
                                        Intent intent = new Intent();
                                        intent.setAction("color.dev.com.white.fav");
                                        intent.putExtra("DATO", "nuevo");
                                        mContext.sendBroadcast(intent);
                                    } catch (Exception e) {
                                    }
                                    // Flips the local state without reading the database again,
                                    // then redraws and animates the star.
                                    ya_guardado = !ya_guardado;
                                    estrella.cambiarEstado(ya_guardado);
                                    estrella.animacion();
                                }
                            });
                        }
                    });
                } catch (Exception exc) {

                }
            }
        }.start();
        ImageView img = (ImageView)  view.findViewById(R.id.imagen_portada);
        // With an empty image URL the listener is cleared, so a tap cannot open the cover of an
        // earlier song.
        if(e.getIMG().length()>0){
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagen(e.getIMG(), mContext);
                }
            });
        }
        else img.setOnClickListener(null);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the song to Database(false) and switches the pager to page 0. Pager
                // failures are ignored.
                new Database(false, mContext).addElementoLista(e);
                try {
                    ((FragmentoPrincipal)getActivity()).mPager.setCurrentItem(0);
                }catch (Exception eee){}
                try {
                    // The fav broadcast goes to other listeners. The second broadcast reaches
                    // COMUNICACION in this fragment, which rebuilds the list.
                    Intent intent = new Intent();intent.setAction("color.dev.com.white.fav");intent.putExtra("DATO", "nuevo");mContext.sendBroadcast(intent);
                    Intent intent2 = new Intent();intent2.setAction("color.dev.com.white");intent2.putExtra("DATO", "nuevo");mContext.sendBroadcast(intent2);
                }catch (Exception er){}
            }
        });
        internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The query is the title, then a space, then the performer.
                    internet(e.getCancion() + " " + e.getInterprete(), mContext);
            }
        });
        youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                youtube(e.getCancion() + " " + e.getInterprete(), mContext);

            }
        });
        spotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The music app helpers take the whole item and build their own query.
                spotify(e, mContext);
            }
        });
        wikipedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wikipedia(e.getCancion() + " " + e.getInterprete(), mContext);
            }
        });
        compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compartir(e.getCancion(), e.getInterprete(), mContext);
            }
        });
        playmusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMusic(e, mContext);

            }
        });
        deezer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deezer(e, mContext);

            }
        });
        amazon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amazonMusic(e, mContext);
            }
        });
        appleMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appleMusic(e, mContext);
            }
        });
        soundcloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundCloud(e, mContext);
            }
        });

    }

    /**
     * getDisplayLanguage returns the language name in the device language, so the check matches
     * names that contain "es_" or "espa". Spanish opens one page, and every other language opens
     * the same page through a translation service.
     */
    public void androidTR(){
        String a = Locale.getDefault().getDisplayLanguage();
        Log.v("IDIOMA",Locale.getDefault().getDisplayLanguage());
        if(a.contains("es_")||a.contains("espa")){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.studio-web.example"));
            startActivity(intent);
        }else{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://translate.google.com/translate?sl=es&tl=en&js=y&prev=_t&hl=es&ie=UTF-8&u=https%3A%2F%2Fstudio-web.example%2F&edit-text="));
            startActivity(intent);
        }
    }
    public static void youtube(String texto, Context mContext) {
        // Every character that is not safe in a URL is encoded, a space as %20 and '&' as %26.
        String textofinal = Uri.encode(texto);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?search_query=" + textofinal));
        mContext.startActivity(intent);
    }

    /**
     * Opens the default browser or any app that handles the search URL.
     */
    public static void internet(String texto, Context mContext) {
        // urlGoogle encodes the text itself.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlGoogle(texto)));
        mContext.startActivity(intent);
    }

    /**
     * Opens the cover image URL in whatever app handles it. mostrar only calls this when the URL
     * is non-empty.
     */
    public static void imagen(String url, Context mContext) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mContext.startActivity(intent);
    }

    /**
     * dominio()[1] picks the domain suffix. "a b" on a Spanish device gives the es domain with
     * query a%20b.
     */
    public static String urlGoogle(String texto) {
        String textofinal = Uri.encode(texto);
        return "https://www.google." + dominio()[1] + "/search?q=" + textofinal;
    }
    public static void wikipedia(String texto, Context mContext) {
        String textofinal = Uri.encode(texto);
        // dominio()[0] picks the language subdomain for the encoded search.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + dominio()[0] + ".wikipedia.org/w/index.php?search=" + textofinal));
        mContext.startActivity(intent);
    }
    /**
     * Tries the store app through the market scheme first. If no activity handles that, it falls
     * back to the store's web page for the same package id.
     */
    static void instalarApp(String paquete, Context context) {
        try {
            // An exception thrown by the fallback call is not caught here.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + paquete)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + paquete)));
        }
    }
    /**
     * Returns a pair: index 0 is the language subdomain for wikipedia and index 1 is the domain
     * suffix for urlGoogle. Both fallthrough branches give the same pair, so only Spanish changes
     * the result.
     */
    static String[] dominio() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, the first locale in the system list is used. Older versions use
            // the single legacy locale field.
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        //aqui esta en identificado como dos letras
        if (locale.getLanguage().contains("es")) {
            // contains also matches any language code that has "es" inside it.
            return new String[]{"es", "es"};
        } else if (locale.getLanguage().contains("en")) {
            return new String[]{"en", "com"};
        } else {
            return new String[]{"en", "com"};
        }
    }
    public static void compartir(String cancion, String interprete, Context mContext) {
        // The string resource holds the %cancion and %autor placeholders, which are filled with
        // the title and the performer.
        String texto = mContext.getResources().getString(R.string.now_playing_register_ha_detectado).replace("%cancion", cancion).replace("%autor", interprete);

        Intent share = new Intent(Intent.ACTION_SEND);share.setType("text/plain");share.putExtra(Intent.EXTRA_TEXT,texto);
        // A chooser is always shown, even when only one app can send text.
        mContext.startActivity(Intent.createChooser(share, mContext.getResources().getString(R.string.compartir_con)));
    }
    /**
     * Sends a play-from-search request to one app package, with the query built as performer plus
     * space plus title, both trimmed. If the app is missing, startActivity throws, and the catch
     * shows the error toast and then opens the store page for that package. playMusic,
     * amazonMusic, appleMusic, deezer and soundCloud follow the same pattern with their own
     * package.
     */
    public static void spotify(ElementoLista o, Context mContext){
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setAction(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
            intent.putExtra(SearchManager.QUERY, o.getInterprete().trim() + " " + o.getCancion().trim());
            intent.setPackage("com.spotify.music");
            mContext.startActivity(intent);
        } catch (Exception playstore) {
            error(mContext);
            instalarApp("com.spotify.music", mContext);
        }
    }
    /**
     * Same pattern as spotify, with a different target package.
     */
    public static void playMusic (ElementoLista o, Context mContext) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setAction(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
            intent.putExtra(SearchManager.QUERY, o.getInterprete().trim() + " " + o.getCancion().trim());
            intent.setPackage("com.google.android.music");
            mContext.startActivity(intent);
        } catch (Exception playstore) {
            error(mContext);
            instalarApp("com.google.android.music", mContext);
        }
    }
    /**
     * Same pattern as spotify, with a different target package.
     */
    public static void amazonMusic(ElementoLista o, Context mContext) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setAction(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
            intent.putExtra(SearchManager.QUERY, o.getInterprete().trim() + " " + o.getCancion().trim());
            intent.setPackage("com.amazon.mp3");
            mContext.startActivity(intent);
        } catch (Exception playstore) {
            error(mContext);
            instalarApp("com.amazon.mp3", mContext);
        }
    }
    /**
     * Same pattern as spotify, with a different target package.
     */
    public static void appleMusic(ElementoLista o, Context mContext) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setAction(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
            intent.putExtra(SearchManager.QUERY, o.getInterprete().trim() + " " + o.getCancion().trim());
            intent.setPackage("com.apple.android.music");
            mContext.startActivity(intent);
        } catch (Exception playstore) {
            error(mContext);
            instalarApp("com.apple.android.music", mContext);
        }
    }
    /**
     * Same pattern as spotify, with a different target package.
     */
    public static void deezer(ElementoLista o, Context mContext) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setAction(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
            intent.putExtra(SearchManager.QUERY, o.getInterprete().trim() + " " + o.getCancion().trim());
            intent.setPackage("deezer.android.app");
            mContext.startActivity(intent);
        } catch (Exception playstore) {
            error(mContext);
            instalarApp("deezer.android.app", mContext);
        }
    }
    /**
     * Same pattern as spotify, with a different target package.
     */
    public static void soundCloud(ElementoLista o, Context mContext){
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setAction(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
            intent.putExtra(SearchManager.QUERY, o.getInterprete().trim() + " " + o.getCancion().trim());
            intent.setPackage("com.soundcloud.android");
            mContext.startActivity(intent);
        } catch (Exception playstore) {
            error(mContext);
            instalarApp("com.soundcloud.android", mContext);
        }
    }
    /**
     * Long toast telling the user the app was not found. It is shown before the store page opens.
     */
    public static void error(Context mContext) {
        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_se_ha_encontrado_la_aplicacion), Toast.LENGTH_LONG).show();
    }

    // muestra una notificacion de prueba, rotando entre los textos de titulosPrueba
    private void addNotification() {
        // The counter is incremented before use, so the first notification shows titulosPrueba[1].
        // After index 4 it wraps to 0.
        indicePrueba++;
        // indicePrueba runs 1, 2, 3, 4, 0, 1 and so on across taps.
        if (indicePrueba >= titulosPrueba.length) {
            indicePrueba = 0;
        }
        String titulo = titulosPrueba[indicePrueba];
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.adaptive_primera)
                .setContentTitle(titulo)
                .setContentText("mContext is a test notification");
        Intent notificationIntent = new Intent(mContext, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent that opens
        // MainActivity.
        builder.setContentIntent(PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 makes each new test notification replace the previous one.
        manager.notify(0, builder.build());
    }

    /**
     * Handles the ATRAS broadcast by hiding the detail panel. The extra thread only posts the work
     * back to the main looper, where the view is touched.
     */
    private class atras extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Thread trd = new Thread() {
                public void run() {
                    try{
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                // Reads the fragment's current view, so it needs onCreateView to
                                // have run.
                                LinearLayout general = (LinearLayout) FragmentoLista.this.view.findViewById(R.id.general);
                                slideDown(general);
                            }
                        });
                    }catch (Exception exc){

                    }
                }
            };
            trd.start();
        }

    }
    /**
     * Handles the BROADCAST action. A null or blank DATO is ignored, and any other value rebuilds
     * the whole list on the main thread.
     */
    private class COMUNICACION extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String dato = intent.getStringExtra("DATO");
            if(dato == null){
                return;
            }
            // Trimmed so that a DATO made only of whitespace counts as blank.
            final String nuevo = dato.trim();
            Log.v("RECIBIDO", ">"+nuevo);
            if(nuevo.length()>0) {
                Thread trd = new Thread() {
                    public void run() {
                        try{
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    // crearLista reloads everything from Database(true) and hides
                                    // the detail panel.
                                    crearLista();
                                }
                            });
                        }catch (Exception exc){

                        }

                    }
                };
                trd.start();

            }
        }
    }
    /**
     * Only makes the view visible.
     */
    public void slideUp(View view){view.setVisibility(View.VISIBLE);}
    // hides the view
    public void slideDown(View view){
        view.setVisibility(View.GONE);
    }

    /**
     * Builds a string from ANDROID_ID by two rounds of substring replacement, then returns the
     * result. remove compares it with a stored preference.
     */
    public static String ofus (Context mContext){
        String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String[] andro = {"23412", "1234", "3425", "34123", "3431284", "31223", "988", "9", "78685", "76897", "976", "785", "98675", "876"};
        // Runs from the highest index down, so two-digit indices such as 13 are replaced before
        // the single digits 1 and 3. Digits that one step inserts can be rewritten by later,
        // smaller indices.
        for (int i = andro.length-1; i >=0 ; i--) {
            android_id=android_id.replace((i+""), (andro[i]));
        }
        String enganos = "ouafASXSI1qwjhidoqjwxzm4qkwlmxlarcy3tauvuyvtV2U4YVuyfTEDQWErdfu6OIUBjbJKBP6Okpooij8hjkvcf7xrtxtxrt9ycvyuvmio0nuivycIUNCTXCTCVYI";
        // The second round replaces each index, written as text, with the character at that index,
        // again from the highest index down.
        for (int i = enganos.length()-1; i >=0 ; i--) {
            android_id=android_id.replace((i+""), (enganos.charAt(i)+""));
        }
        return android_id;
    }
    /**
     * Joins the lines from descargar, each one preceded by a space. descargar starts with an empty
     * element, so lines "a" and "b" give "  a b".
     */
    public static String DESCARGAR (String url, Context con){
        String resultado = "";
        String[] datos = descargar(url, con);
        for (int i = 0; i < datos.length; i++) {
            Log.v("["+i+"]", datos[i]);
            resultado = (resultado + " " + datos[i]);
        }
        return resultado;
    }
    /**
     * Fetches the URL and returns its lines with an empty first element. When the fetch fails, the
     * result is just {""} or the lines read before the failure.
     */
    public static String[] descargar (String url, Context con)  {
        String[] resultado = {""};
        try {
            try {
                // Lifts StrictMode limits on the calling thread, so the network call is not
                // rejected when it runs on the main thread.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);

                //Create a URL object holding our url
                URL myUrl = new URL(url);
                //Create a connection
                HttpURLConnection connection =(HttpURLConnection)
                        myUrl.openConnection();
                //Set timeouts
                connection.setConnectTimeout(15000);
                // Connecting and reading each give up after 15 seconds, and the timeout ends up in
                // the catch blocks.
                connection.setReadTimeout(15000);

                StringBuilder sb = new StringBuilder();
                // try-with-resources closes the reader even when a read fails partway.
                try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String output;
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                        // Each line grows the array by one through LISTA_ADD, so n lines cost n
                        // copies of a growing array.
                        resultado=LISTA_ADD(resultado, output);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception eee) {
                eee.printStackTrace();
            }
        }catch (Exception eee){

        }
        return resultado;
    }
    /**
     * Returns a new array one longer, with elemento last. The input array is left unchanged.
     */
    public static String[] LISTA_ADD (String[] lista, String elemento){
        String r[] = new String[lista.length+1];
        for (int i = 0; i < lista.length; i++) {
            r[i] = lista[i];
        }
        r[lista.length] = elemento;
        return (r);
    }
    /**
     * Puts "><" before each element, so {"a", "b"} gives "><a><b" and an empty array gives "".
     */
    static String printLista (String[] lista){
        String r = "";
        for (int i = 0; i < lista.length; i++) {
            r=(r + "><" + lista[i]);
        }
        return (r);
    }

    /**
     * Runs Memoria.getData on fixed sample strings and logs the two returned parts, or NULL when
     * it returns null. The locale is read but not used.
     */
    void castillo(){
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        String[] prueba = {"Macarena ?? ???????? los del rio", "Macarena by los del rio", "Macarena de los del rio", "Macarena, ????????????: Los del rio", "los del rio t?r?find?n macarena", "los del rio??Macarena?", "los del rio-? Macarena ????", "?Macarena??????los del rio"};
        for (int i = 0; i <prueba.length; i++) {

            String[] q = Memoria.getData(prueba[i]);
            if(q!=null){
                Log.v("CAS", q[0]+"////"+q[1]);
            }else{
                Log.v("CAS", "NULL");
            }
        }
    }

    /**
     * Replaces occurrences one at a time. After each replacement it recurses on the rest of the
     * string after the replacement. Example: ("aXbXc", "X", "-") gives "a-" and then "bXc" becomes
     * "b-c", so "a-b-c".
     */
    static String replace(String textoENTERO, String textobuscar, String textoreemplazar){
        // COMPRUEBA QUE EL TEXTO ES VALIDO
        if(textoENTERO.length()<textobuscar.length()){
            // Returns the input unchanged when the search text is longer than the whole text or is
            // empty. The empty check also stops the recursion from looping.
            return(textoENTERO);
        }
        if(textobuscar.length()<=0){
            return(textoENTERO);
        }

        //BUSCA QUE LA PALABRA A BUSCAR ESTE EN EL TEXTO
        for (int a=0; a<=(textoENTERO.length()-textobuscar.length()); a++){
            // A position counts as a match only when every character of textobuscar matches from
            // there. The first character is checked first only as a shortcut.
            if(textoENTERO.charAt(a)==textobuscar.charAt(0)){
                Boolean ok = true;
                for (int b=0; b<(textobuscar.length()); b++){
                    if(!(textoENTERO.charAt(a+b)==textobuscar.charAt(b))){
                        ok = false;
                    }
                }
                if(ok==true){
                    String cadena = "";
                    boolean addeado = false;
                    //ENCONTRADO
                    for (int x=0; x<textoENTERO.length(); x++){
                        // Copies characters before a, writes textoreemplazar once in place of the
                        // matched span, and copies the characters after it.
                        if(x<(a)){
                            //NO TOCO NADA
                            cadena=cadena+textoENTERO.charAt(x);
                        }else
                        if( ! (x<(a+textobuscar.length())) ){
                            //YA PASE LO QUE QUERIA CAMBIAR
                            cadena=cadena+textoENTERO.charAt(x);
                        }else
                        if(addeado==false){
                            //AQUI TENGO QUE CAMBIAR ESO QUE ME ESTA ESTORBANDO
                            cadena=cadena+(textoreemplazar);
                            addeado=true;
                        }
                    }

                    // sigue con las siguientes apariciones
                    int fin = a + textoreemplazar.length();
                    // fin points just past the inserted text, so the recursion never scans text it
                    // has just inserted. For example, ("aa", "a", "aa") gives "aa" plus the result
                    // of ("a", "a", "aa"), which is "aaaa", and the call ends.
                    return cadena.substring(0, fin) + replace(cadena.substring(fin), textobuscar, textoreemplazar);
                }
            }
        }
        return(textoENTERO);
    }
    void anuncio(){}
    /**
     * Opens Comprar for the ajustes item. It returns true for every item, so no menu selection
     * goes on to other handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if(menuItem.getItemId()==R.id.ajustes){
            abrir_ajustes();
        }
        return true;
    }
    /**
     * Returns entre1 plus a value from 0 up to entre2 minus 1, so (5, 3) gives 5, 6 or 7. entre2
     * must be positive, because nextInt throws otherwise.
     */
    public static int aleatorio(int entre1, int entre2) {
        Random random = new Random();
        int c = entre1 + random.nextInt(entre2); // метод возвращает случайное целое число от нуля включительно;
        return (c);
    }
    /**
     * Shows mensaje as a long toast.
     */
    void toast(String clase, String mensaje){
        Toast.makeText(mContext, mensaje, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof SongAdapter.ViewHolder) {
            // The position is read before the removal. The item is then deleted from
            // Database(true), the same store crearLista loads from.
            final ElementoLista deletedItem = l.get(viewHolder.getAdapterPosition());
            l.remove(viewHolder.getAdapterPosition());
            mAdapter.notifyDataSetChanged();
            // Shows the placeholder again once the last row is swiped away.
            if(l.isEmpty()) listaVacia();
            new Database(true, mContext).deleteElementoLista(deletedItem);
        }
    }


    /**
     * Returns true when the stored QueHacesAqui preference contains the ofus string for this
     * device. When the preference is non-empty but does not match, it shows an error toast and
     * returns false. When it is empty, it returns false without a toast.
     */
    boolean remove(){
            if (PreferenceManager.getDefaultSharedPreferences(mContext).getString("QueHacesAqui", "").contains(ofus(mContext))){
                return true;
            }else{
                if (PreferenceManager.getDefaultSharedPreferences(mContext).getString("QueHacesAqui", "").length()>0) {
                    toast("", "Purchases Error");
                }
            }
        return false;
    }
    public void abrir_ajustes (){
            // Opens Comprar. The onOptionsItemSelected handler calls this for the ajustes item.
            startActivity(new Intent(mContext, Comprar.class));
    }
}
