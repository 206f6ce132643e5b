/*
 * POSTs the competition page into a WebView with the device language and, when logged in, the
 * user's id and password, then routes clicked links by type. Streams open
 * RealTimeMovieViewActivity through GlobalValues.iTVUrl, _bzpopUp_ links and mp4 or pdf files go
 * to outside apps, and everything else loads in place. Back walks the page history and closes the
 * screen at its start.
 */
package com.garnevan.subview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.view.mainMetroActivity;

import org.apache.http.util.EncodingUtils;

// Competition page (main menu / push page 2)
public class showcompetition extends Activity {

	public String paramValues = null;
	WebView webview;
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		paramValues = getIntent().getStringExtra("params");

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.push_big);
		tryToGetWebView();
	}

	public void tryToGetWebView(){
		// Language code of the current locale, such as en, sent as country.
		String lang = getResources().getConfiguration().locale.getLanguage();
		webview = (WebView)findViewById(R.id.push_page);
		webview.setWebViewClient(new WebClient());
		webview.setWebChromeClient(new WebChromeClient());

		WebSettings websettings = webview.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setJavaScriptCanOpenWindowsAutomatically(true);
		websettings.setSupportZoom(false);
		websettings.setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			websettings.setTextZoom(100);
		}
		websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// userId/userPw only when logged in; params go on the end
		String paramsValues;
		if(GlobalValues.isLogin())
			paramsValues = "userId="+Uri.encode(GlobalValues.getUserId())+"&userPw="+Uri.encode(GlobalValues.getUserPw())+"&country="+lang;
		else
			paramsValues = "country="+lang;
		if(!GlobalValues.isEmpty(paramValues))
			paramsValues = paramsValues+paramValues;

		String url = getString(R.string.competitionUrl);
		webview.postUrl(url, EncodingUtils.getBytes(paramsValues, "BASE64"));
	}

	public class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// streams go to the movie view
			if (url.substring(0,4).equalsIgnoreCase("rtsp") || url.substring(url.length()-4).equalsIgnoreCase("m3u8")) {
				// The Uri goes through the static field, which RealTimeMovieViewActivity reads on
				// start; from=1 marks this screen as the opener.
				GlobalValues.iTVUrl = Uri.parse(url);
				Intent intent = new Intent();
				intent.putExtra("from", 1);
				intent.setClass(mContext, RealTimeMovieViewActivity.class);
				startActivity(intent);
				GlobalValues.level_of_realtime = 2;
			}
			else if(url.contains("_bzpopUp_")){
				String firstUrl = url.substring(0, url.indexOf("_bzpopUp_")-1);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(firstUrl)));
			}
			else if (url.endsWith("mp4") || url.endsWith("pdf")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			else {
				view.loadUrl(url);
			}
			return true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marks this screen as the top context whenever it returns to the foreground.
		mainMetroActivity.topContext = this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack())
				webview.goBack();
			else
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
