// Stand-in for the store billing library's BillingFlowParams: which item a purchase is for.
package com.android.billingclient.api;

public class BillingFlowParams {
    final String sku;

    BillingFlowParams(String sku) {
        this.sku = sku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String sku;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku);
        }
    }
}
