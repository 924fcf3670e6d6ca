/*
 * Replaces FacebookBridge's five static native handlers under Robolectric with bodies that append
 * one line per call to the shared calls list. Each line is a fixed tag followed by the arguments,
 * separated by spaces, so tests can assert what reached the handlers and in what order.
 */
package com.sdk.facebook;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records FacebookBridge's native handler calls, which have no native library here. */
@Implements(FacebookBridge.class)
public class ShadowFacebookBridge {
    /**
     * Static and never cleared in this class, so the list holds every call since it was created; a
     * test must clear it itself to see only its own calls.
     */
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void onFacebookLoginFaild(int type, String errorMsg) {
        calls.add("loginFaild " + type + " " + errorMsg);
    }

    @Implementation
    protected static void onFacebookLoginSuccess(String userid, String token) {
        calls.add("loginSuccess " + userid + " " + token);
    }

    @Implementation
    protected static void onFacebookShareCallback(boolean isSuccess, String msg) {
        calls.add("share " + isSuccess + " " + msg);
    }

    @Implementation
    protected static void onFacebookGetInviteFriends(boolean isSuccess, String userJson) {
        calls.add("friends " + isSuccess + " " + userJson);
    }

    @Implementation
    protected static void onFacebookGameInviteFriends(boolean isSuccess, String jsonData) {
        calls.add("invite " + isSuccess + " " + jsonData);
    }
}
