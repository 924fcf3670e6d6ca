/*
 * Stand-in for the Play Billing Library's Purchase (billing is not rebuilt here): a purchase read from
 * its JSON and signature, and the PurchasesResult of queryPurchases.
 */
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final JSONObject mJson;
    private final String mSignature;

    public Purchase(String json, String signature) throws JSONException {
        mJson = new JSONObject(json);
        mSignature = signature;
    }

    public String getSku() { return mJson.optString("productId"); }
    public String getPurchaseToken() { return mJson.optString("purchaseToken"); }
    public String getOrderId() { return mJson.optString("orderId"); }
    public String getSignature() { return mSignature; }

    public static class PurchasesResult {
        private final BillingResult mResult;
        private final List<Purchase> mPurchases;

        PurchasesResult(BillingResult result, List<Purchase> purchases) {
            mResult = result;
            mPurchases = purchases;
        }

        public int getResponseCode() { return mResult.getResponseCode(); }
        public List<Purchase> getPurchasesList() { return mPurchases; }
    }
}
