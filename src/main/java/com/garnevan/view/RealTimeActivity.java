/*
 * Shows a web page in a WebView by posting the user id and country to a configured address, and
 * hands streaming links to a separate movie activity. onCreate builds the view through
 * buildBuildiTV and tryToGetWebViewForMyInfo, then sets the shared GlobalValues.level_of_realtime
 * to 0. WebClient raises that level to 1 on the first in-page link and to 2 when it opens the
 * movie activity. onKeyDown reads the level to either finish or reload the start page through
 * goToBackPage. The action bar belongs to the parent activity, so its title and icon are always
 * set through getParent().
 */
package com.garnevan.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.HTTPsSender.HttpsSender;
import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.subview.RealTimeMovieViewActivity;
import com.garnevan.view.action.FinishAction;

import java.util.List;

import org.apache.http.util.EncodingUtils;

public class RealTimeActivity extends Activity{
	private Context mContext;
	WebView webview;
	private static List realtime_list;
	private static List realtime_title_list;
	private static ArrayAdapter<String> adapter;
	protected static HttpsSender httpssender;
	private static int tmp_position=0;
	//AsyncTask Progress
	public static final  int PROGRESS_DIALOG   = 1001;
	static ProgressDialog pd; 
	static AsyncTask<String,String,Boolean> mRegisterTask;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		setActionBarTitle(5);
		GlobalValues.realTimeMovieTitle[0] = "Garnevan iTV >> ";
		
		// The device language code must be stored before buildBuildiTV, because the post body
		// built there reads GlobalValues.getCountry().
		GlobalValues.setCountry(this.getResources().getConfiguration().locale.getLanguage());
		buildBuildiTV(0);
		
