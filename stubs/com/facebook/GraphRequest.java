package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the Graph API "me" request: no Facebook server is reached from here. It
 * answers, on the main thread, the id and name of the token's account, or an error without a
 * token.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    /**
     * Parameters are ignored here. The SDK sends them, such as the fields wanted.
     */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    callback.onCompleted(null, new GraphResponse("No access token"));
                    return;
                }
                try {
                    callback.onCompleted(new JSONObject().put("id", token.userId).put("name", token.name), new GraphResponse(null));
                } catch (JSONException e) {
                    callback.onCompleted(null, new GraphResponse(e.getMessage()));
                }
            }
        });
    }
}
