/*
 * Opens the near-club page on the club sale screen by POSTing location and user fields instead of
 * loading a URL.
 */
package com.garnevan.subview;

import android.net.Uri;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;

import org.apache.http.util.EncodingUtils;

// Clubs near the user (main menu, Korean locale). A page like the club sale's.
public class NearClubMap extends battlezone {

	@Override
	protected int titleId() {
		return R.string.NearBZ;
	}

	@Override
	protected void loadPage() {
		webview.getSettings().setGeolocationEnabled(true);
		// Same post as timesale.tryToGetWebView(1)
		String url = getString(R.string.nearClub);
		String paramsValues;
		// Both coordinates must be non-zero to send x and y. For example, latitude 37.5 with
		// longitude 0.0 sends only userId, or empty x and y when logged out.
		if(GlobalValues.latitude!=0.0 && GlobalValues.longitude!=0.0){
			if(!GlobalValues.isLogin())
				paramsValues = "x="+GlobalValues.latitude+"&y="+GlobalValues.longitude;
			else paramsValues = "userId="+Uri.encode(GlobalValues.getUserId())+"&x="+GlobalValues.latitude+"&y="+GlobalValues.longitude;
		}
		else{
			if(GlobalValues.isLogin())
				paramsValues = "userId="+Uri.encode(GlobalValues.getUserId());
			else paramsValues = "x="+""+"&y="+"";
		}
		webview.postUrl(url, EncodingUtils.getBytes(paramsValues, "BASE64"));
	}
}
