/*
 * Drives GooglePayBridge end to end on Robolectric against the BillingClient stub, reading each
 * result from the Lua call log that GameTestSupport keeps. Every test resets the GooglePayTools
 * singleton and starts a fresh CCXGame. A test then connects billing with setUpBilling, offers
 * products and paid purchases through the stub's static hooks, and idles the loopers so the posted
 * billing answers and Lua callbacks run. Index 0 of the log is always the setup callback once
 * setUpBilling has run, which is why later assertions start at index 1.
 */
package com.sdk.googlepay;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.ht.tcs.CCXGame;
import com.ht.tcs.GameTestSupport;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GooglePayBridgeTest {
    @Before
    public void startGame() throws Exception {
        // Clears the static singleton by reflection so each test builds a new GooglePayTools;
        // otherwise a connection or a dispose from an earlier test would carry over.
        Field instance = GooglePayTools.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Robolectric.buildActivity(CCXGame.class).setup().get();
    }

    private static void setUpBilling() {
        GooglePayBridge.setup();
        // The stub posts its connection answer to the main looper, so the looper must run before
        // the callback reaches Lua; idleAll then flushes whatever carries it on.
        ShadowLooper.idleMainLooper(50, MILLISECONDS);
        GameTestSupport.idleAll();
    }

    /**
     * The stub's product and owned-purchase lists are static and never cleared, so every test uses
     * its own SKU to keep earlier tests' products and purchases out of its results.
     */
    private static void addProduct(String sku) throws Exception {
        BillingClient.addSkuDetails("{\"productId\":\"" + sku + "\",\"price\":\"$0.99\",\"title\":\"T\",\"description\":\"D\"}");
    }

    @Test
    public void setupCompletesAndDelayDisposeEndsIt() {
        assertFalse(GooglePayBridge.isSetupComplete());
        setUpBilling();
        // The callback name is spelled as the code sends it; a result of 0 is the stub's OK.
        assertEquals(Arrays.asList("global onSteupCompleteCallback: {\"result\":0}"), GameTestSupport.luaCalls());
        assertTrue(GooglePayBridge.isSetupComplete());
        assertTrue(GooglePayBridge.isSupported());

        // After one second setup is still complete and after the second it is not, so the argument
        // counts seconds of main-looper time before the connection ends.
        GooglePayBridge.delayDispose(2);
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertTrue(GooglePayBridge.isSetupComplete());
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertFalse(GooglePayBridge.isSetupComplete());
        assertFalse(GooglePayBridge.isSupported());
    }

    @Test
    public void makePurchaseBeforeSetupFails() throws Exception {
        addProduct("early");
        BillingClient.setNextPurchasePaid();
        GooglePayBridge.makePurchase("o0", "early", "u0", "c0");
        GameTestSupport.idleAll();
        // No connection exists yet, and -1 matches the stub's SERVICE_DISCONNECTED; the paid flag
        // set above is not what decides this failure.
        assertEquals(Arrays.asList("global onPurchaseCompleteCallback: {\"result\":-1}"), GameTestSupport.luaCalls());
        assertFalse(GooglePayBridge.isPurchasing());
    }

    @Test
    public void loadProductListGivesOnlyKnownProducts() throws Exception {
        addProduct("a");
        setUpBilling();
        // Comma-separated SKUs: b was never offered, so only a comes back, at index 1 after the
        // setup callback.
        GooglePayBridge.loadProductList("a,b");
        GameTestSupport.idleAll();
        assertEquals("global onLoadProductsCompleteCallback: {\"result\":0,\"products\":"
                + "[{\"sku\":\"a\",\"price\":\"$0.99\",\"title\":\"T\",\"description\":\"D\"}]}",
                GameTestSupport.luaCalls().get(1));
    }

    @Test
    public void unpaidPurchaseFailsAndDeliversNothing() throws Exception {
        addProduct("unpaid");
        setUpBilling();
        GooglePayBridge.makePurchase("o1", "unpaid", "u1", "c1");
        // Running just one main-looper task shows the purchase still pending, before the stub's
        // posted USER_CANCELED answer has been delivered.
        ShadowLooper.runMainLooperOneTask();
        assertTrue(GooglePayBridge.isPurchasing());
        GameTestSupport.idleAll();
        assertFalse(GooglePayBridge.isPurchasing());
        assertEquals("global onPurchaseCompleteCallback: {\"result\":1}", GameTestSupport.luaCalls().get(1));
        // Only setup and the failure (1, the stub's USER_CANCELED) reach Lua, with no delivery
        // callback.
        assertEquals(2, GameTestSupport.luaCalls().size());
    }

    @Test
    public void paidPurchaseIsDeliveredThenConsumedOnce() throws Exception {
        addProduct("gems");
        setUpBilling();
        BillingClient.setNextPurchasePaid();
        GooglePayBridge.makePurchase("o2", "gems", "u2", "c2");
        GameTestSupport.idleAll();
        String delivery = GameTestSupport.luaCalls().get(1);
        // The token, order id and signature numbers come from the stub's static counter, which
        // keeps growing across tests, so they are matched with \d+.
        assertTrue(delivery, delivery.matches("global onDeliveryCallback: \\{\"sku\":\"gems\",\"purchaseToken\":\"token-\\d+\","
                + "\"googleOrderId\":\"GPA.0000-\\d+\",\"signature\":\"signature-\\d+\",\"orderId\":\"o2\",\"uid\":\"u2\",\"channel\":\"c2\"}"));
        assertEquals("global onPurchaseCompleteCallback: {\"result\":0}", GameTestSupport.luaCalls().get(2));

        GooglePayBridge.consume("gems");
        GameTestSupport.idleAll();
        GooglePayBridge.consume("gems");
        GameTestSupport.idleAll();
        // The first consume removes the owned purchase in the stub, so the second gets 8,
        // ITEM_NOT_OWNED.
        assertEquals(Arrays.asList("global onConsumeCompleteCallback: {\"result\":0,\"sku\":\"gems\"}",
                "global onConsumeCompleteCallback: {\"result\":8,\"sku\":\"gems\"}"),
                GameTestSupport.luaCalls().subList(3, 5));
    }

    @Test
    public void checkHistoryListsOwnedPurchase() throws Exception {
        addProduct("owned");
        setUpBilling();
        BillingClient.setNextPurchasePaid();
        GooglePayBridge.makePurchase("o3", "owned", "u3", "c3");
        GameTestSupport.idleAll();
        GooglePayBridge.checkHistory();
        GameTestSupport.idleAll();
        // Index 3 follows setup, delivery and purchase complete; the callback name is spelled as
        // the code sends it.
        String history = GameTestSupport.luaCalls().get(3);
        assertTrue(history, history.startsWith("global onHistroyCallback: {\"result\":0,\"purchases\":["));
        assertTrue(history, history.contains("{\"sku\":\"owned\",\"purchaseToken\":\"token-"));
    }
}
