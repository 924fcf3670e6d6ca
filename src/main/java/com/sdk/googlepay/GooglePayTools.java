/*
 * Drives Google Play in-app purchases through a single BillingClient and reports every outcome to
 * Lua. setup must run first and succeed: isSupported gates loading products, buying, consuming and
 * checking history, and those calls answer with the stored setup code otherwise. A purchase starts
 * in makePurchase, waits for the Play screen, and ends in onPurchasesUpdated, which delivers each
 * purchase with the stored order id, uid and channel before reporting completion. Every answer is
 * built by json or put and posted by toLua to the GL thread, so Lua receives answers in the order
 * they were sent.
 */
package com.sdk.googlepay;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ht.tcs.CCXGame;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Pay through the Play Billing Library's BillingClient. Each answer reaches Lua on the GL
 * thread as a JSON text; "result" holds the BillingResponseCode (0 = OK).
 */
public class GooglePayTools implements PurchasesUpdatedListener {
    private static final String TAG = "GooglePayTools";
    private static GooglePayTools instance;

    private BillingClient mClient;
    /**
     * Set by any setup answer, successful or not; cleared again on disconnect or dispose.
     */
    private volatile boolean mSetupComplete;
    /** The connection's answer; SERVICE_DISCONNECTED before setup and after dispose. */
    private volatile int mSetupCode = BillingResponseCode.SERVICE_DISCONNECTED;
    /**
     * True from makePurchase until purchaseDone reports the end of that purchase.
     */
    private volatile boolean mPurchasing;
    /**
     * The caller's order data for the purchase in progress, added to each delivered purchase; the
     * next makePurchase overwrites it.
     */
    private String mOrderId;
    private String mUid;
    private String mChannel;

    public static GooglePayTools getInstance() {
        if (instance == null) {
            instance = new GooglePayTools();
        }
        return instance;
    }

    public boolean isSetupComplete() { return mSetupComplete; }
    public boolean isPurchasing() { return mPurchasing; }
    public boolean isSupported() { return mSetupCode == BillingResponseCode.OK; }