		// Reset after the page request starts, so a new instance begins at the root level whatever
		// an earlier visit left in this static field.
		GlobalValues.level_of_realtime = 0;
	}
   
	//Setting Main_ActionBar Title
	public void setActionBarTitle(int GNB){
	    // The title lives on the parent activity's action bar, so this activity must run with a
	    // parent.
	    final ActionBar actionbar = getParent().getActionBar();	
		
	    LayoutInflater inflator = this.getLayoutInflater();
	    View v = inflator.inflate(R.layout.actiontitle, null);
	    
	    ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
	    TextView Custom_title = (TextView)v.findViewById(R.id.actionbar_textview);
		// Only codes 1, 3, 4 and 5 set a string; any other value keeps the text from the inflated
		// layout, and this class itself only passes 5.
		switch(GNB){
		case 1:
			Custom_title.setText(getString(R.string.ClubMovie));
			break;
		case 3:
			Custom_title.setText(getString(R.string.MyPage));
			break;
		case 4:
			Custom_title.setText(getString(R.string.RecommandGame));
			break;
		case 5:
			Custom_title.setText(getString(R.string.BillizoneiTV));
			break;
		}	    
	    // The custom view is replaced on every call, so the title is reapplied each time onResume
	    // runs.
	    actionbar.setCustomView(v, layout);	    
	}
	
	public void setActionBarBackPage(int level){
		final ActionBar actionbar = getParent().getActionBar();
		
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setIcon(android.R.color.transparent);
		actionbar.setHomeButtonEnabled(true);
		// Level 1 (browsing below the start page) shows the iTV title with no icon; every other
		// level shows the launcher icon with the Home title.
		if(level==1){
			actionbar.setTitle(getString(R.string.BillizoneiTV));
			
		}else{
			actionbar.setIcon(R.drawable.ic_launcher);
			actionbar.setTitle("Home");
			
		}
		
	}
	
	public void buildBuildiTV(int onlyhttp){
		// Portrait is forced, then the webview layout is inflated and the action bar reset to its
		// Home state before the page is requested.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.clubmanagement_webview);
		setActionBarBackPage(0);
			
		tryToGetWebViewForMyInfo(onlyhttp);
	}
	
	public void tryToGetWebViewForMyInfo(int onlyhttp) {
		// WebViewClient을 웹뷰 위젯에 추가하는 경우,
		// 웹뷰는 모든 링크를 
		// Webview로 열도록 처리합니다.
		
		webview = (WebView) findViewById(R.id.club_management);
		//layout 크기에 맞게 표시 
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display disp=wm.getDefaultDisplay();

		//높이크기 resize
		DisplayMetrics disp_resize = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(disp_resize);
		// Subtracts twice (60dp + 10px) from the display height; at density 2.0 that is 130px
		// each, so a 1920px display leaves the webview 1920 - 260 = 1660px.
		int value=(int)(60*disp_resize.density+10);

		ViewGroup.LayoutParams params = webview.getLayoutParams();
		params.height = disp.getHeight()-(value*2); 
		webview.setLayoutParams(params);
		// Routes link clicks through WebClient, so stream URLs leave the webview and other pages
		// stay inside it.
		webview.setWebViewClient(new WebClient());
		WebSettings set = webview.getSettings();
		set.setJavaScriptEnabled(true); // 자바스크립트 실행 여부 설정
		set.setBuiltInZoomControls(true);
		// No cache, so each post fetches a fresh page; text zoom is pinned to 100% only on API
		// levels above 14 so system font scaling does not change the page.
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			set.setTextZoom(100);
		}
		// 웹뷰를 통해 원하는 웹페이지를 로드합니다.
		
		String url = getString(R.string.iTV_URL);

		// The user id is URL-encoded so characters like & or = cannot break the form body;
		// goToBackPage rebuilds the same body.
		String postData = "userId=" + Uri.encode(GlobalValues.getUserId())+"&country="+GlobalValues.getCountry();
		webview.postUrl(url,EncodingUtils.getBytes(postData,"BASE64")); // URL 호출 
	}
	
	public void onResume(){
		super.onResume();
		
		// Records this activity as the current top context in a static field of mainMetroActivity
		// each time it comes to the front.
		mainMetroActivity.topContext = this;
		setActionBarTitle(5);
	
	}
	
	//Back key: finish at the top level, otherwise return to the iTV start page
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// 1. 이벤트 발생 시 그 이벤트의 종류(액션)과 코드 값을 이용하여 원하는 작업을 수행한다.
		// 키가 눌린 동작이라면
        if (keyCode== KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
        	// Level 0 is the start page, so back closes through FinishAction; levels 1 and 2 both
        	// reload the start page, and any other level swallows the key. Held-key repeats
        	// (repeat count above 0) fall through to the default handling.
        	if(GlobalValues.level_of_realtime==0){        		
        		new FinishAction().finishAction(mContext);
        		
        		return true;
        	}else if(GlobalValues.level_of_realtime==1){
        		goToBackPage(GlobalValues.level_of_realtime);
        		
        		return true;
        	}else if(GlobalValues.level_of_realtime==2){ // Movie View mode
        		goToBackPage(1);
        		
        		return true;
        	}
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	
	public void goToBackPage(int level){		
		String url = null;		
		String postData = null;
		
		// Only level 1 builds the start-page request; it also resets the level to 0 and the action
		// bar to Home, so from the movie view one back press returns to the start page and the
		// next one finishes.
		if(level==1){// ROOT setting (The first time)				
			url = getString(R.string.iTV_URL);
			postData = "userId=" + Uri.encode(GlobalValues.getUserId())+"&country="+GlobalValues.getCountry();		
			GlobalValues.level_of_realtime=0;
			this.setActionBarBackPage(0);
			
		}
		webview.setTag("0");
		webview.postUrl(url,EncodingUtils.getBytes(postData,"BASE64")); // URL 호출
		
	}
	
	/**
	 * Decides per link whether to stay in the webview or leave for the movie player, updating the
	 * shared level as it goes.
	 */
	class WebClient extends WebViewClient {
		// 새로운 url을 webview에 load 하기 위해 호출
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 1. url이 원하는 것인지 아닌지 확인한다.
			// rtsp로 시작하는지 확인
			
			if (url.substring(0,4).equalsIgnoreCase("rtsp")) {
				// An rtsp link is stored in GlobalValues.iTVUrl before the movie activity starts
				// with from=0, and the level becomes 2 so back later reloads the start page.
				GlobalValues.iTVUrl = Uri.parse(url);
				Intent intent = new Intent();
				intent.putExtra("from", 0);
				intent.setClass(mContext, RealTimeMovieViewActivity.class);
				startActivity(intent);
				
				GlobalValues.level_of_realtime=2;
				// movie view
				
				return true; // 더이상 이 Activity에서 실행을 안함
			}else if(url.substring(url.length()-4,url.length()).equalsIgnoreCase("m3u8")){//m3u8로 끝나면
				// Same hand-off for HLS playlists, matched on the last four characters, e.g. a
				// link ending in live.m3u8.
				GlobalValues.iTVUrl = Uri.parse(url);
				Intent intent = new Intent();
				intent.putExtra("from", 0);
				intent.setClass(mContext, RealTimeMovieViewActivity.class);
				startActivity(intent);
				
				GlobalValues.level_of_realtime=2;
				// movie view
				
				return true; // 더이상 이 Activity에서 실행을 안함
			}else{
				// Only the first in-page link from the start page moves to level 1; deeper links
				// keep that level, so one back press returns straight to the start page.
				if(GlobalValues.level_of_realtime==0){
					setActionBarTitle(5);
					GlobalValues.level_of_realtime=1;		
					
					setActionBarBackPage(GlobalValues.level_of_realtime);
				}			
				// 패스를 포함한 url을 load
				view.loadUrl(url);
				// Loads the link here and returns true so the webview does not also handle it.
				return true;
			}
		}
		
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			// Left and right D-pad keys step back and forward through the webview history when
			// there is a page to go to.
			switch (event.getKeyCode()) {

			/* 뒤로가는 키연산 등록 */
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (view.canGoBack()) {
					view.goBack();
				}
				break;

			/* 앞으로가는 키연산 등록 */
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (view.canGoForward()) {
					view.goForward();
				}
				break;
			}
			// Returning false lets the webview still receive every key, including the two handled
			// above.
			return false;
		}
    }
	
	
	
	
	
}
