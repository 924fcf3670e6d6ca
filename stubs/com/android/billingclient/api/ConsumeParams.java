/* Stand-in for the Play Billing Library's ConsumeParams (billing is not rebuilt here): the token to consume. */
package com.android.billingclient.api;

public class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseToken(String token) { mParams.purchaseToken = token; return this; }
        public ConsumeParams build() { return mParams; }
    }
}
