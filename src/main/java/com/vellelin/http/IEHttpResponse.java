package com.vellelin.http;

/** Body of an answer read by HttpContentTask. */
public class IEHttpResponse {
	/**
	 * Body text as read, decoded as UTF-8. It is fixed at construction.
	 */
	private final String response;

	public IEHttpResponse(String response) {
		this.response = response;
	}

	public String getResponse() {
		return response;
	}
}
