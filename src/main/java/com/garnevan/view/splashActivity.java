/*
 * Shows a web page as a splash screen on the first launch within the process, then opens
 * mainMetroActivity and, if the launching intent carries notification extras, opens the screen
 * they name. A static flag picks the path: the first launch waits three seconds on the splash,
 * while later launches skip it. Both paths start the main screen, then call checkNotificatiion,
 * then finish this activity.
 */
package com.garnevan.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.subview.NotificationActivity;
import com.garnevan.subview.battlezone;
import com.garnevan.subview.showcompetition;
import com.garnevan.subview.timesale;

public class splashActivity extends Activity {
	/**
	 * Static, so it lasts across instances of this activity for the life of the process; once
	 * true, later launches go straight to the main screen.
	 */
	private static boolean splashLoaded = false;//first run
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!splashLoaded) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.splash_web);
			WebView wb = (WebView) findViewById(R.id.splash_web);
			wb.setWebViewClient(new WebClientForSplash());
			WebSettings set = wb.getSettings();
			set.setJavaScriptEnabled(true);
			set.setBuiltInZoomControls(true);
			wb.loadUrl(getString(R.string.splash_web));
			// Set before the delay, so a relaunch during the three-second wait already takes the
			// else branch.
			splashLoaded = true;

			// 웹 로딩 3초 후 메인으로 이동
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// The main screen is started before the notification target, so the target
					// opens on top of it.
					startActivity(new Intent(splashActivity.this,mainMetroActivity.class));
					checkNotificatiion();
					splashActivity.this.finish();
				}
			}, 3000);
		} else {
			Intent intent = new Intent(this, mainMetroActivity.class);
			// Brings an existing main screen to the front instead of stacking a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			checkNotificatiion();
			this.finish();
		}
	}

	// notification check
	public void checkNotificatiion() {
		if (getIntent().getExtras() != null) {
			String type = getIntent().getExtras().getString("type");
			if (!GlobalValues.isEmpty(type)) {
				// Type "1" opens a link, using the errorpage string when no link is given; any
				// other type is routed by the "page" extra.
				if (type.equals("1")) {
					String link = getIntent().getExtras().getString("link");
					if (GlobalValues.isEmpty(link)) link = getString(R.string.errorpage);
		    
					Intent intent = new Intent(splashActivity.this, NotificationActivity.class);
					intent.putExtra("link", link);
					// Clearing the task leaves NotificationActivity as the only activity in it,
					// dropping the main screen that was just started.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);	
				} else if (!GlobalValues.isEmpty(getIntent().getExtras().getString("page"))) {					
					Intent intent;
					// A page value that is not a number throws NumberFormatException here.
					int pageNum = Integer.parseInt(getIntent().getExtras().getString("page"));
					String param = getIntent().getExtras().getString("params");
					
					// For example, page "6" opens battlezone on tab 0, while 4, 5 or any other
					// unlisted number falls to NotificationActivity.
					switch(pageNum) {
					case 1 :
						intent = new Intent(splashActivity.this, timesale.class);
						intent.putExtra("tabNum", 0);
						if (!GlobalValues.isEmpty(param)) intent.putExtra("params", param);
						break;	
					
					case 2 :
						intent = new Intent(splashActivity.this, showcompetition.class);
						if (!GlobalValues.isEmpty(param)) intent.putExtra("params", param);
						break;
					
					case 3 :
						intent = new Intent(splashActivity.this, bzstore.class);
						intent.putExtra("modify", false);
						intent.putExtra("type", "a");
						if (!GlobalValues.isEmpty(param)) intent.putExtra("params", param);
						break;						
						
					case 6 :
						intent = new Intent(splashActivity.this, battlezone.class);
						intent.putExtra("tabNum", 0);
						if (!GlobalValues.isEmpty(param)) intent.putExtra("params", param);
						break;
						
					default :
						intent = new Intent(splashActivity.this, NotificationActivity.class);
						if (!GlobalValues.isEmpty(param)) intent.putExtra("params", param);
						break;
					}
					startActivity(intent);				 
				} //else if page exists
			} // if type exists
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Records this activity as mainMetroActivity's current top context while it is in the
		// foreground.
		mainMetroActivity.topContext = this;
	}
	
	class WebClientForSplash extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads each followed link inside the splash WebView itself.
			view.loadUrl(url);
			return true;
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView eView, android.view.KeyEvent event) {
			int keyCode = event.getKeyCode();
			// Left and right on the D-pad step back and forward through the page history;
			// returning false still lets the WebView handle the key.
			if (keyCode == android.view.KeyEvent.KEYCODE_DPAD_LEFT) {
				if (eView.canGoBack())
					eView.goBack();
			} else if (keyCode == android.view.KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (eView.canGoForward())
					eView.goForward();
			}
			return false;
		}
	}

}
