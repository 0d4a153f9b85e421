// Plain stand-in for the Facebook Android SDK 3.x session: it never opens; opening reports
// CLOSED_LOGIN_FAILED to the callback on the main looper.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Session {
    private static Session active;
    private SessionState state = SessionState.CREATED;

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return active;
    }

    public static void setActiveSession(Session session) {
        active = session;
    }

    /** Nothing is ever saved, so nothing is restored. */
    public static Session restoreSession(Context context, Object tokenCache, StatusCallback callback, Bundle state) {
        return null;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session s = new Session(activity);
        setActiveSession(s);
        s.fail(callback);
        return s;
    }

    public void openForRead(OpenRequest request) {
        fail(request.callback);
    }

    private void fail(final StatusCallback callback) {
        state = SessionState.CLOSED_LOGIN_FAILED;
        if (callback != null) new Handler(Looper.getMainLooper()).post(() ->
                callback.call(this, state, new FacebookException("Facebook is not available")));
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        // Always false, unlike the SDK, whose session reports true once it reaches an opened
        // state.
        return false;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED_LOGIN_FAILED || state == SessionState.CLOSED;
    }

    public String getAccessToken() {
        return null;
    }

    public Bundle getAuthorizationBundle() {
        return null;
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The permissions are dropped, while the SDK's request keeps them to ask for at login.
         */
        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }
    }
}
