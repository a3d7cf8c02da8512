/*
 * Makes a blocking HTTP GET and returns the body as text. doGet builds the query with buildQuery
 * and opens a connection with fixed timeouts and the shared headers from setHeaders. It then reads
 * the whole body with readAll, in the charset that getCharset finds in the Content-Type. Any
 * status other than 200 becomes an OperationFailException, and network errors surface as
 * IOException. Every call opens its own connection.
 */
package com.cyvenor.teacher.http;

import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.Constants;
import com.cyvenor.teacher.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloader 的网络请求：参数拼到地址后面发 GET，返回服务器返回的正文
 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";

	/**
	 * Values are in milliseconds: 15 s to connect, and 30 s without data before a read fails.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;

	private static final int READ_TIMEOUT = 30 * 1000;

	private static final String CHARSET = "UTF-8";

	/**
	 * GET 请求
	 *
	 * @param url    接口地址
	 * @param params 参数，值按 UTF-8 编码
	 * @return 返回的正文
	 * @throws IOException            连接或读取失败
	 * @throws OperationFailException 服务器返回的不是 200
	 */
	public String doGet(String url, HashMap<String, String> params) throws IOException, OperationFailException {
		String query = buildQuery(params);
		String fullUrl = url;
		// An empty query leaves url unchanged. Otherwise "&" joins the query to one already in the
		// url, so "list?page=1" with {k=v} becomes "list?page=1&k=v".
		if (query.length() > 0) {
			fullUrl = url + (url.contains("?") ? "&" : "?") + query;
		}
		LogUtil.d(TAG, fullUrl);

		HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
		try {
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept-Charset", CHARSET);
			setHeaders(conn);

			// The request is sent here. Any non-200 status counts as failure, including another
			// 2xx such as 204.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new OperationFailException("HTTP " + code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			try {
				return readAll(in, getCharset(conn.getContentType()));
			} finally {
				// The stream is closed before the outer finally disconnects, even when reading
				// throws.
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 公共请求头：User-Agent、产品、版本、设备信息
	 */
	private void setHeaders(HttpURLConnection conn) {
		conn.setRequestProperty(Constants.HEADER_USER_AGENT, Constants.HEADER_USER_AGENT_VALUE);
		conn.setRequestProperty(Constants.HEADER_PRODUCT_ID, Constants.HEADER_PRODUCT_ID_VALUE);
		MasterApplication app = MasterApplication.getInstance();
		// Without the application instance, only the two fixed headers are sent.
		if (app != null) {
			putHeader(conn, Constants.VERSIONNAME, app.versionname);
			putHeader(conn, Constants.VERSIONCODE, String.valueOf(app.versioncode));
			putHeader(conn, Constants.DEVICEID, app.deviceid);
			putHeader(conn, Constants.MODEL, app.model);
			putHeader(conn, Constants.RELEASE, app.release);
		}
	}

	private void putHeader(HttpURLConnection conn, String name, String value) {
		// Null or empty values are left out rather than sent as blank headers.
		if (value != null && value.length() > 0) {
			conn.setRequestProperty(name, value);
		}
	}

	private static String buildQuery(HashMap<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Entries with a null key are skipped, and a null value is sent as "k=". HashMap order
			// is not fixed, so the order of parameters in the URL may vary.
			if (entry.getKey() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("&");
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append("=")
					.append(URLEncoder.encode(value, CHARSET));
		}
		return sb.toString();
	}

	private static String getCharset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				// The match ignores case. For example, "application/json; Charset=\"utf-8\""
				// yields utf-8 after trimming and removing the quotes. A missing or empty charset
				// falls back to UTF-8.
				if (part.toLowerCase().startsWith("charset=")) {
					String charset = part.substring("charset=".length()).trim().replace("\"", "");
					if (charset.length() > 0) {
						return charset;
					}
				}
			}
		}
		return CHARSET;
	}

	private static String readAll(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// An unknown charset name throws UnsupportedEncodingException, which is an IOException,
		// and doGet passes it on.
		return new String(out.toByteArray(), charset);
	}
}
