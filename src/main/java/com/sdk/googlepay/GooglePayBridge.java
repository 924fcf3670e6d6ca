/*
 * Static entry points for Google Play billing that forward each request to the GooglePayTools
 * singleton and choose a thread for each call. Status queries (setup complete, purchasing,
 * supported) run synchronously on the caller's thread and log their answer before returning it.
 * Setup, product loading and consumption are posted to CCXGame's background Handler, while
 * purchase, delayed dispose and history checks are posted to the UI thread. None of the posting
 * methods wait for the work to finish.
 */
package com.sdk.googlepay;

import android.util.Log;

import com.ht.tcs.CCXGame;

public class GooglePayBridge {
    private static String TAG = "GooglePayBridge";
    public static String onDeliveryCallback = "onDeliveryCallback";
    public static String onSteupCompleteCallback = "onSteupCompleteCallback";
    public static String onLoadProductsCompleteCallback = "onLoadProductsCompleteCallback";
    public static String onPurchaseCompleteCallback = "onPurchaseCompleteCallback";
    public static String onConsumeCompleteCallback = "onConsumeCompleteCallback";
    public static String onHistroyCallback = "onHistroyCallback";

    public static boolean isSetupComplete(){
        boolean ret = GooglePayTools.getInstance().isSetupComplete();
        Log.d(TAG, "isSetupComplete "+ret);
        return ret;
    }

    public static boolean isPurchasing(){
        boolean ret = GooglePayTools.getInstance().isPurchasing();
        Log.d(TAG, "isPurchasing "+ret);
        return ret;
    }

    public static boolean isSupported(){
        boolean ret = GooglePayTools.getInstance().isSupported();
        Log.d(TAG, "isSupported "+ret);
        return ret;
    }

    /**
     * Runs on the background handler 50 ms after the call, so a loadProductList or consume posted
     * without delay within that window runs before setup.
     */
    public static void setup(){
        Log.d(TAG, "setup");
        CCXGame.getInstance().getBackgroundThreadHandler().postDelayed(new Runnable(){
            @Override
            public void run() {
                GooglePayTools.getInstance().setup();
            }
        }, 50);
    }

    public static void loadProductList(final String joinedSkuList){
        Log.d(TAG, "loadProductList "+joinedSkuList);
        CCXGame.getInstance().getBackgroundThreadHandler().post(new Runnable(){
            @Override
            public void run() {
                // String.split drops trailing empty entries, so "a,b," yields [a, b], while an
                // empty string yields one empty SKU [""]; spaces around commas stay inside the
                // SKUs.
                String[] skus = joinedSkuList.split(",");
                GooglePayTools.getInstance().loadProductList(skus);
            }
        });
    }


    /**
     * Returns before the purchase starts; GooglePayTools.makePurchase runs later on the UI thread
     * with the four values exactly as passed.
     */
    public static void makePurchase(final String orderId, final String sku, final String uid,final String channel) {
        Log.d(TAG, "makePurchase "+orderId+" "+sku+" "+uid+" "+channel);
        CCXGame.getInstance().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                GooglePayTools.getInstance().makePurchase(orderId, sku,uid,channel);
            }
        });
    }

    public static void consume(final String sku){
        Log.d(TAG, "consume "+sku);
        CCXGame.getInstance().getBackgroundThreadHandler().post(new Runnable(){
            @Override
            public void run() {
                GooglePayTools.getInstance().consume(sku);
            }
        });
    }

    /**
     * delaySeconds is passed through unchanged to the UI-thread call; nothing here checks its
     * range, so zero or negative values reach GooglePayTools as they are.
     */
    public static void delayDispose(final int delaySeconds){
        Log.d(TAG, "delayDispose "+delaySeconds);
        CCXGame.getInstance().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                GooglePayTools.getInstance().delayDispose(delaySeconds);
            }
        });
    }

    public static void checkHistory(){
        Log.d(TAG, "checkHistory ");
        CCXGame.getInstance().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                GooglePayTools.getInstance().checkHistory();
            }
        });
    }
}
