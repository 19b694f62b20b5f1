/*
 * Client that creates HttpCall objects sharing a single Dispatcher and registers each new call in
 * its ready list, from which execute later moves it to the running list.
 */
package app.network;

import android.text.TextUtils;

import java.util.List;

import core.Dispatcher;
import core.Request;

import http.HttpClient;
import http.HttpClientBuilder;

public final class HttpCallFactory extends HttpClient {
	public final Dispatcher dispatcher;

	public HttpCallFactory(HttpClientBuilder httpClientBuilder) {
		super(httpClientBuilder);
		dispatcher = new Dispatcher(7);
	}

	@Override
	public final HttpCall newCall(Request request) {
		// Set before the URL check, so even a rejected request points at this client; HttpCall
		// reads interceptors and timeouts from it.
		request.client = this;
		if (request.httpUrl() == null || TextUtils
				.isEmpty(request.httpUrl().url().toString())) {
			// No call is created or queued for a missing or empty URL.
			return null;
		}
		HttpCall call = new HttpCall(request, dispatcher);
		((List) dispatcher.readyCalls).add(call);
		return call;
	}
}
