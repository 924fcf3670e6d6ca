/* Stand-in for the Play Billing Library's SkuDetails (billing is not rebuilt here): a product read from its JSON. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject mJson;

    public SkuDetails(String json) throws JSONException {
        mJson = new JSONObject(json);
    }

    public String getSku() { return mJson.optString("productId"); }
    public String getPrice() { return mJson.optString("price"); }
    public String getTitle() { return mJson.optString("title"); }
    public String getDescription() { return mJson.optString("description"); }
}
