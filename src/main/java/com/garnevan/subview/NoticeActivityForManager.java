package com.garnevan.subview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;

// Managers' notice popup opened by LoginActivity
public class NoticeActivityForManager extends Activity {

	WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_mgr);

		webview = (WebView)findViewById(R.id.notice_page);
		webview.setWebViewClient(new WebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(getString(R.string.noticeMGRUrl));

		// Hidden for 7 days: store the time, getcanPopupForMGR reads it
		Button hideBtn = (Button)findViewById(R.id.notice_hide);
		hideBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalValues.saveCurrentTimeForMGR();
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
}
