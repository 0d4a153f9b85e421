package com.vellelin.http;

/** Told of an HttpCall that failed: the body of an error status, or the exception. */
public interface HttpExceptionListener {
	/**
	 * The body of a response whose status is 300 or above.
	 */
	void handleResponse(String response);

	/**
	 * The exception's toString().
	 */
	void handleException(String exception);
}
