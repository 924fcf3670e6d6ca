/*
 * Wraps the Facebook SDK for login, link and photo sharing, Messenger sharing, game requests and
 * friend lists. One CallbackManager collects the results of the login flow and of every dialog;
 * those results arrive only when CCXGame forwards onActivityResult here. The login callback is
 * registered once in the constructor, and the share and invite callbacks are attached to each new
 * dialog in show. Outcomes go out through FacebookBridge's static methods as a success flag plus a
 * text, except for in-game friends, which go straight to a Lua global on the GL thread.
 */
package com.sdk.facebook;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.ht.tcs.CCXGame;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook login, sharing, game requests and friend lists on the Facebook SDK. Results go back
 * only through FacebookBridge's wrappers, and the in-game friends to the Lua global it names.
 */
public class FacebookTools {
    private static final String TAG = "FacebookTools";
    private static final int LOGIN_CANCELLED = 1;
    private static final int LOGIN_ERROR = 2;
    private static FacebookTools instance;

    /**
     * Shared by login and all dialogs; without onActivityResult being forwarded, none of the
     * callbacks below would ever fire.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * Turns a share outcome into a flag and a text: the post id on success, "cancelled" on cancel,
     * or the SDK's error message.
     */
    private final FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            FacebookBridge.onShareCall(true, result.getPostId());
        }

        @Override
        public void onCancel() {
            FacebookBridge.onShareCall(false, "cancelled");
        }

        @Override
        public void onError(FacebookException error) {
            FacebookBridge.onShareCall(false, error.getMessage());
        }
    };

    private final FacebookCallback<GameRequestDialog.Result> inviteCallback = new FacebookCallback<GameRequestDialog.Result>() {
        @Override
        public void onSuccess(GameRequestDialog.Result result) {
            try {
                // Success reports JSON such as {"requestId":"r1","recipients":["a","b"]}; if
                // building it fails, onError still sends a false answer so the caller is never
                // left waiting.
                FacebookBridge.onGameInviteCall(true, new JSONObject().put("requestId", result.getRequestId())
                        .put("recipients", new JSONArray(result.getRequestRecipients())).toString());
            } catch (JSONException e) {
                onError(new FacebookException(e.getMessage()));
            }
        }

        @Override
        public void onCancel() {
            FacebookBridge.onGameInviteCall(false, "cancelled");
        }

        @Override
        public void onError(FacebookException error) {
            FacebookBridge.onGameInviteCall(false, error.getMessage());
        }
    };

    /**
     * Created lazily on first use and not synchronized; CCXGame.onActivityResult calls this too,
     * so the login callback exists before any login result is delivered.
     */
    public static FacebookTools getInstance() {
        if (instance == null) {
            instance = new FacebookTools();
        }
        return instance;
    }

    private FacebookTools() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                // Reports the Facebook user id and the token string of the new access token.
                FacebookBridge.onLoginSuccess(token.getUserId(), token.getToken());
            }

            @Override
            public void onCancel() {
                FacebookBridge.onLoginFaild(LOGIN_CANCELLED, "login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "login error " + error.getMessage());
                FacebookBridge.onLoginFaild(LOGIN_ERROR, error.getMessage());
            }
        });
    }

    public void performLogin() {
        // Opens the login screen over the game activity; the outcome comes back later through
        // onActivityResult and the callback registered in the constructor.
        LoginManager.getInstance().logInWithReadPermissions(CCXGame.getInstance(),
                Arrays.asList("public_profile", "user_friends"));
    }

    public void performLogout() {
        LoginManager.getInstance().logOut();
    }

    public String getCurrentToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Gives an empty string, never null, when nobody is logged in.
        return token == null ? "" : token.getToken();
    }

    public void shareUrl(String url) {
        show(new ShareDialog(CCXGame.getInstance()), shareCallback, link(url));
    }

    public void sharePic(String path) {
        Bitmap bitmap = null;
        // The stream is closed whatever happens; an IOException or a file BitmapFactory cannot
        // decode leaves bitmap null.
        try (FileInputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.d(TAG, "cannot read picture " + e);
        }
        if (bitmap == null) {
            // A picture that cannot be read is reported as a failed share, and no dialog is
            // opened.
            FacebookBridge.onShareCall(false, "cannot read picture " + path);
            return;
        }
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        show(new ShareDialog(CCXGame.getInstance()), shareCallback, new SharePhotoContent.Builder().addPhoto(photo).build());
    }

    public void shareMessenger(String url) {
        show(new MessageDialog(CCXGame.getInstance()), shareCallback, link(url));
    }

    public void gameInvite(String title, String msg) {
        show(new GameRequestDialog(CCXGame.getInstance()), inviteCallback,
                new GameRequestContent.Builder().setTitle(title).setMessage(msg).build());
    }

    public void sendInvites(String toIds, String title, String message) {
        // toIds is a comma-separated list, so "a,b" becomes the recipients [a, b].
        show(new GameRequestDialog(CCXGame.getInstance()), inviteCallback, new GameRequestContent.Builder()
                .setTitle(title).setMessage(message).setRecipients(Arrays.asList(toIds.split(","))).build());
    }

    public void getSDKInvitableFriends(int count) {
        requestFriends("/me/invitable_friends", count, false);
    }

    public void getInvitableFriendsInGame(int count) {
        requestFriends("/me/friends", count, true);
    }

    public boolean hasMessengerInstalled() {
        try {
            // A successful lookup of the Messenger package means it is installed;
            // NameNotFoundException means it is not.
            CCXGame.getInstance().getPackageManager().getPackageInfo("com.facebook.orca", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private static ShareLinkContent link(String url) {
        return new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
    }

    /**
     * The type parameters tie each callback to its dialog's result type; the callback must be
     * registered on the dialog before show, or the result would have no handler.
     */
    private <C, R> void show(FacebookDialogBase<C, R> dialog, FacebookCallback<R> callback, C content) {
        dialog.registerCallback(callbackManager, callback);
        dialog.show(content);
    }

    /** Asks the Graph API for at most count friends (id, name, picture) on graphPath. */
    private void requestFriends(String graphPath, int count, final boolean inGame) {
        // Sends the current access token, so this assumes a logged-in user.
        GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), graphPath,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        boolean ok = response.getError() == null;
                        // On success the response's "data" array as text (String.valueOf turns a
                        // missing array into "null"); on failure the Graph error message.
                        String result = ok ? String.valueOf(response.getJSONObject().optJSONArray("data"))
                                : response.getError().getErrorMessage();
                        Log.d(TAG, "friends " + ok + " " + result);
                        // In-game results go to the Lua global named by FacebookBridge and replace
                        // any error text with "error"; other results go to onGetFriendsCall with
                        // the ok flag and the raw text.
                        if (inGame) {
                            final String text = ok ? result : "error";
                            CCXGame.getInstance().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
                                            FacebookBridge.onInvitableFriendsInGameCallback, text);
                                }
                            });
                        } else {
                            FacebookBridge.onGetFriendsCall(ok, result);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture");
        // The Graph API takes the limit as text, so count 2 becomes "2" and at most two friends
        // come back.
        parameters.putString("limit", String.valueOf(count));
        request.setParameters(parameters);
        // Returns at once; the callback above runs when the response arrives.
        request.executeAsync();
    }
}
