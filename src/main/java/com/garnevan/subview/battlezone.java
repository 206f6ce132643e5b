/*
 * Shows the club sale web page under a black custom action bar whose Up button returns to
 * mainMetroActivity and clears the screens above it. onCreate gets the title and page from the
 * overridable titleId and loadPage after configuring the WebView, so a subclass such as
 * NearClubMap can reuse the whole screen. Links inside the page load in place unless they contain
 * the _bzpopUp_ marker, and back steps through the page history first.
 */
package com.garnevan.subview;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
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
import com.garnevan.view.mainMetroActivity;

// Club sale page (main menu / push page 6)
public class battlezone extends Activity {

	/**
	 * The params extra; loadPage appends it directly to battlezoneUrl when it is not empty.
	 */
	public String paramsValues = null;
	protected WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timesale);
		paramsValues = getIntent().getStringExtra("params");

		ActionBar lActionBar = getActionBar();
		LayoutInflater li = getLayoutInflater();
		View actiontitlelayout = li.inflate(R.layout.actiontitle, null);
		ActionBar.LayoutParams addLayout =
				new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		TextView title = (TextView)actiontitlelayout.findViewById(R.id.actionbar_textview);
		title.setText(getString(titleId()));
		lActionBar.setCustomView(actiontitlelayout, addLayout);
		lActionBar.setDisplayShowCustomEnabled(true);
		lActionBar.setDisplayShowTitleEnabled(false);
		lActionBar.setDisplayHomeAsUpEnabled(true);
		lActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
		lActionBar.setHomeButtonEnabled(true);

		webview = (WebView)findViewById(R.id.timesaleview);
		webview.setWebViewClient(new WebClient());
		webview.setWebChromeClient(new WebChromeClient());
		WebSettings websettings = webview.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setDomStorageEnabled(true);
		websettings.setBuiltInZoomControls(true);
		websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			websettings.setTextZoom(100);
		}

		// Called last, because loadPage uses the WebView set up above.
		loadPage();
	}

	protected int titleId() {
		return R.string.menu_clubsale;
	}

	protected void loadPage() {
		String url;
		if(!GlobalValues.isEmpty(paramsValues)){
			url = getString(R.string.battlezoneUrl)+paramsValues;
		} else {
			url = getString(R.string.battlezoneUrl);
		}
		webview.loadUrl(url);
	}

	class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.contains("_bzpopUp_")){
				// the part before the marker opens outside
				String firstUrl = url.substring(0, url.indexOf("_bzpopUp_")-1);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(firstUrl));
				startActivity(intent);
			}
			else{
				view.loadUrl(url);
			}
			return true;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// forisAPP is reset to 0 before going home. FLAG_ACTIVITY_CLEAR_TOP finishes the
			// screens above an existing mainMetroActivity instead of stacking a new one.
			GlobalValues.forisAPP=0;
			Intent intent=new Intent(this, mainMetroActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only leaves once the WebView has no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