    public void setup() {
        // setup may run again, for example after a disconnect, so any earlier client is closed
        // first and only one connection stays open.
        if (mClient != null) {
            mClient.endConnection();
        }
        // The Billing Library requires enablePendingPurchases before it will build a client; this
        // object receives every purchase update.
        mClient = BillingClient.newBuilder(CCXGame.getInstance()).setListener(this).enablePendingPurchases().build();
        mClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                Log.d(TAG, "setup finished " + result.getResponseCode() + " " + result.getDebugMessage());
                mSetupCode = result.getResponseCode();
                mSetupComplete = true;
                // The code is reported even when it is not OK, so Lua always learns the setup
                // outcome.
                toLua(GooglePayBridge.onSteupCompleteCallback, json("result", mSetupCode));
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "billing service disconnected");
                // No reconnection happens here; Lua must call setup again before billing works.
                disconnected();
            }
        });
    }

    private void disconnected() {
        mSetupComplete = false;
        mSetupCode = BillingResponseCode.SERVICE_DISCONNECTED;
    }

    public void loadProductList(String[] skus) {
        if (!isSupported()) {
            // Answers at once with the setup code, for example SERVICE_DISCONNECTED before setup
            // has finished.
            toLua(GooglePayBridge.onLoadProductsCompleteCallback, json("result", mSetupCode));
            return;
        }
        querySkus(Arrays.asList(skus), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                // A null list gives an empty products array, so the answer is always
                // {"result":code,"products":[...]} with one entry per SKU found.
                JSONArray products = new JSONArray();
                if (list != null) {
                    for (SkuDetails d : list) {
                        products.put(json("sku", d.getSku(), "price", d.getPrice(), "title", d.getTitle(),
                                "description", d.getDescription()));
                    }
                }
                toLua(GooglePayBridge.onLoadProductsCompleteCallback,
                        json("result", result.getResponseCode(), "products", products));
            }
        });
    }

    private void querySkus(List<String> skus, SkuDetailsResponseListener listener) {
        // Queries in-app products only; subscriptions are never looked up.
        mClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus)
                .setType(BillingClient.SkuType.INAPP).build(), listener);
    }

    public void makePurchase(String orderId, String sku, String uid, String channel) {
        if (!isSupported()) {
            toLua(GooglePayBridge.onPurchaseCompleteCallback, json("result", mSetupCode));
            return;
        }
        // The state is stored before the query so that onPurchasesUpdated can attach it once Play
        // answers.
        mPurchasing = true;
        mOrderId = orderId;
        mUid = uid;
        mChannel = channel;
        querySkus(Arrays.asList(sku), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                int code = result.getResponseCode();
                // An OK answer with no matching SKU is treated as ITEM_UNAVAILABLE, so list.get(0)
                // below is only reached with a non-empty list.
                if (code == BillingResponseCode.OK && (list == null || list.isEmpty())) {
                    code = BillingResponseCode.ITEM_UNAVAILABLE;
                }
                if (code == BillingResponseCode.OK) {
                    // When the flow opens successfully the code stays OK and the result arrives
                    // later in onPurchasesUpdated.
                    code = mClient.launchBillingFlow(CCXGame.getInstance(),
                            BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build()).getResponseCode();
                }
                if (code != BillingResponseCode.OK) {
                    // Any failure ends the purchase here, because onPurchasesUpdated will not be
                    // called for a flow that never opened.
                    purchaseDone(code);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        Log.d(TAG, "purchases updated " + result.getResponseCode() + " " + result.getDebugMessage());
        // Each purchase is delivered before purchaseDone posts completion, and toLua keeps that
        // order on the GL thread, so Lua sees the deliveries before the completion.
        if (result.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            for (Purchase p : purchases) {
                toLua(GooglePayBridge.onDeliveryCallback,
                        put(purchaseJson(p), "orderId", mOrderId, "uid", mUid, "channel", mChannel));
            }
        }
        purchaseDone(result.getResponseCode());
    }

    private void purchaseDone(int code) {
        mPurchasing = false;
        toLua(GooglePayBridge.onPurchaseCompleteCallback, json("result", code));
    }

    public void consume(final String sku) {
        if (isSupported()) {
            // queryPurchases answers at once from the client; only the first owned purchase with a
            // matching SKU is consumed.
            List<Purchase> owned = mClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
            for (Purchase p : owned != null ? owned : Arrays.<Purchase>asList()) {
                if (sku.equals(p.getSku())) {
                    mClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(),
                            new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult result, String purchaseToken) {
                                    consumeDone(result.getResponseCode(), sku);
                                }
                            });
                    return;
                }
            }
        }
        // Reached when nothing was consumed: ITEM_NOT_OWNED if billing works but no owned purchase
        // matches the SKU, otherwise the setup code.
        consumeDone(isSupported() ? BillingResponseCode.ITEM_NOT_OWNED : mSetupCode, sku);
    }

    private void consumeDone(int code, String sku) {
        toLua(GooglePayBridge.onConsumeCompleteCallback, json("result", code, "sku", sku));
    }

    public void delayDispose(int delaySeconds) {
        // Runs on the main looper after the delay; delaySeconds * 1000L is computed as a long, so
        // 5 becomes 5000 ms without int overflow.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "dispose");
                if (mClient != null) {
                    mClient.endConnection();
                }
                // After dispose isSupported is false until setup succeeds again.
                disconnected();
            }
        }, delaySeconds * 1000L);
    }

    public void checkHistory() {
        // Starts as the setup code and is replaced by the query's own code only when billing is
        // supported.
        int code = mSetupCode;
        JSONArray list = new JSONArray();
        if (isSupported()) {
            Purchase.PurchasesResult owned = mClient.queryPurchases(BillingClient.SkuType.INAPP);
            code = owned.getResponseCode();
            if (owned.getPurchasesList() != null) {
                for (Purchase p : owned.getPurchasesList()) {
                    list.put(purchaseJson(p));
                }
            }
        }
        toLua(GooglePayBridge.onHistroyCallback, json("result", code, "purchases", list));
    }

    private static JSONObject purchaseJson(Purchase p) {
        // signature and purchaseToken are passed on as Play gives them.
        return json("sku", p.getSku(), "purchaseToken", p.getPurchaseToken(), "googleOrderId", p.getOrderId(),
                "signature", p.getSignature());
    }

    private static JSONObject json(Object... keysAndValues) {
        return put(new JSONObject(), keysAndValues);
    }

    private static JSONObject put(JSONObject json, Object... keysAndValues) {
        try {
            // Keys sit at even indices and values at the following odd index, so ("result", 0)
            // gives {"result":0}.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException is only logged; the pairs put before it stay in the object.
            Log.d(TAG, "json " + e);
        }
        return json;
    }

    private static void toLua(final String function, JSONObject json) {
        // The text is fixed now on the calling thread, so later changes to the JSONObject cannot
        // change what Lua receives.
        final String text = json.toString();
        CCXGame.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(function, text);
            }
        });
    }
}
