/*
 * Runs one form POST off the UI thread through the shared HttpsSender and parses the JSON reply
 * into a HashMap. setContext and setAction must be called before execute, and the context must be
 * an AsyncActivity. Its doBefore hook runs first, then doAfter or doAfterWhenFailed, then
 * postDoAfter, all on the UI thread.
 */
package com.HTTPsSender;

import android.content.Context;
import android.os.AsyncTask;

import com.garnevan.view.AsyncActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Sends one form request in the background and hands the JSON reply, as a Map, to the
 * AsyncActivity hooks of the context.
 */
public class MyAsyncTask_Https extends AsyncTask<String, Void, Map> {
	private Context mContext;
	private String path;
	private List<NameValuePair> params;
	private String encoding;

	public void setContext(Context context) {
		mContext = context;
	}

	public void setAction(String path, List<NameValuePair> params, String encoding) {
		this.path = path;
		this.params = params;
		this.encoding = encoding;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		((AsyncActivity) mContext).doBefore();
	}

	@Override
	protected Map doInBackground(String... args) {
		try {
			HttpsSender sender = HttpsSender.getInstance(mContext);
			// The encoding is set on the single shared sender instance, so it stays in place for
			// later callers too.
			sender.setEncoding(encoding);
			sender.sendRequestString(path, params);
			String s = sender.result;

			ObjectMapper mapper = new ObjectMapper();
			return (Map) mapper.readValue(s, HashMap.class);
		} catch (Exception e) {
			// null reports the failure to onPostExecute
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Map result) {
		super.onPostExecute(result);
		AsyncActivity act = (AsyncActivity) mContext;
		if (result != null)
			act.doAfter(result);
		else
			act.doAfterWhenFailed();
		// postDoAfter runs after either outcome.
		act.postDoAfter();
	}
}
