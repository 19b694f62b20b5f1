/*
 * Response view of an open HttpURLConnection created by getResponse; status, message, headers and
 * body are all read from the connection on demand rather than stored.
 */
package app.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import http.Headers;
import http.Response;

public final class HttpResponse extends Response {
	public final HttpURLConnection connection;

	public HttpResponse(HttpURLConnection connection) {
		this.connection = connection;
	}

	@Override
	public final HttpResponseBody body() {
		try {
			HttpResponseBody body = new HttpResponseBody(connection);
			return body;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public final boolean isSuccessful() {
		// For example 204 gives true, while 304 or the -1 failure value gives false.
		return code() >= 200 && code() < 300;
	}

	@Override
	public final int code() {
		try {
			// -1 stands for a status that could not be read.
			int code = connection.getResponseCode();
			return code;
		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	public final String message() throws IOException {
		String message = connection.getResponseMessage();
		return message;
	}

	@Override
	public final Headers headers() {
		// Flat list alternating name and value; a header with two values adds four entries.
		ArrayList rs = new ArrayList<>();

		for (Map.Entry<String, List<String>> entity : connection.getHeaderFields()
				.entrySet()) {
			for (String val : entity.getValue()) {
				// Content-Range is dropped only when the status is 206.
				if ("Content-Range".equalsIgnoreCase(entity.getKey())
						&& code() == 206) {
					// Content-Range is left out of partial responses
				} else {
					rs.add(entity.getKey());
					rs.add(val);
				}
			}
		}
		String[] v = (String[]) rs.toArray(new String[rs.size()]);

		Headers headers = new Headers(v);
		return headers;
	}

	@Override
	public final void close() {
		// body() may return null, making close() throw, so the catch still disconnects.
		try {
			this.body().close();
		} catch (Exception e) {
			// No body to close (an error status): the connection is still disconnected.
			connection.disconnect();

		}
	}

	@Override
	public final String toString() {
		// Always returns an empty string.
		return "";
	}
}
