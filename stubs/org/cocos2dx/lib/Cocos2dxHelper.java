/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper: only the writable path, which is the
 * activity's files folder.
 */
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Throws NullPointerException until code in this package assigns sActivity.
 */
public class Cocos2dxHelper {
    static Activity sActivity;

    public static String getCocos2dxWritablePath() {
        return sActivity.getFilesDir().getAbsolutePath();
    }
}
