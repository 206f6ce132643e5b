/*
 * Hosted as a tab, this screen POSTs the recommended-games start page into a WebView and uses
 * GlobalValues.level_of_recommand to track whether the user has left that page. Following any link
 * raises the level to 1 and retitles the parent's action bar. At level 1 the back key re-posts the
 * start page and resets the level; at level 0 it asks FinishAction whether to leave. The parent
 * activity must exist and have an action bar, since both title methods use
 * getParent().getActionBar().
 */
package com.garnevan.subview;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.view.mainMetroActivity;
import com.garnevan.view.action.FinishAction;

import org.apache.http.util.EncodingUtils;

// Tab 2 of GarnevanActivity: the recommended-games page.
public class academy extends Activity {
	private Context mContext;
	WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setActionBarTitle();
		buildAcademy(1);
	}

	// The title goes on the parent's (GarnevanActivity) action bar
	public void setActionBarTitle(){
		final ActionBar actionbar = getParent().getActionBar();

		LayoutInflater inflator = this.getLayoutInflater();
		View v = inflator.inflate(R.layout.actiontitle, null);

		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
		TextView Custom_title = (TextView)v.findViewById(R.id.actionbar_textview);
		Custom_title.setText(getString(R.string.RecommandGame));
		actionbar.setCustomView(v, layout);
	}

	// Level 1 titles the home button RecommandGame (GarnevanActivity then calls buildAcademy(2)), level 0 shows "Home".
	public void setActionBarBackPage(int level){
		final ActionBar actionbar = getParent().getActionBar();

		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setIcon(android.R.color.transparent);
		actionbar.setHomeButtonEnabled(true);
		if(level==1){
			actionbar.setTitle(getString(R.string.RecommandGame));
		}else{
			actionbar.setIcon(R.drawable.ic_launcher);
			actionbar.setTitle("Home");
		}
	}

	// Loads the start page: 1 from the tab reload, 2 from the home title.
	public void buildAcademy(int page){
		// Rebuilds the whole layout, so each call replaces the WebView and its history, then
		// resets the level to 0 before loading.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.clubmanagement_webview);
		GlobalValues.level_of_recommand = 0;
		setActionBarBackPage(0);

		tryToGetWebView();
	}

	public void tryToGetWebView(){
		webview = (WebView) findViewById(R.id.club_management);
		webview.setWebViewClient(new WebClient());
		WebSettings set = webview.getSettings();
		set.setJavaScriptEnabled(true);
		set.setBuiltInZoomControls(true);
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// setTextZoom is called only above API 14; it pins page text at 100 percent.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			set.setTextZoom(100);
		}

		postStartPage();
	}

	// Posts the start page with userId and country
	private void postStartPage(){
		String url = getString(R.string.academyUrl);
		// Only the user id is URI-encoded; the country value is sent as returned.
		String postData = "userId=" + Uri.encode(GlobalValues.getUserId())+"&country="+GlobalValues.getCountry();
		webview.postUrl(url,EncodingUtils.getBytes(postData,"BASE64"));
	}

	@Override
	public void onResume(){
		super.onResume();

		// Records this screen as the top context each time it returns to the foreground, and
		// re-applies the custom title on the shared parent bar.
		mainMetroActivity.topContext = this;
		setActionBarTitle();
	}

	// Back: finish at level 0, otherwise back to the start page
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Repeat events from a held key are ignored, so one press acts once.
		if (keyCode== KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if(GlobalValues.level_of_recommand==0){
				new FinishAction().finishAction(mContext);
			}else{
				goToBackPage();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void goToBackPage(){
		GlobalValues.level_of_recommand=0;
		setActionBarBackPage(0);
		postStartPage();
	}

	class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The first link followed from the start page raises the level to 1
			if(GlobalValues.level_of_recommand==0){
				GlobalValues.level_of_recommand=1;
				setActionBarBackPage(1);
			}
			// Returning true after loading the link here keeps navigation inside this WebView.
			view.loadUrl(url);
			return true;
		}
	}
}
