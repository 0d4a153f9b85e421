// Stand-in for the QuickBlox Android SDK 2.x session: its token and signed-in user.
package com.quickblox.auth.model;

public class QBSession {
    private final String token;
    private final Integer userId;

    public QBSession(String token, Integer userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public Integer getUserId() {
        return userId;
    }
}
