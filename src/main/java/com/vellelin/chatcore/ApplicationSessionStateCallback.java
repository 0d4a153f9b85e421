package com.vellelin.chatcore;

/**
 * Receives the start and the outcome of a session recreation.
 */
public interface ApplicationSessionStateCallback {
    void onStartSessionRecreation();

    void onFinishSessionRecreation(boolean success);
}
