/* Stand-in for the Play Billing Library's SkuDetailsParams (billing is not rebuilt here): the SKUs to query. */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    List<String> skus;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final SkuDetailsParams mParams = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) { mParams.skus = skus; return this; }
        /**
         * The type is ignored in this stub; the library sends it with the query.
         */
        public Builder setType(String type) { return this; }
        public SkuDetailsParams build() { return mParams; }
    }
}
