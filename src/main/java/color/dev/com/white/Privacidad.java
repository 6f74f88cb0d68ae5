/*
 * Lists the privacy policies that apply to the app: the bundled policy page first, then the
 * consent library's ad providers unless FragmentoPrincipal.remove returns true. A worker thread
 * builds the list and hands it to the RecyclerView on the UI thread. Tapping a row shows that
 * entry's policy URL in a WebView over the list, and Back hides the WebView before it closes the
 * activity.
 */
package color.dev.com.white;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.ads.consent.AdProvider;

import java.util.ArrayList;
import java.util.List;

public class Privacidad extends Activity implements AdProviderAdapter.clickItemListener
{
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    /**
     * Filled on the worker thread and given to the adapter only afterwards, through runOnUiThread,
     * so the adapter never sees a list that is still growing.
     */
    ArrayList<AdProvider> list = new ArrayList<>();

    @Override
    public void onItemClick(int position){
        // Row positions equal list indexes because the adapter receives this same list; position 0
        // is always the app's own asset page.
        mostrar_webview(list.get(position).getPrivacyPolicyUrlString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.politica_de_privacidad);

        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        final LinearLayout atras = (LinearLayout)findViewById(R.id.atras);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The activity starts with the WebView hidden, a blank asset page loaded and visible set
        // to false.
        esconder_webview();

        Thread t = new Thread(new Runnable(){
            public void run(){
                // When the consent library throws, this returns an empty list, and the loop below
                // then adds nothing.
                final List<AdProvider> listaAdmob = Splash.getListaAdProvider(Privacidad.this);
                AdProvider adprovider = new AdProvider();
                adprovider.setName(getResources().getString(R.string.app_name));
                adprovider.setPrivacyPolicyUrlString("file:///android_asset/privacy_policy.html");
                list.add(adprovider);

                // When remove returns true, only the app's own policy entry is listed.
                if(!FragmentoPrincipal.remove(Privacidad.this))
                {
                    for(int i = 0;i < listaAdmob.size();i++)
                        list.add(listaAdmob.get(i));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerViewLayoutManager = new GridLayoutManager(Privacidad.this, 1);
                        recyclerView.setLayoutManager(recyclerViewLayoutManager);
                        adapter = new AdProviderAdapter(Privacidad.this, list, Privacidad.this);
                        recyclerView.setAdapter(adapter);
                    }
                });
            }
        });
        t.start();
    }

    /**
     * True while the WebView covers the list. Back checks it to decide between hiding the page and
     * finishing.
     */
    boolean visible = false;

    @Override
    public void onBackPressed()
    {
        if(visible)
            esconder_webview();
        else
            finish();
    }

    void esconder_webview()
    {
        visible = false;
        WebView myWebView = (WebView) findViewById(R.id.webView1);
        // The blank page replaces the last policy shown, so the WebView does not keep that page
        // loaded while hidden.
        myWebView.loadUrl("file:///android_asset/vacio.html");
        myWebView.setVisibility(View.GONE);
    }
    void mostrar_webview(String direccion)
    {
        visible = true;
        WebView myWebView = (WebView) findViewById(R.id.webView1);
        myWebView.setVisibility(View.VISIBLE);
        myWebView.loadUrl(direccion);
    }
}
