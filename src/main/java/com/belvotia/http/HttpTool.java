/*
 * Sends one HTTP request with form parameters and returns the whole response body as UTF-8 text:
 * encode builds the query, which goes after "?" for GET or into the body for POST. Connecting and
 * reading each time out after 10 seconds, and failures surface as IOException.
 */
package com.belvotia.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class HttpTool {

	public static final int MODE_GET = 0;
	public static final int MODE_POST = 1;

	/**
	 * 请求url，mode为MODE_GET或MODE_POST，返回应答正文
	 */
	public static String toSring(String url, List<BasicNameValuePair> params,
			int mode) throws IOException, ClassNotFoundException {
		String query = encode(params);
		HttpURLConnection conn = (HttpURLConnection) new URL(
				mode == MODE_POST ? url : url + "?" + query).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		if (mode == MODE_POST) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(query.getBytes("UTF-8"));
			out.close();
		}
		// HttpURLConnection throws here for error statuses, so a 4xx or 5xx reply arrives as an
		// IOException, not as text.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		conn.disconnect();
		return bytes.toString("UTF-8");
	}

	/**
	 * 拼成 name=value&name=value，value经过URL编码
	 */
	public static String encode(List<BasicNameValuePair> params)
			throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		for (BasicNameValuePair pair : params) {
			if (query.length() > 0) {
				query.append('&');
			}
			// Null values become empty and spaces become "+", e.g. a=1, b=null, c="x y" gives
			// a=1&b=&c=x+y; names are not encoded.
			String value = pair.getValue() == null ? "" : pair.getValue();
			query.append(pair.getName()).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		return query.toString();
	}
}
