/*
 * Stand-in for the Facebook SDK's CallbackManager (Facebook is not rebuilt here): keeps, per
 * request code, what the login and the dialogs registered, and turns an activity result into their
 * FacebookCallback: an "error" extra -> onError, RESULT_OK -> onSuccess, otherwise onCancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    private final Map<Integer, ResultParser<?>> parsers = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** What a login or a dialog registers: reads its success result from the result extras. */
    public abstract static class ResultParser<T> {
        private final FacebookCallback<T> callback;

        public ResultParser(FacebookCallback<T> callback) {
            this.callback = callback;
        }

        protected abstract T parse(Bundle extras);

        void deliver(int resultCode, Intent data) {
            Bundle extras = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
            if (extras.containsKey("error")) {
                callback.onError(new FacebookException(extras.getString("error")));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(parse(extras));
            } else {
                callback.onCancel();
            }
        }
    }

    public void registerCallback(int requestCode, ResultParser<?> parser) {
        parsers.put(requestCode, parser);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultParser<?> parser = parsers.get(requestCode);
        if (parser != null) {
            parser.deliver(resultCode, data);
        }
        return parser != null;
    }
}
