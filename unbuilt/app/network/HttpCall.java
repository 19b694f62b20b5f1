/*
 * Runs one HTTP request over HttpURLConnection, either synchronously through execute or by handing
 * a task to the dispatcher's executor in enqueue. execute moves the call from the dispatcher's
 * ready list to its running list and returns null when the combined list sizes exceed the
 * dispatcher's maximum or the call is canceled. Otherwise it passes the request through the
 * client's interceptors, with a NetworkInterceptor appended last, or straight to getResponse.
 * getResponse builds the connection, copies headers and timeouts, writes a POST body and removes
 * the call from the running list on every exit.
 */
package app.network;

import android.text.TextUtils;

import androidx.appcompat.widget.j_2;
import androidx.appcompat.widget.w_2;
import androidx.recyclerview.widget.e2_2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import core.Dispatcher;
import core.Request;

import http.Callback;
import http.HttpClient;
import http.Interceptor;
import http.RequestBody;
import http.Response;

public final class HttpCall implements Cloneable {
	/**
	 * Shared cancel flag: execute checks it before starting and getResponse checks it after the
	 * status line arrives, returning null in both cases.
	 */
	public final AtomicBoolean canceled;
	public final Request request;
	public final Dispatcher dispatcher;

	public HttpCall(Request request, Dispatcher dispatcher) {
		canceled = new AtomicBoolean(false);
		this.request = request;
		this.dispatcher = dispatcher;
	}

	/**
	 * True only for a POST request whose body has type 1 and non-empty text; a null body or
	 * request gives false. The method is read from this call's request, not from the argument.
	 */
	public final boolean hasStringBody(RequestBody requestBody) {
		if (requestBody != null && request != null) {
			if (!"POST".equalsIgnoreCase((String) ((w_2) request.method).f)) {
				return false;
			} else if (requestBody.type != 1) {
				return false;
			} else {
				return !TextUtils.isEmpty(requestBody.text);
			}
		} else {
			return false;
		}
	}

	/**
	 * Same test as hasStringBody but for type 2 and a byte array of at least one byte.
	 */
	public final boolean hasByteBody(RequestBody requestBody) {
		if (requestBody != null && request != null) {
			if (!"POST".equalsIgnoreCase((String) ((w_2) request.method).f)) {
				return false;
			} else if (requestBody.type != 2) {
				return false;
			} else {
				return requestBody.bytes != null && requestBody.bytes.length > 0;
			}
		} else {
			return false;
		}
	}

	public final Response execute() throws IOException {
		Dispatcher dispatcher = this.dispatcher;
		((List) dispatcher.readyCalls).remove(this);
		((List) dispatcher.runningCalls).add(this);
		// Sizes are read after the move, so this call is counted once; with 2 ready, 5 running and
		// a maximum of 6, the sum 7 refuses the call.
		int queueSize = ((List) dispatcher.readyCalls).size();
		int streamSize = ((List) dispatcher.runningCalls).size();
		if (queueSize + streamSize > ((AtomicInteger) dispatcher.maxRequests).get() || this.canceled.get()) {
			((List) dispatcher.runningCalls).remove(this);
			return null;
		}

		try {

			if (request.client != null && ((HttpClient) request.client).interceptors != null
					&& ((HttpClient) request.client).interceptors.size() > 0) {
				// The copy keeps the client's own list unchanged while NetworkInterceptor is
				// appended, so the chain ends in the real network request.
				ArrayList interceptors = new ArrayList<>(((HttpClient) request.client).interceptors);
				interceptors.add(new NetworkInterceptor(this));
				return ((Interceptor) interceptors.get(0)).intercept(new e2_2(interceptors, request));
			}
			return getResponse(request);

		} catch (Throwable t) {

			// Any failure, including runtime errors, leaves as an IOException carrying only the
			// original message.
			throw new IOException(t.getMessage());
		}

	}

	/**
	 * Returns at once; the call runs later on the dispatcher's executor with the callback.
	 */
	public final void enqueue(Callback callback) {
		Dispatcher dispathcer = this.dispatcher;
		((ExecutorService) dispathcer.executor).submit(new j_2(this, 19, callback));
	}

	public final HttpResponse getResponse(Request request) {
		try {

			try {
				String url = request.httpUrl().url().toString();

				HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
				if (request.headers() != null
						&& request.headers().size() > 0) {
					for (Object entity : request.headers().entrySet()) {
						Map.Entry<String, List<String>> val = (Map.Entry<String, List<String>>) entity;
						// A header name can map to several values; each is added separately so
						// repeats are kept.
						for (Object s : val.getValue()) {
							http.addRequestProperty(val.getKey(), (String) s);
						}
					}
				}
				//超时时间
				HttpClient client = (HttpClient) request.client;
				if (client != null) {
					if (client.connectTimeUnit != null) {
						// Converted to milliseconds and cast to int, for example 30 SECONDS
						// becomes 30000.
						http.setConnectTimeout((int) client.connectTimeUnit.toMillis(client.connectTimeout));
					}
					if (client.readTimeUnit != null) {
						http.setReadTimeout((int) client.readTimeUnit.toMillis(client.readTimeout));
					}
				}

				Object bean = request.method;
				// Without a body the request is always sent as GET, whatever method the request
				// names.
				if (request.body() == null) {
					http.setRequestMethod("GET");
				} else {

					boolean contentTypeConfigered = false;
					// A Content-Type already in this call's request headers wins over the body's
					// media type.
					if (this.request.headers() != null
							&& this.request.headers().containsKey("Content-Type")) {
						contentTypeConfigered = true;
					}
					if (!contentTypeConfigered) {
						if (request.body().mediaType != null) {
							http.addRequestProperty("Content-Type",
									request.body().mediaType.value);
						}
					}

					http.setRequestMethod((String) ((w_2) bean).f);
					// Only POST writes a body; bytes are preferred over text when both checks
					// could pass.
					if ("POST".equalsIgnoreCase((String) ((w_2) bean).f)) {
						OutputStream out = http.getOutputStream();
						if (this.hasByteBody(request.body())) {
							out.write(request.body().bytes);
						} else if (this.hasStringBody(request.body())) {
							// getBytes uses the platform default charset.
							out.write(request.body().text.getBytes());
						}
						out.flush();
						out.close();
					}
				}
				http.connect();

				// Sends the request and waits for the status line
				http.getResponseCode();

				if (this.canceled.get()) {
					http.disconnect();
					return null;
				}

				HttpResponse response = new HttpResponse(http);
				return response;

			} catch (Exception e) {
				// sneakyThrow lets the checked IOException escape even though getResponse declares
				// no throws clause.
				throw sneakyThrow(new IOException(e.getMessage()));
			}

		} finally {
			// Runs on normal return, on the canceled null return and on exceptions alike.
			Dispatcher dispathcer = this.dispatcher;
			((List) dispathcer.runningCalls).remove(this);
		}
	}

	/**
	 * The copy gets a fresh, uncanceled flag but is not added to the dispatcher's ready list.
	 */
	@Override
	public final Object clone() {
		return new HttpCall(request, dispatcher);
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
