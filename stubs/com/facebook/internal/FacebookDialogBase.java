/*
 * Stand-in for the Facebook SDK's FacebookDialogBase, the base of ShareDialog, MessageDialog and
 * GameRequestDialog: show() starts the Facebook screen for result from the activity, an Intent whose
 * action is the dialog's class name and whose "content" extra is the content's simple class name
 * (e.g. "ShareLinkContent"); the result Intent comes back through the CallbackManager.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    private final Activity activity;
    private final int requestCode;

    protected FacebookDialogBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        callbackManager.registerCallback(requestCode, new CallbackManager.ResultParser<RESULT>(callback) {
            @Override
            protected RESULT parse(Bundle extras) {
                return parseResult(extras);
            }
        });
    }

    /**
     * Always starts an activity in this stub; the SDK first picks a mode, native app or web, and
     * may open a web dialog instead.
     */
    public void show(CONTENT content) {
        activity.startActivityForResult(new Intent(getClass().getName())
                .putExtra("content", content.getClass().getSimpleName()), requestCode);
    }

    /** The dialog's success result, from the result extras. */
    protected abstract RESULT parseResult(Bundle extras);
}
