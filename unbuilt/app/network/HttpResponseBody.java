/*
 * Wraps the connection's input stream in an IoThread so the response can be read as text or
 * closed; closing also disconnects the connection.
 */
package app.network;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public final class HttpResponseBody implements Closeable {
	public final HttpURLConnection connection;
	public final IoThread inputStream;

	public HttpResponseBody(HttpURLConnection connection) throws IOException {
		this.connection = connection;
		// Throws when the connection has no readable input stream, which HttpResponse.body turns
		// into null.
		inputStream = new IoThread(connection.getInputStream(), connection);
	}

	/**
	 * Appends "\n" after every line, so "a\r\nb" becomes "a\nb\n"; the stream is closed after
	 * reading and any failure yields "".
	 */
	public final String readString() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuffer sb = new StringBuffer();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			String result = sb.toString();
			this.close();
			return result;
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public final void close() {
		// Errors are swallowed; if closing the stream throws, disconnect is skipped.
		try {
			inputStream.close();
			connection.disconnect();
		} catch (Exception e) {

		}
	}
}
