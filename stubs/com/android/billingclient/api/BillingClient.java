/*
 * Stand-in for the Play Billing Library's BillingClient (billing is not rebuilt here): only what
 * GooglePayTools calls. It answers on the main looper as the real library does, and unpaid: the
 * connection sets up, but no product and no purchase exist unless a test adds them through the
 * test hooks at the end, and the purchase flow answers USER_CANCELED unless a test made the next
 * purchase paid. Consuming works only on an owned purchase, and removes it.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    public @interface SkuType {
        String INAPP = "inapp";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    private static final List<SkuDetails> sProducts = new ArrayList<SkuDetails>();
    private static final List<Purchase> sOwned = new ArrayList<Purchase>();
    private static boolean sNextPaid;
    private static int sCount;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * The context is ignored in this stub; the real library keeps it to reach the Play billing
     * service.
     */
    public static Builder newBuilder(Context context) { return new Builder(); }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) { mListener = listener; return this; }
        public Builder enablePendingPurchases() { return this; }
        /**
         * This stub builds even with no listener set, unlike the real Builder, which throws
         * IllegalArgumentException when the purchases-updated listener is missing.
         */
        public BillingClient build() { return new BillingClient(mListener); }
    }

    /** Every answer is SERVICE_DISCONNECTED while the client is not connected. */
    private BillingResult result(int code) {
        return new BillingResult(mReady ? code : BillingResponseCode.SERVICE_DISCONNECTED, "");
    }

    public boolean isReady() { return mReady; }

    public void startConnection(final BillingClientStateListener listener) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() { mReady = false; }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> found = new ArrayList<SkuDetails>();
                for (SkuDetails details : sProducts) {
                    if (params.skus.contains(details.getSku())) {
                        found.add(details);
                    }
                }
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
            }
        });
    }

    /**
     * The activity is ignored and no purchase screen opens in this stub; the answer depends only
     * on the paid flag set by the test, unlike the real flow, which waits on the user.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        final boolean paid = sNextPaid;
        sNextPaid = false;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                    return;
                }
                int n = ++sCount;
                Purchase purchase;
                try {
                    purchase = new Purchase(new JSONObject().put("productId", params.skuDetails.getSku())
                            .put("orderId", "GPA.0000-" + n).put("purchaseToken", "token-" + n).toString(),
                            "signature-" + n);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                sOwned.add(purchase);
                mListener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
            }
        });
        return result(BillingResponseCode.OK);
    }

    /**
     * The SKU type is ignored in this stub and every owned purchase is returned, whereas the real
     * query returns only purchases of the type asked for.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<Purchase>(sOwned));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                int code = BillingResponseCode.ITEM_NOT_OWNED;
                for (Purchase purchase : sOwned) {
                    if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                        sOwned.remove(purchase);
                        code = BillingResponseCode.OK;
                        break;
                    }
                }
                listener.onConsumeResponse(result(code), params.purchaseToken);
            }
        });
    }

    /** For tests only: offers a product, given as SkuDetails JSON ("productId", "price", "title", "description"). */
    public static void addSkuDetails(String json) throws JSONException {
        sProducts.add(new SkuDetails(json));
    }

    /** For tests only: the next purchase flow answers paid (OK, with a new owned purchase). */
    public static void setNextPurchasePaid() {
        sNextPaid = true;
    }
}
