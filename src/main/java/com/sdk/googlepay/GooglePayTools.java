package com.sdk.googlepay;

public class GooglePayTools {
    private static GooglePayTools instance;

    public static GooglePayTools getInstance() {
        if (instance == null) {
            instance = new GooglePayTools();
        }
        return instance;
    }

    public boolean isSetupComplete() { return false; }
    public boolean isPurchasing() { return false; }
    public boolean isSupported() { return false; }
    public void setup() {}
    public void loadProductList(String[] skus) {}
    public void makePurchase(String orderId, String sku, String uid, String channel) {}
    public void consume(String sku) {}
    public void delayDispose(int delaySeconds) {}
    public void checkHistory() {}
}
