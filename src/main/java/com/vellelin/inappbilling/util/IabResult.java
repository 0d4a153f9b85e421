/*
 * Holds a billing call's outcome as a response code plus a message; success means exactly the OK
 * code, and any other code is a failure.
 */
package com.vellelin.inappbilling.util;

/**
 * Outcome of a billing operation: a response code (IabHelper's or Play's) and a readable message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // A null, empty or whitespace-only message falls back to the code's description alone;
        // otherwise the description is appended in parentheses.
        mMessage = message == null || message.trim().length() == 0 ? IabHelper.getResponseDesc(response)
                : message + " (response: " + IabHelper.getResponseDesc(response) + ")";
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
