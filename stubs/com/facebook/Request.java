// Plain stand-in for the Facebook Android SDK 3.x Graph request: it answers no user and an error, on the main looper.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
    private final GraphUserCallback callback;

    private Request(GraphUserCallback callback) {
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(null, new Response()));
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }
}
