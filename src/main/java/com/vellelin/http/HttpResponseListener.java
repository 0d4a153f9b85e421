package com.vellelin.http;

import org.apache.http.params.HttpParams;

/** Told of an HttpCall that succeeded: its headers (when asked for, each a parameter under its name) and its body. */
public interface HttpResponseListener extends HttpExceptionListener {
	void handleResponseHeaders(HttpParams params);
}
