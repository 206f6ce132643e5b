package com.garnevan.subview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garnevan.R;

// A push with a url (mainMetroActivity.processNoti): title and message above the page
public class PushActivity extends Activity {

	WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_big);
		Intent intent = getIntent();

		// push_big keeps these hidden for its other users
		TextView title = (TextView)findViewById(R.id.push_title);
		title.setText(intent.getStringExtra("title"));
		title.setVisibility(View.VISIBLE);
		TextView message = (TextView)findViewById(R.id.push_message);
		message.setText(intent.getStringExtra("message"));
		message.setVisibility(View.VISIBLE);

		webview = (WebView)findViewById(R.id.push_page);
		webview.setWebViewClient(new WebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(intent.getStringExtra("url"));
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
