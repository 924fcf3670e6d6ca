/* Stand-in for the Play Billing Library's BillingResult (billing is not rebuilt here): a response code and message. */
package com.android.billingclient.api;

public class BillingResult {
    private final int mCode;
    private final String mMessage;

    BillingResult(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getResponseCode() { return mCode; }
    public String getDebugMessage() { return mMessage; }
}
