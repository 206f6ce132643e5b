/*
 * Downloads the store details page for this package off the UI thread, pulls the version text with
 * a regular expression and compares it with the installed versionName. The listener gets true only
 * when the store version is higher. No match, a network error, a non-2xx status or a non-numeric
 * version part all give false.
 */
package com.garnevan.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.HTTPsSender.HttpsSender;
import com.garnevan.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version name on the store's details page and tells the listener whether it is
 * newer than the installed one.
 */
public class GooglePlayStoreAppVersionNameLoader extends AsyncTask<Void, Void, Boolean> {
	private static final String TAG = "VersionNameLoader";
	/**
	 * Takes the text of the first span after Current Version; DOTALL lets the lazy gap cross line
	 * breaks.
	 */
	private static final Pattern VERSION_PATTERN =
			Pattern.compile("Current Version.*?<span[^>]*>([^<]+)</span>", Pattern.DOTALL);

	private Context mContext;
	private WSCallerVersionListener mListener;

	public GooglePlayStoreAppVersionNameLoader(Context context, WSCallerVersionListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			String page = getPage(mContext.getString(R.string.storeDetailsUrl) + mContext.getPackageName());

			Matcher m = VERSION_PATTERN.matcher(page);
			if (!m.find())
				return false;
			String storeVersion = m.group(1).trim();

			String installedVersion = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0).versionName;

			Log.d(TAG, "store " + storeVersion + ", installed " + installedVersion);
			return compareVersions(storeVersion, installedVersion) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean isNewer) {
		super.onPostExecute(isNewer);
		mListener.onGetResponse(isNewer);
	}

	private String getPage(String address) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			return HttpsSender.readReply(conn, "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Compares dot-separated numbers part by part; a missing part counts as 0.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		// Pads the shorter version with zeros, so 1.2 against 1.2.0 compares 0 with 0 and returns
		// 0. 1.10 against 1.9 returns 1, because parts compare as numbers.
		int len = Math.max(pa.length, pb.length);
		for (int i = 0; i < len; i++) {
			int na = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
			int nb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
			if (na != nb)
				return na < nb ? -1 : 1;
		}
		return 0;
	}
}
