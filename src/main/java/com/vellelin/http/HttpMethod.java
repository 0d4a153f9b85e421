/*
 * Names the request methods; its one constant, POST, builds an Apache HttpPost for a URL.
 */
package com.vellelin.http;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;

/** Request methods HttpCall can send. */
public enum HttpMethod {
	POST;

	HttpEntityEnclosingRequestBase request(String url) {
		return new HttpPost(url);
	}
}
