/*
 * Shows a notice web page with two buttons: one records that the notice was hidden and closes, the
 * other only closes. Subclasses change the page, the hide button's label and how hiding is
 * recorded by overriding pageUrl, hideText and hide.
 */
package com.garnevan.subview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;

// Notice popup opened by mainMetroActivity.goNotice
public class NoticeActivity extends Activity {

	WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice);

		webview = (WebView)findViewById(R.id.notice_page);
		webview.setWebViewClient(new WebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(getString(pageUrl()));

		Button hideBtn = (Button)findViewById(R.id.notice_hide);
		hideBtn.setText(hideText());
		hideBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				finish();
			}
		});

		Button closeBtn = (Button)findViewById(R.id.notice_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Returns a string resource id, not text; onCreate resolves it with getString before loading.
	 */
	protected int pageUrl() {
		return R.string.noticeUrl;
	}

	protected int hideText() {
		return R.string.noticeHideDay;
	}

	// Hidden for a day: store the time, getcanPopup reads it
	protected void hide() {
		GlobalValues.saveCurrentTime();
	}
}
