package com.garnevan.subview;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;

import org.apache.http.util.EncodingUtils;

// Clubs near the user (main menu, Korean locale)
public class NearClubMap extends Activity {

	WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearclubwebview);

		ActionBar lActionBar = getActionBar();
		LayoutInflater li = getLayoutInflater();
		View actiontitlelayout = li.inflate(R.layout.actiontitle, null);
		ActionBar.LayoutParams addLayout =
				new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		TextView title = (TextView)actiontitlelayout.findViewById(R.id.actionbar_textview);
		title.setText(getString(R.string.NearBZ));
		lActionBar.setCustomView(actiontitlelayout, addLayout);
		lActionBar.setDisplayShowCustomEnabled(true);
		lActionBar.setDisplayShowTitleEnabled(false);
		lActionBar.setDisplayHomeAsUpEnabled(true);
		lActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
		lActionBar.setHomeButtonEnabled(true);

		webview = (WebView)findViewById(R.id.clubmapwebview);
		webview.setWebViewClient(new WebClient());
		webview.setWebChromeClient(new WebChromeClient());
		WebSettings websettings = webview.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setGeolocationEnabled(true);
		websettings.setDomStorageEnabled(true);
		websettings.setBuiltInZoomControls(true);
		websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Same post as timesale.tryToGetWebView(1)
		String url = getString(R.string.nearClub);
		String paramsValues;
		if(GlobalValues.latitude!=0.0 && GlobalValues.longitude!=0.0){
			if(!GlobalValues.isLogin())
				paramsValues = "x="+GlobalValues.latitude+"&y="+GlobalValues.longitude;
			else paramsValues = "userId="+GlobalValues.getUserId()+"&x="+GlobalValues.latitude+"&y="+GlobalValues.longitude;
		}
		else{
			if(GlobalValues.isLogin())
				paramsValues = "userId="+GlobalValues.getUserId();
			else paramsValues = "x="+""+"&y="+"";
		}
		webview.postUrl(url, EncodingUtils.getBytes(paramsValues, "BASE64"));
	}

	class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.contains("_bzpopUp_")){
				// the part before the marker opens outside
				String firstUrl = url.substring(0, url.indexOf("_bzpopUp_")-1);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(firstUrl)));
			}
			else{
				view.loadUrl(url);
			}
			return true;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
