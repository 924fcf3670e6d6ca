/* Stand-in for the Play Billing Library's ConsumeResponseListener (billing is not rebuilt here). */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
