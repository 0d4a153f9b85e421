/*
 * Sends one HTTP request and reports it through two callbacks. run() builds the request from the
 * HttpMethod, attaches the entity and sends it with a new DefaultHttpClient. When asked, it passes
 * the response headers first, then routes the UTF-8 body by status code. Any Exception raised
 * inside the try, from the network or from a listener, reaches the exception listener as its
 * toString().
 */
package com.vellelin.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * One request run on the caller's thread (callers wrap it in a Thread). A success goes to the
 * response listener, an error status or an exception to the exception listener.
 */
public class HttpCall implements Runnable {
	private final String url;
	private final HttpMethod method;
	private final HttpEntity entity;
	private final HttpResponseListener responseListener;
	private final HttpExceptionListener exceptionListener;
	private final boolean withHeaders;

	public HttpCall(String url, HttpMethod method, HttpEntity entity, HttpResponseListener responseListener,
			HttpExceptionListener exceptionListener, boolean withHeaders) {
		this.url = url;
		this.method = method;
		this.entity = entity;
		this.responseListener = responseListener;
		this.exceptionListener = exceptionListener;
		this.withHeaders = withHeaders;
	}

	@Override
	public void run() {
		try {
			HttpEntityEnclosingRequestBase request = method.request(url);
			request.setEntity(entity);
			HttpResponse response = new DefaultHttpClient().execute(request);
			if (withHeaders) {
				HttpParams headers = new BasicHttpParams();
				// Headers are stored as parameters keyed by name, so a repeated header keeps only
				// its last value.
				for (Header header : response.getAllHeaders()) headers.setParameter(header.getName(), header.getValue());
				responseListener.handleResponseHeaders(headers);
			}
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			// Any status below 300 counts as success. A 204 with no entity hands "" to
			// handleResponse, while a 404 sends its body to the exception listener's
			// handleResponse instead.
			if (response.getStatusLine().getStatusCode() < 300) responseListener.handleResponse(body);
			else exceptionListener.handleResponse(body);
		} catch (Exception e) {
			exceptionListener.handleException(e.toString());
		}
	}
}
