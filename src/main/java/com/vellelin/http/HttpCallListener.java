package com.vellelin.http;

/** Result of an HttpContentTask, delivered on the UI thread. */
public interface HttpCallListener {
	/**
	 * requestType is returned exactly as the caller gave it, so one listener can tell several
	 * requests apart.
	 */
	void onResponse(IEHttpResponse response, int requestType);

	/**
	 * error is the exception text.
	 */
	void onError(String error, int requestType);
}
