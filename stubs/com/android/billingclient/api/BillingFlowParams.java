/* Stand-in for the Play Billing Library's BillingFlowParams (billing is not rebuilt here): the product to buy. */
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) { mParams.skuDetails = skuDetails; return this; }
        public BillingFlowParams build() { return mParams; }
    }
}
