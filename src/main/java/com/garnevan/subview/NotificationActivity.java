/*
 * Loads one web page for a notification from the launching intent, and lets the back key walk the
 * page history before leaving. pageUrl builds the address and subclasses override it.
 */
package com.garnevan.subview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;

// Page of a notification: its link (error page when empty) + params
public class NotificationActivity extends Activity {

	WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_big);

		webview = (WebView)findViewById(R.id.push_page);
		webview.setWebViewClient(new WebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(pageUrl());
	}

	/**
	 * Builds the link extra, or the error page when isEmpty judges the link empty, followed by the
	 * params extra as it stands with no separator added, so link a with params ?b gives a?b.
	 */
	protected String pageUrl() {
		Intent intent = getIntent();
		String url = intent.getStringExtra("link");
		if(GlobalValues.isEmpty(url))
			url = getString(R.string.errorpage);
		String paramsValues = intent.getStringExtra("params");
		if(!GlobalValues.isEmpty(paramsValues))
			url = url+paramsValues;
		return url;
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
