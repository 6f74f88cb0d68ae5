// Stand-in for the store billing library's BillingClient: there is no store here, so a purchase
// always answers that the item is unavailable. Only a test's own call to setPurchasedForTests makes
// it answer bought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

public class BillingClient {

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    private static boolean purchasedForTests = false;

    /** For tests only: whether the next purchases answer bought. */
    public static void setPurchasedForTests(boolean purchased) {
        purchasedForTests = purchased;
    }

    private final PurchasesUpdatedListener listener;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (purchasedForTests) {
            listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(new Purchase(params.sku)));
            return BillingResponse.OK;
        }
        listener.onPurchasesUpdated(BillingResponse.ITEM_UNAVAILABLE, null);
        return BillingResponse.ITEM_UNAVAILABLE;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
