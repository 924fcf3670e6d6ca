/*
 * Stand-in for the Facebook SDK's LoginManager (Facebook sign-in is not rebuilt here): a login
 * starts the Facebook login screen for result, an Intent with the action
 * "com.facebook.login.LoginManager" and the "permissions" asked; RESULT_OK with the extras
 * "user_id" and "access_token" sets the current AccessToken. A logout clears it.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final int REQUEST_CODE = 0xface;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultParser<LoginResult>(callback) {
            @Override
            protected LoginResult parse(Bundle extras) {
                AccessToken token = new AccessToken(extras.getString("access_token"), extras.getString("user_id"));
                AccessToken.setCurrentAccessToken(token);
                return new LoginResult(token);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(getClass().getName())
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    /**
     * Clears only the token in this stub; the SDK's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
