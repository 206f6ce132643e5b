package com.garnevan.data;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a map as a UTF-8 form to a full URL in the background. The reply is only logged and
 * failures are never passed to the caller.
 */
public class MyAsyncTask_Https extends AsyncTask<HashMap<String, String>, Void, String> {
	private static final String TAG = "MyAsyncTask_Https";
	private String url;

	public MyAsyncTask_Https(String url) {
		this.url = url;
	}

	@Override
	protected String doInBackground(HashMap<String, String>... maps) {
		HttpURLConnection conn = null;
		try {
			// name=value&name=value in UTF-8
			StringBuilder body = new StringBuilder();
			if (maps.length > 0 && maps[0] != null) {
				for (Map.Entry<String, String> entry : maps[0].entrySet()) {
					if (body.length() > 0)
						body.append('&');
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
					body.append('=');
					body.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
				}
			}
			byte[] data = body.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);

			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			int status = conn.getResponseCode();
			InputStream in = (status >= 200 && status < 300) ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) != -1)
					buf.write(chunk, 0, n);
				in.close();
			}
			String reply = new String(buf.toByteArray(), "UTF-8");
			Log.d(TAG, url + " -> " + status + " " + reply);
			return reply;
		} catch (Exception e) {
			Log.e(TAG, "request to " + url + " failed", e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
