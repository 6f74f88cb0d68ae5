/*
 * Buys the "remove_ads" item through the Play Billing client. A tap on the comprar button starts
 * the purchase flow, and the outcome arrives in onPurchasesUpdated. A success with that item
 * stores FragmentoPrincipal.ofus under "QueHacesAqui" and returns to the main screen. Every other
 * outcome shows the no_comprado toast and leaves this screen open.
 */
package color.dev.com.white;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Buys the removal of ads. A bought item is recorded where FragmentoPrincipal.remove checks it.
 */
public class Comprar extends AppCompatActivity implements PurchasesUpdatedListener {

    static final String SKU_QUITAR_ANUNCIOS = "remove_ads";
    BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Memoria.lee("TEMA", false, this)) {
            setTheme(R.style.AppTheme_Dark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comprar);
        // Registering this activity as the listener is what routes the purchase result to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        findViewById(R.id.comprar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingClient.launchBillingFlow(Comprar.this,
                        BillingFlowParams.newBuilder().setSku(SKU_QUITAR_ANUNCIOS).build());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Only an OK code with a non-null list counts. Any other code, a null list, or a list
        // without the remove_ads SKU falls through to the toast.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (SKU_QUITAR_ANUNCIOS.equals(purchase.getSku())) {
                    // commit() writes synchronously, so the value is on disk before the main
                    // screen reopens and reads it back via remove.
                    PreferenceManager.getDefaultSharedPreferences(this).edit()
                            .putString("QueHacesAqui", FragmentoPrincipal.ofus(this)).commit();
                    AjustesBarra.volverAlPrincipal(this);
                    // Returning here keeps a successful purchase from also showing the failure
                    // toast.
                    return;
                }
            }
        }
        Toast.makeText(this, R.string.no_comprado, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        AjustesBarra.volverAlPrincipal(this);
    }
}
