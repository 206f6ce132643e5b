package com.HTTPsSender;

import android.content.Context;

import com.garnevan.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts form requests to the app's server and keeps the last reply body in result.
 */
public class HttpsSender {
	private static HttpsSender instance = null;

	private Context mContext;
	private String encoding = "utf-8";
	public String result = null;

	private HttpsSender(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized HttpsSender getInstance(Context context) {
		if (instance == null)
			instance = new HttpsSender(context);
		return instance;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * POSTs the pairs as a form to server_url + path. A non-2xx status throws IOException.
	 */
	public void sendRequestString(String path, List<? extends NameValuePair> params) throws IOException {
		result = null;
		result = postForm(mContext.getString(R.string.server_url) + path, params, encoding);
	}

	/**
	 * POSTs the pairs as a form, encoded in the given charset, and returns the reply body.
	 */
	public static String postForm(String address, List<? extends NameValuePair> params, String encoding) throws IOException {
		// name=value&name=value, encoded in the chosen charset
		StringBuilder body = new StringBuilder();
		for (NameValuePair pair : params) {
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(pair.getName(), encoding));
			body.append('=');
			body.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), encoding));
		}
		byte[] data = body.toString().getBytes(encoding);

		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
			conn.setFixedLengthStreamingMode(data.length);

			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return readReply(conn, encoding);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The reply body in the given charset. A non-2xx status throws IOException.
	 */
	public static String readReply(HttpURLConnection conn, String encoding) throws IOException {
		int status = conn.getResponseCode();
		if (status < 200 || status >= 300)
			throw new IOException("HTTP " + status + " for " + conn.getURL());

		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1)
			buf.write(chunk, 0, n);
		in.close();
		return new String(buf.toByteArray(), encoding);
	}
}
