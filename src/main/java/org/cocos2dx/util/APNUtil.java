/*
 * Reads the type of the active network connection from ConnectivityManager.
 */
package org.cocos2dx.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class APNUtil {
    public static final int NETWORK_NONE = -1;

    /**
     * The connected network's ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE, ...), or
     * NETWORK_NONE when there is none.
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network, so the caller
        // gets NETWORK_NONE rather than an exception.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType();
    }
}
