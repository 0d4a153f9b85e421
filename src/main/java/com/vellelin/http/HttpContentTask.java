package com.vellelin.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Runs one request off the UI thread while the given dialog shows, then hands the body (or the
 * error) to the listener on the UI thread with the caller's request type.
 */
public class HttpContentTask extends AsyncTask<Void, Void, IEHttpResponse> {
	private final HttpUriRequest request;
	private final int requestType;
	private final HttpCallListener listener;
	private final ProgressDialog dialog;
	private String error;

	public HttpContentTask(Context context, HttpUriRequest request, int requestType, HttpCallListener listener, ProgressDialog dialog) {
		this.request = request;
		this.requestType = requestType;
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	protected void onPreExecute() {
		// dialog may be null, and then no progress is shown.
		if (dialog != null) dialog.show();
	}

	/**
	 * The status code is not checked. Any body that is read counts as a response, and only an
	 * exception leads to onError.
	 */
	@Override
	protected IEHttpResponse doInBackground(Void... params) {
		try {
			return new IEHttpResponse(EntityUtils.toString(new DefaultHttpClient().execute(request).getEntity(), "UTF-8"));
		} catch (Exception e) {
			error = e.toString();
			return null;
		}
	}

	@Override
	protected void onPostExecute(IEHttpResponse result) {
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		if (result != null) listener.onResponse(result, requestType);
		else listener.onError(error, requestType);
	}
}
