/*
 * The whole response is buffered before parsing, and disconnect runs in every outcome, faults and
 * parse errors included.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for ksoap2's HttpTransportSE: calls a SOAP 1.1 service over HTTP (HttpURLConnection):
 * posts the envelope's request with the SOAPAction header and reads the response into the
 * envelope's bodyIn.
 */
public class HttpTransportSE {

	private static final int TIMEOUT = 20000;

	private final String url;

	/** ksoap2's switch for dumping the request and response: the app sets it, nothing here reads it. */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Calls the service. A SOAP fault or an HTTP error is thrown as an IOException; an answer
	 * that is not a SOAP envelope as an XmlPullParserException.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		String request = envelope.write();
		byte[] requestData = request.getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			// Fixed-length mode sends a Content-Length header for the UTF-8 bytes instead of
			// chunking them.
			connection.setFixedLengthStreamingMode(requestData.length);
			OutputStream os = connection.getOutputStream();
			try {
				os.write(requestData);
			} finally {
				os.close();
			}
			int status = connection.getResponseCode();
			InputStream is;
			if (status == HttpURLConnection.HTTP_OK) {
				is = connection.getInputStream();
			} else if (status == HttpURLConnection.HTTP_INTERNAL_ERROR && connection.getErrorStream() != null) {
				// SOAP 1.1 answers a fault with status 500 and the fault in the body.
				is = connection.getErrorStream();
			} else {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			envelope.parse(new ByteArrayInputStream(readAll(is)));
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			is.close();
		}
	}
}
