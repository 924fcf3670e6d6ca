/* Stand-in for the Play Billing Library's SkuDetailsResponseListener (billing is not rebuilt here). */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
