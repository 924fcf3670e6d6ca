/*
 * Exposes static entry points for Facebook login, logout, sharing, invites and friend queries,
 * plus result callbacks into native code. Each request method wraps its FacebookTools call in a
 * Runnable posted to the activity's UI thread through CCXGame, so the caller returns before the
 * work runs. The on* result methods go the other way: they post a Runnable to the game's GL
 * thread, which then calls the matching native method. getCurrentToken and hasMessengerInstalled
 * are the exceptions, calling FacebookTools directly on the caller's thread and returning its
 * answer.
 */
package com.sdk.facebook;

import android.util.Log;

import com.facebook.AccessToken;
import com.ht.tcs.CCXGame;

public class FacebookBridge {
    private static String TAG = "FacebookBridge";
    public static String onInvitableFriendsInGameCallback = "onInvitableFriendsInGameCallback";
    public static void logout(){
        CCXGame.getInstance().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                FacebookTools.getInstance().performLogout();
            }
        });
    }
    /**
     * Always ends in a fresh login attempt: when the SDK still holds a current access token, the
     * old session is logged out first so performLogin starts from a logged-out state, and with no
     * token it logs in directly.
     */
    public static void login(){
        CCXGame.getInstance().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if(null != accessToken){
                    FacebookTools.getInstance().performLogout();
                    FacebookTools.getInstance().performLogin();
                }else{
                    FacebookTools.getInstance().performLogin();
                }
            }
        });
    }

    /**
     * Runs synchronously on whatever thread calls it, unlike the posted methods, so the value
     * reflects FacebookTools' state at the moment of the call.
     */
    public static String getCurrentToken(){
        return FacebookTools.getInstance().getCurrentToken();
    }

    /**
     * The parameters are final so the anonymous Runnable can capture them for the later UI-thread
     * call.
     */
    public static void gameInvite(final String title, final String msg){
        CCXGame.getInstance().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Log.d(TAG, "plugin sendInvites begin");
                FacebookTools.getInstance().gameInvite(title,msg);
                Log.d(TAG, "plugin sendInvites end");
            }
        });
    }

    public static void sendInvites(String data,final String toIds, final String title, final String message){
        CCXGame.getInstance().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Log.d(TAG, "plugin sendInvites begin");
                FacebookTools.getInstance().sendInvites(toIds,title, message);
                Log.d(TAG, "plugin sendInvites end");
            }
        });
    }

    public static void  getInvitableFriends(final int count){
        CCXGame.getInstance().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Log.d(TAG, "plugin sendInvites begin");
                FacebookTools.getInstance().getSDKInvitableFriends(count);
                Log.d(TAG, "plugin sendInvites end");
            }
        });
    }

    public static void  getInvitableFriendsInGame(final int count){
        CCXGame.getInstance().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Log.d(TAG, "plugin sendInvites begin");
                FacebookTools.getInstance().getInvitableFriendsInGame(count);
                Log.d(TAG, "plugin sendInvites end");
            }
        });
    }

    /**
     * Picks the share kind from type: 3 shares to Messenger, 2 shares szUrl as a picture, and any
     * other value, such as 0 or 1, falls through to a link share of szUrl.
     */
    public static void showShare(final int type, final String szUrl) {
        CCXGame.getInstance().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(3 == type){
                    FacebookTools.getInstance().shareMessenger(szUrl);
                }else if(2 == type){
                    FacebookTools.getInstance().sharePic(szUrl);
                }else{
                    FacebookTools.getInstance().shareUrl(szUrl);
                }

            }
        });
    }


    public static boolean hasMessengerInstalled(){
        return FacebookTools.getInstance().hasMessengerInstalled();
    }

    /**
     * Each result callback captures its arguments in final parameters and hops to the GL thread
     * before entering native code, so the native handler runs there regardless of which thread
     * reported the result.
     */
    public static void onLoginFaild(final int type,final String errorMsg){
        CCXGame.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onFacebookLoginFaild(type, errorMsg);
            }
        });
    }
    public static void onLoginSuccess(final String userid,final String token){
        CCXGame.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onFacebookLoginSuccess(userid,token);
            }
        });
    }
    public static void onShareCall(final boolean isSuccess,final String msg){
        CCXGame.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onFacebookShareCallback(isSuccess,msg);
            }
        });
    }

    public static void onGetFriendsCall(final boolean isSuccess,final String userJson){
        CCXGame.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onFacebookGetInviteFriends(isSuccess,userJson);
            }
        });
    }
    public static void onGameInviteCall(final boolean isSuccess,final String jsonData){
        CCXGame.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onFacebookGameInviteFriends(isSuccess,jsonData);
            }
        });
    }

    /**
     * Bodies come from a native library through JNI; a call made before that library is loaded
     * fails with UnsatisfiedLinkError.
     */
    public static native void onFacebookLoginFaild(int type, String errorMsg);
    public static native void onFacebookLoginSuccess(String userid, String token);
    public static native void onFacebookShareCallback(boolean isSuccess, String msg);
    public static native void onFacebookGetInviteFriends(boolean isSuccess, String userJson);
    public static native void onFacebookGameInviteFriends(boolean isSuccess, String jsonData);
}
