/*
 * Checked exception that carries an IabResult. Every constructor ends in the (IabResult,
 * Exception) one, which uses the result's message as the exception message and keeps the result
 * for getResult.
 */
package com.vellelin.inappbilling.util;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(final IabResult r) {
        this(r, null);
    }

    /**
     * Builds the IabResult from the response code and message, with no cause.
     */
    public IabException(final int response, final String message) {
        this(new IabResult(response, message));
    }

    public IabException(final IabResult r, final Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(final int response, final String message, final Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResult getResult() {
        return mResult;
    }
}
