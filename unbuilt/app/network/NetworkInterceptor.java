/*
 * Final interceptor that execute appends, sending whatever request the chain carries to the call's
 * getResponse.
 */
package app.network;

import androidx.recyclerview.widget.e2_2;

import core.Request;

import http.Interceptor;
import http.Response;

public final class NetworkInterceptor implements Interceptor {
	public final HttpCall httpCall;

	public NetworkInterceptor(HttpCall httpCall) {
		this.httpCall = httpCall;
	}

	@Override
	public final Response intercept(e2_2 chain) {
		// The request comes from the chain, so changes made by earlier interceptors are used.
		Request request = (Request) chain.c;
		return httpCall.getResponse(request);
	}
}
