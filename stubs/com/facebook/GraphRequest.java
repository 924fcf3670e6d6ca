/*
 * Stand-in for the Facebook SDK's GraphRequest (there is no Graph server here): a path request
 * answers asynchronously on the main looper with {"data": [...]} from the friends a test set for
 * its path, at most "limit" of them; with none set it answers an error, as with no network.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
    private static final Map<String, JSONArray> graphData = new HashMap<>();

    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** For tests only: the friends graphPath answers with; null makes it fail. */
    public static void setGraphData(String graphPath, JSONArray friends) {
        graphData.put(graphPath, friends);
    }

    private GraphRequest(String graphPath, Callback callback) {
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /**
     * The access token is ignored in this stub; the SDK sends it with the request.
     */
    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONArray friends = graphData.get(graphPath);
                if (friends == null) {
                    callback.onCompleted(new GraphResponse(null, new FacebookRequestError("network error")));
                    return;
                }
                int limit = Integer.parseInt(parameters.getString("limit", "" + friends.length()));
                JSONArray page = new JSONArray();
                for (int i = 0; i < Math.min(limit, friends.length()); i++) {
                    page.put(friends.opt(i));
                }
                callback.onCompleted(new GraphResponse(new JSONObject(Collections.singletonMap("data", page)), null));
            }
        });
    }
}
