package com.garnevan.data;

import android.os.AsyncTask;
import android.util.Log;

import com.HTTPsSender.HttpsSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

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
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (maps.length > 0 && maps[0] != null) {
				for (Map.Entry<String, String> entry : maps[0].entrySet())
					params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			String reply = HttpsSender.postForm(url, params, "UTF-8");
			Log.d(TAG, url + " -> " + reply);
			return reply;
		} catch (Exception e) {
			Log.e(TAG, "request to " + url + " failed", e);
			return null;
		}
	}
}
