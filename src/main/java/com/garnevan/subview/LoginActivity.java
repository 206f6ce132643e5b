/*
 * Shows the login and personal pages in a WebView and keeps the app's shared login and navigation
 * state in step with them. onCreate calls buildLogin, which lays out the screen and has
 * tryToGetWebView POST the login form. Page script then reports login or logout through a bridge
 * object into GlobalValues. The two web clients react to page titles and to navigations: they
 * download videos, hand streams to the player or open outside apps, and set the parent's action
 * bar text. GlobalValues.level_of_myact holds a navigation depth that those clients,
 * setActionBarBackPage and onKeyDown all share, and the back key uses it to choose between
 * finishing, rebuilding the login page and stepping back in web history.
 */
package com.garnevan.subview;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.HTTPsSender.HttpsSender;
import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.data.MyAsyncTask_Https;
import com.garnevan.downloadmovie.DownloadMovieFileDBHandler;
import com.garnevan.downloadmovie.FileCtl;
import com.garnevan.view.action.FinishAction;
import com.garnevan.view.mainMetroActivity;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Expects to run embedded in a parent activity: setActionBarTitle and setActionBarBackPage both
 * reach the action bar through getParent(), which is null for a top-level activity and would throw
 * there.
 */
public class LoginActivity extends Activity{
	
	/**
	 * @상태
	 * 기본 로그인 페이지와 같다.
	 **/
	
	WebView webview;
	/**
	 * Set to this in onCreate; the download, DB and HTTP tasks and the intent builders use it as
	 * their Context.
	 */
	protected Context mContext;
	/**
	 * Created while the activity is constructed on the main thread, so Runnables posted to it run
	 * on the UI thread.
	 */
	Handler handler = new Handler();
	/**
	 * Static slot for the member-info lookup started by checkUserLevel; myAyncTask2 sets it back
	 * to null when it finishes.
	 */
	static AsyncTask<String, String, Boolean> mRegisterTask ;
	/**
	 * Destination of the video being downloaded: onReceivedTitle writes it before starting
	 * InningDownload, and that task reads it for the output stream, the progress text and the DB
	 * record.
	 */
	String filePath ;
	String filename ;
	
	
	
	/**
	 * Update flag parsed from the version-check reply by CheckVersionTask; a failed, empty or
	 * non-numeric reply leaves it at 0.
	 */
	private static int canUpdate = 0 ;	
		
	/*************************************************************************************
	 * @section : 1. 기본 클래스 생성
	 *************************************************************************************/
	protected HttpsSender httpsender = null;
	/**
	 * Rebuilt each time a web view is set up and registered under the script name
	 * MypageJSInterface.
	 */
	private WebViewInterface mWebViewInterface;
	/**
	 * Request code matched in onActivityResult for the API 21+ file chooser, whose answer is an
	 * array of Uris.
	 */
	public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Single-Uri file chooser callback, the counterpart of uploadMessage for releases before API
     * 21.
     */
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;

    /**
     * Created anew in onReceivedTitle just before each download; InningDownload shows, updates and
     * dismisses it, so it must exist before execute is called.
     */
    ProgressDialog mProgressDialog;
    /**
     * Streams one video URL into filePath on a worker thread while publishing percent progress. On
     * success it records the path in the movie DB and builds a thumbnail on the UI thread.
     */
    private class InningDownload extends AsyncTask<String, Integer, String> {
    	/**
    	 * Bytes read so far and the server's content length; onProgressUpdate reads both to build
    	 * its message.
    	 */
    	long total, fileLength;
    	/**
    	 * Non-null marks a failed download; onPostExecute shows it in a toast and then resets it.
    	 */
    	String error_msg = null;
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;

            try {
                // sUrl[0] is the page title that ended in .mp4, which onReceivedTitle passes as
                // the address to fetch.
                URL url = new URL(sUrl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // download the file
                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream( filePath );

                // Copies in 1 KB chunks and writes each one to filePath right after its progress
                // is published.
                byte data[] = new byte[1024];
               
                total = 0;
                int count ;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    fileLength = connection.getContentLength();
                    // The percent is total*100/length, computed in long before the int cast:
                    // 512000 of 1024000 bytes gives 50. When the length is unknown (-1) or 0, the
                    // task reports 0 instead of dividing.
                    publishProgress(fileLength > 0 ? (int) (total * 100 / fileLength) : 0);

                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure in connect, read or write ends the copy. String.valueOf turns a null
                // message into the text null, so error_msg is still set and the failure is still
                // reported.
                e.printStackTrace();
                error_msg = String.valueOf(e.getMessage());
            } finally {
                // Streams are flushed and closed whether or not the copy succeeded; errors while
                // closing are dropped.
                try {
                    if (output != null) {
                        output.flush();
                        output.close();
                    }
                    if (input != null)
                        input.close();
                }
                catch (Exception ignored) {
                }
            }
            // The result is always null; success or failure travels in error_msg.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage(getString(R.string.nowsaving));
            mProgressDialog.show();
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            
            if ( mProgressDialog != null && mProgressDialog.isShowing())
        		mProgressDialog.dismiss();
            
            // On failure only the toast is shown and nothing is recorded; the DB insert and the
            // thumbnail happen only when no exception was caught.
            if (error_msg != null) 
            {
            	Toast.makeText(LoginActivity.this, "Error:" + error_msg, Toast.LENGTH_LONG).show();	
            	error_msg = null;
            }else
            {
            	//@다운로드 및 썸네일을 생성한다. 
            	dbHandler = DownloadMovieFileDBHandler.open(mContext);
        		dbHandler.insertMoviePath(filePath);
        		FileCtl.makeThumbnailImage(filePath );
        		dbHandler.close();
        		dbHandler = null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            mProgressDialog.setProgress(progress[0]);
            // Shows the path and the byte counts, for example ./<path>(512000/1024000).
            mProgressDialog.setMessage("./" + filePath + "(" + total +"/" + fileLength +")" );
            // With an unknown length the percent stays 0, so this completion toast appears only
            // when the content length was known.
            if (progress[0] == 100)
            	Toast.makeText(LoginActivity.this, getString(R.string.DownloadOK) + filePath +")", Toast.LENGTH_LONG).show();
        }
    }
 
	
	
	/**
	 * Address of the page now loading. WebClient.onPageStarted writes it on the UI thread, and
	 * isServerPage reads it from the script bridge thread; volatile makes the latest write visible
	 * there.
	 */
	private volatile String currentUrl ;
	/**
	 * Language code of the device locale, refreshed in buildLogin and sent as the country field of
	 * the login POST.
	 */
	String lang = null;
	/**
	 * Stores the locale language in GlobalValues, seeds PopUpIndex from the saved notice value and
	 * creates the DB handler if none exists, then builds the login page.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		GlobalValues.setCountry(getResources().getConfiguration().locale.getLanguage());
		PopUpIndex = GlobalValues.getNoticeIndexMGR();
		if (dbHandler == null) 
			dbHandler = new DownloadMovieFileDBHandler(mContext);
		buildLogin(1 );
	}
	
	/**
	 * Only when the stored level is -1 does it start myAyncTask2 to fetch the member level from
	 * the server; otherwise the stored level is copied into USER_PRIVILEGES. The task reads the
	 * user ID from GlobalValues, not from its argument.
	 */
	public void checkUserLevel( String userId )
	{
		int privileges = GlobalValues.getUserlevel();
		if (privileges == -1 )
		{
			mRegisterTask = new myAyncTask2().execute( userId );
		}else
			GlobalValues.USER_PRIVILEGES = privileges;
	}
	
	/**
	 * Resets the whole screen: it locks portrait, inflates the layout again so a new WebView
	 * replaces the old one, sets the title and back text, and loads the login page. It is called
	 * from onCreate, from the back key and for the page title close. step is passed on, but
	 * tryToGetWebView does not read it.
	 */
	@SuppressLint("NewApi") 
	public void buildLogin(int step) {
	
		
		lang = getResources().getConfiguration().locale.getLanguage();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.nearclubwebview);
		
		// Resize mode shrinks the layout when the soft keyboard opens, so the login fields stay
		// visible.
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		setActionBarTitle(3);
		// Index 99 falls to the default case of setActionBarBackPage, which shows Home and resets
		// level_of_myact to 0, so the next back press finishes the activity flow.
		setActionBarBackPage(99);
		tryToGetWebView(step);
	}
	
	

	/**
	 * Sends the user's push registration data to the UpdateDeviceToken endpoint in the background.
	 * The user ID, language and token are left out when empty, while the level and os are always
	 * sent. The method returns true at once, before the request completes.
	 */
	public boolean SendDeviceKey()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		if ( !GlobalValues.isEmpty(GlobalValues.getUserId()) )
		{
			map.put("userId", GlobalValues.getUserId() );
		}
		map.put("userLevel", String.valueOf(GlobalValues.getUserlevel() ));
		if ( !GlobalValues.isEmpty(GlobalValues.getCountry()) )
		{
			map.put("lang", GlobalValues.getCountry() );
		}
		map.put("os", "android");
		
		if (!GlobalValues.isEmpty(GlobalValues.token)){
			map.put("deviceToken", GlobalValues.token );
		}
		
		
		new MyAsyncTask_Https( getString(R.string.UpdateDeviceToken) ).execute( map );
		return true;
	}
	
	/*--------------------------------------------------
	 *@webview를 생성한다. 
	 */
	@SuppressLint("NewApi") 
	public void tryToGetWebView(int step ) {

		// Looks up the WebView in the freshly inflated layout, sizes it, wires both clients and
		// the script bridge, then POSTs the login form.
		webview = (WebView) findViewById(R.id.clubmapwebview);
		WindowManager windowManager = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Leaves room for two bars of density*60+10 px each, with the int cast applied before
		// doubling. At density 2.0 this is (120+10)*2 = 260, so a 1920 px display gives a view
		// 1660 px tall.
		int scale = (int) ((metrics.density * 60.0f) + (10 ));
		scale *= 2;
		int calculatedheight = display.getHeight();
		ViewGroup.LayoutParams layoutParams = webview.getLayoutParams();
		layoutParams.height = calculatedheight - scale;
		webview.setLayoutParams(layoutParams);
		// WebClient routes navigations and keeps currentUrl up to date, CustomWebChormeClient
		// reacts to page titles, and the bridge object lets page script report login and logout.
		webview.setWebViewClient(new WebClient());
		webview.setWebChromeClient(new CustomWebChormeClient(this));
		mWebViewInterface = new WebViewInterface(this, webview);
		webview.addJavascriptInterface(mWebViewInterface, "MypageJSInterface");

		WebSettings webSettings = webview.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		// No cache: each load goes to the network, so the login state the page shows comes from
		// the server.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowContentAccess(true);
		
		// setTextZoom exists from API 14; this strict greater-than check applies it from API 15
		// upward, holding text at 100% so the device font scale does not change the page layout.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			webSettings.setTextZoom(100);
		}

		String postData = null;
		String mUrl = getString(R.string.Login_URL);
		
		// With a stored login, the saved ID and password are POSTed so the server signs the user
		// in again, and the member level is checked. Otherwise isLogin=0 asks the server for the
		// blank form.
		if (GlobalValues.isLogin() )
		{
			// Uri.encode percent-escapes the ID and password, so characters such as & or = inside
			// them cannot split the form body.
			postData = "is_mobile=1&userId=" + Uri.encode(GlobalValues.getUserId()) + 
					"&userPw=" + Uri.encode(GlobalValues.getUserPw())+ "&country="+lang + "&isLogin=" + 1 ;
			checkUserLevel( GlobalValues.getUserId());
		}	
		else
			postData = "is_mobile=1&country="+lang+ "&isLogin=" + 0 ;
		
		webview.postUrl(mUrl, EncodingUtils.getBytes(postData, "BASE64"));
	}
	
	/**
	 * Uses the same web view setup as the login page, minus DOM storage, but loads one personal
	 * page chosen by type 1 to 8 and POSTs the user ID and country. Each case sets its own title,
	 * sets the back text to MyPage (7) and sets the level to 1, so one back press returns to the
	 * login page.
	 */
	public void tryToGetWebViewForMyPage(int type) {

		webview = (WebView) findViewById(R.id.clubmapwebview);
		WindowManager windowManager = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int scale = (int) ((metrics.density * 60.0f) + (10 ));
		scale *= 2;
		int calculatedheight = display.getHeight();
		ViewGroup.LayoutParams layoutParams = webview.getLayoutParams();
		layoutParams.height = calculatedheight - scale;
		webview.setLayoutParams(layoutParams);
		webview.setWebViewClient(new WebClient());
		webview.setWebChromeClient(new CustomWebChormeClient(this));
		mWebViewInterface = new WebViewInterface(this, webview);
		webview.addJavascriptInterface(mWebViewInterface, "MypageJSInterface");

		WebSettings webSettings = webview.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowContentAccess(true);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			webSettings.setTextZoom(100);
		}

		String mUrl = null;
		String postData = null;
		
		// For example, type 3 loads myStatisticsURL with title 13, the statistics text, and back
		// text MyPage; types 7 and 8 both use title 19.
		switch (type) {
		
		case 1:
			mUrl = getString(R.string.myGameRecordURL);
			postData = "userId=" + Uri.encode(GlobalValues.getUserId()) + "&country="
					+ GlobalValues.getCountry();
			setActionBarTitle(11);
			setActionBarBackPage(7);
			GlobalValues.level_of_myact = 1;
			break;
		case 2:
			mUrl = getString(R.string.myAVGURL);
			postData = "userId=" + Uri.encode(GlobalValues.getUserId()) + "&country="
					+ GlobalValues.getCountry();
			setActionBarTitle(12);
			setActionBarBackPage(7);
			GlobalValues.level_of_myact = 1;
			break;
		case 3:
			mUrl = getString(R.string.myStatisticsURL);
			postData = "userId=" + Uri.encode(GlobalValues.getUserId()) + "&country="
					+ GlobalValues.getCountry();
			setActionBarTitle(13);
			setActionBarBackPage(7);
			GlobalValues.level_of_myact = 1;
			break;
		case 4:
			mUrl = getString(R.string.myDetailRecordsURL);
			postData = "userId=" + Uri.encode(GlobalValues.getUserId()) + "&country="
					+ GlobalValues.getCountry();
			setActionBarTitle(14);
			setActionBarBackPage(7);
			GlobalValues.level_of_myact = 1;
			break;
		case 5:
			mUrl = getString(R.string.myHighlightVideo);
			postData = "userId=" + Uri.encode(GlobalValues.getUserId()) + "&country="
					+ GlobalValues.getCountry();
			setActionBarTitle(15);
			setActionBarBackPage(7);
			GlobalValues.level_of_myact = 1;
			break;

		case 6:
			mUrl = getString(R.string.voucherURL);
			postData = "userId=" + Uri.encode(GlobalValues.getUserId()) + "&country="
					+ GlobalValues.getCountry();
			setActionBarTitle(18);
			setActionBarBackPage(7);
			GlobalValues.level_of_myact = 1;
			break;
		case 7:
			mUrl = getString(R.string.livescore_URL);
			postData = "userId=" + Uri.encode(GlobalValues.getUserId()) + "&country="
					+ GlobalValues.getCountry();
			setActionBarTitle(19);
			setActionBarBackPage(7);
			GlobalValues.level_of_myact = 1;
			break;
		case 8:
			mUrl = getString(R.string.remoteClubMgr);
			postData = "userId=" + Uri.encode(GlobalValues.getUserId()) + "&country="
					+ GlobalValues.getCountry();
			setActionBarTitle(19);
			setActionBarBackPage(7);
			GlobalValues.level_of_myact = 1;
			break;
		}
		// Tag 1 marks a view loaded from here; onReceivedTitle sets it back to 0 for ordinary
		// pages and for the premium alert page.
		webview.setTag("1");
		webview.postUrl(mUrl, EncodingUtils.getBytes(postData, "BASE64"));
	}
	
	/**
	 * The first argument is shown as the dialog message, not as its title. Each button runs its
	 * own listener, and a null listener only closes the dialog.
	 */
	public void showAlert(String title, String positive, DialogInterface.OnClickListener listener_positive,
			String negative, DialogInterface.OnClickListener listener_negative) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(title);
		alert.setPositiveButton(positive, listener_positive);
		alert.setNegativeButton(negative, listener_negative);
		alert.show();
	}
	
	/**
	 * @설명 : 파일 선택 결과를 웹뷰의 콜백으로 넘긴다.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode != FILECHOOSER_RESULTCODE)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				// On API 21+, FileChooserParams.parseResult turns the chooser result into a Uri
				// array, or null when cancelled. The array goes to uploadMessage, which is then
				// cleared so the page is answered once; with no pending callback the result is
				// ignored.
				if (requestCode == REQUEST_SELECT_FILE)
				{
					if (uploadMessage == null)
						return;
					uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
					uploadMessage = null;
				}
			}else if (requestCode == FILECHOOSER_RESULTCODE)
			{
				if (mUploadMessage == null)
					return;
				Uri result = intent != null && resultCode == RESULT_OK ? intent.getData() : null;
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}
	}
	
	/**
	 * Each method posts finish() through handler, so the activity closes on the UI thread rather
	 * than on the caller's thread.
	 */
	final class JavascriptInterface {
		
		/**
		 * @webview에서 로그인 완료 시 현재 액티비티를 finish 한다.
		 */
		@android.webkit.JavascriptInterface
		public void bzlogin(String id, String pw) { // ** 로그인 성공
			handler.post(new Runnable() {
				public void run() {
					finish();
				}
			});
		}

		public void gotoBZHome() {
			handler.post(new Runnable() {
				public void run() {
					finish();
				}
			});
		}

		public void bzlogout() {
			handler.post(new Runnable() {
				public void run() {
					finish();
				}
			});
		}
	}
	
	/**
	 * Registered as MypageJSInterface; page script calls these methods on the WebView's bridge
	 * thread. Login and logout take effect only when isServerPage accepts the page now loading.
	 */
	public class WebViewInterface {
		private Activity mContext;
		@SuppressWarnings("unused")
		private WebView mAppView;

		public WebViewInterface(Activity activity, WebView view) {
			mAppView = view;
			mContext = activity;
		}

		@android.webkit.JavascriptInterface
		public void gotoBZHome() {

			// Closes the activity; unlike bzlogin and bzlogout, it does not consult isServerPage.
			finish();

		}

		@android.webkit.JavascriptInterface
		public void bzlogout() {
			// A page from another host gets no error; the call simply does nothing.
			if (!isServerPage())
				return;

			// Clears the stored login and sets level_of_myact to 0, so the next back press
			// finishes instead of stepping back.
			GlobalValues.setLogin( false );
			GlobalValues.setUserId("");
			GlobalValues.setUserPw("");
			GlobalValues.setUserlevel(0);
			GlobalValues.level_of_myact = 0;
			
		}

		@android.webkit.JavascriptInterface
		public void bzlogin(String id, String pw, int level ) {
			if (!isServerPage())
				return;
			GlobalValues.setLogin( true );
			GlobalValues.setUserId(id);
			GlobalValues.setUserPw(pw);
			GlobalValues.USER_PRIVILEGES = level;
			GlobalValues.setUserlevel( level );
			SendDeviceKey();
		}

		/**
		 * @메시지 전송용 토스트
		 * @param toast
		 */
		@android.webkit.JavascriptInterface
		public void toastShort(String toast) {
			// Lets the page show a short native toast with its own text.
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		}

	}

	// Only a page from the app's own server may store or clear the login.
	boolean isServerPage() {
		// Reads the volatile field once, so the null check and the parse see the same value. The
		// test compares hosts only: a page on the server_url host matches whatever its path is,
		// and a null URL fails.
		String url = currentUrl;
		return url != null && Uri.parse(getString(R.string.server_url)).getHost().equals(Uri.parse(url).getHost());
	}

	/**
	 * Treats the page title as a signal. close rebuilds the login page, a title ending in .mp4
	 * starts a download, some page names move the navigation level to 2, and other titles record
	 * the page address.
	 */
	private class CustomWebChormeClient extends WebChromeClient {
		
		public boolean changedUrl = false;
		public String fileName = null;
		/**
		 * Separate from LoginActivity.currentUrl: isServerPage reads the activity's field, never
		 * this one.
		 */
		public String currentUrl ;
		private Activity mActivity = null;
		private final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		private View mCustomView;
		private FrameLayout mFullscreenContainer;
		private CustomViewCallback mCustomViewCallback;
		private int mOriginalOrientation;
		
		/**
		 * @생성자
		 * 
		 * @param activity
		 */
		public CustomWebChormeClient(Activity activity) {
			mActivity = activity;
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// The window title is set first, then the checks below run in order and the first
			// match wins.
			getWindow().setTitle(title);
			// close sets level 1 and rebuilds the login page. buildLogin then sets the back text
			// to Home, which brings the level back down to 0.
			if (title.equals("close"))
			{
				GlobalValues.level_of_myact = 1;
				setActionBarTitle(3);
				buildLogin(0);
			}else if (title.endsWith(".mp4") ) 
			{
				// A title ending in .mp4 is both the address to download and the source of the
				// file name.
				fileName = GetFileName( title );
				// Builds <save path>/Garnevan/<name>. Only the part after the last slash is handed
				// to FileCtl.fileNameHandlig together with an open DB handler, and
				// FileCtl.getNewFilePath turns its result into the final filePath.
				filePath = String.format("%s/Garnevan/%s", GlobalValues.getSavePath(), fileName);
				dbHandler = DownloadMovieFileDBHandler.open(mContext);
				filePath = FileCtl.getNewFilePath(FileCtl.fileNameHandlig(   filePath.substring(filePath.lastIndexOf("/") + 1), dbHandler ));
				dbHandler.close();
				dbHandler = null;
				// Horizontal and determinate from 0 to 100, matching the percents InningDownload
				// publishes; it is created here because the task's onPreExecute shows it.
				mProgressDialog = new ProgressDialog(mContext);
		        mProgressDialog.setIndeterminate(false);
		        mProgressDialog.setMax(100);
		        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		        try {
		        	new String(title.getBytes("euc-kr"), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

		        new InningDownload().execute(title);
		        
			}
				else if ( title.indexOf("myinning.php,timestamp") !=  -1 )
			{
				// Level 2 makes the back key walk web history instead of returning to the login
				// page; the back text becomes MyMovie (5).
				GlobalValues.level_of_myact = 2;
				setActionBarTitle(99);
				setActionBarBackPage(5);
			}
			
			else if ( title.indexOf("mypage/playVideo.php") !=  -1 )
			{
				GlobalValues.level_of_myact = 2;
				setActionBarTitle(99);
				setActionBarBackPage(5);
			}
			
			else if ( title.indexOf("mypage/inning_popup.php") !=  -1 )
			{
				GlobalValues.level_of_myact = 2;
				
				setActionBarTitle(99);
				// MYDETAILRECORD is 4, so the back text reads as the detail-info page.
				setActionBarBackPage(MYDETAILRECORD);
			}
				else if  (title.endsWith("#") )
					return;				else if  (GlobalValues.level_of_myact > 1 && title.endsWith("alertPageImg.php"))
				{
					//해당 프리미엄 서비스 페이지이면 여기서 필터링한다. 
					setActionBarBackPage(7);
					// On the premium alert page while level_of_myact is above 1, only the back
					// text changes and the tag is cleared; the level is kept.
					view.setTag("0");
					return;
				}
			else
			{
				// Any other title stores the view's current URL in this client's currentUrl and
				// then lowers the re-titling tag.
				if ( currentUrl != null )
				{
					if ( !currentUrl.equals( title ))
						currentUrl = view.getUrl();
				}
				else
					currentUrl = view.getUrl();
				view.setTag("0");//re - titling flag를 내린다.
					        
			}
		}
		
		/**
		 * URL에서 _Tb 부분을 기준으로 
		 * ...._Tb?_?.mp4와 같은 이름 조합 쌍을 도출한다. 
		 * @param URL
		 * @return
		 */
		public String GetFileName(String URL )
		{
			// Without /inn in the URL, the tenth slash-separated segment is used as the name.
			// Otherwise the name is cut from /inn onward. For a title ending in
			// /inn123_Tb45_7.mp4, tmp is inn123_Tb45_7.mp4 and the prefix keeps one character
			// after _Tb (inn123_Tb4). The last character before .mp4 is 7, so the result is
			// inn123_Tb4_7.mp4.
			int index = URL.indexOf("/inn");
			String date_time_id ;
			if (index == -1)
				date_time_id = URL.split("/")[9];
			else //_Tb부분을 기준으로 한다.
			{
				String tmp =	URL.substring(index +1 , URL.length());
				index = tmp.indexOf("_Tb");
				String prefix = tmp.substring(0, index + 4);
				index = tmp.indexOf(".mp4");
			 
				date_time_id = String.format("%s_%s.mp4", prefix, tmp.substring(index -1, index));
			}
				
				
			return date_time_id;
		}
		

		/*---------------------------------------
		 * Javascript의 Alert이 실행될 시 발동하는 EVENT
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Returns true so the WebView shows no dialog of its own. The dialog cannot be
			// cancelled, so the page resumes only after OK confirms the result.
			if (!LoginActivity.this.isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
				builder.setTitle("").setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								}).setCancelable(false).create().show();
			}
			return true;

		}

		/**
		 * @설명 : Javascript의 Confirm이 실행될 시
		 *      발동하는 EVENT
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			
			// OK confirms and Cancel cancels the JsResult, which the page receives as true or
			// false from confirm().
			if (!LoginActivity.this.isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
				builder.setTitle("")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.cancel();
									}
								}).create().show();
			}
			return true;
		}

	}
	
	/*************************************************************************************
	 * @section : 4. WebViewClient
	 *************************************************************************************/
	public class WebClient extends WebViewClient {
		/**
		 * changedUrl keeps its initial false and is returned where no other route has handled the
		 * URL.
		 */
		public boolean changedUrl = false;
		public String currentUrl ;
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Writes the outer activity's currentUrl, not this client's field of the same name, so
			// isServerPage checks the page that is loading.
			LoginActivity.this.currentUrl = url;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Work happens only for the menu page and only when the user is an administrator
			// (level 3).
			String lang = GlobalValues.getCountry();
			// The next if is this if's whole body, so both conditions must hold.
			if ( url.indexOf("new_mypage/menu.php")	 != -1 )
			if (GlobalValues.USER_PRIVILEGES == 3 ) //관리자 일 경우
			{
				// The version check runs only for Korean, while the notice check always runs.
				// getcanNoticeMGR reads PopUpIndex as it stands now, because NoticeAyncTask has
				// only just been started and updates it later.
				if (lang.equals("ko"))
					new CheckVersionTask().execute( GlobalValues.getUserId(), lang);
				new NoticeAyncTask().execute( GlobalValues.getUserId(), lang);
				if (GlobalValues.getcanNoticeMGR( PopUpIndex ) )
				{
					Intent intent = new Intent( LoginActivity.this ,  NoticeActivityForManager.class);
					startActivity(intent);
				}
				
			}
		}
		
		
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			
			// Routes every navigation. Addresses without _bzpopUp_ are tested in this order:
			// stream addresses go to the player, then kakaolink intents. Store and download pages
			// go to outside apps, and other http(s) pages load here. Card and payment schemes go
			// to their apps or their store pages, and anything else goes to callApp. An address
			// with _bzpopUp_ opens in an outside browser.
			if (!url.contains("_bzpopUp_")) {
				// The match ignores case, so RTSP and rtsp both qualify. The address is handed
				// over in GlobalValues.iTVUrl, not in the intent.
				if (url.substring(0, 4).equalsIgnoreCase("rtsp")) {
					/*----------------------------
					 * Global Values에 url 정보를 담고
					 *  미디어 스트리밍 액티비티로 넘긴다.
					 */
					GlobalValues.iTVUrl = Uri.parse(url);
						
					// The player receives from=0, and level_of_realtime is set to 2 after the
					// activity start is requested.
					Intent intent = new Intent();
					intent.putExtra("from", 0 );
					intent.setClass(mContext, RealTimeMovieViewActivity.class);
					startActivity(intent);
					GlobalValues.level_of_realtime = 2;
					return true; 
				}else if (url.substring(url.length() - 4).equalsIgnoreCase("m3u8")) {
					/*----------------------------
					 * Global Values에 url 정보를 담고
					 *  미디어 스트리밍 액티비티로 넘긴다.
					 */
					GlobalValues.iTVUrl = Uri.parse(url);
						
					// Same hand-off for addresses whose last four characters are m3u8, matched
					// regardless of case.
					Intent intent = new Intent();
					intent.putExtra("from", 0 );
					intent.setClass(mContext, RealTimeMovieViewActivity.class);
					startActivity(intent);
					GlobalValues.level_of_realtime = 2;
					return true; 
				}
				/*-------------
				 * 카카오 톡링크 수신을 위한 예외처리 루틴
				 */
				if (url.startsWith("intent:kakaolink://")) {
					
					try {

						// Parses the intent: URI, restricts it to browsable handlers and strips
						// its component and selector, so it resolves by its action, data and
						// package. If that package has a launcher entry it is started; otherwise
						// its store page opens.
						Intent intent = Intent.parseUri(url,
								Intent.URI_INTENT_SCHEME);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);

						if (getPackageManager().getLaunchIntentForPackage(
								intent.getPackage()) != null) {

							startActivity(intent);
						} else {

							// Bad case. Play Store로 연결한다.
							Intent goMarket = new Intent(Intent.ACTION_VIEW);
							goMarket.setData(Uri.parse("market://details?id="
									+ intent.getPackage()));
							startActivity(goMarket);
						}
						return true;

					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached only when parsing or starting failed; it returns false so the
					// WebView gets the URL back.
					return changedUrl;
				}

	
	// Links to the store and to one download site leave the app through a VIEW intent; if nothing
	// can open them, false lets the WebView try.
	if (url.startsWith("http://") || url.startsWith("https://")) 
	            {
		if (url.contains("market.android.com")
					|| url.contains("m.ahnlab.com/kr/site/download")) 
		{
			
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try 
			{
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				view.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				return false;
			}
			return true;
		}
	}
	// Every other web address is loaded into this view directly, and true is returned so it is not
	// loaded twice. SetBackpageTitle sets the bar and the level from the address.
	if (url.startsWith("http://") || url.startsWith("https://"))
	{
		view.loadUrl(url);
		SetBackpageTitle(url);
		return true;
	}
	/*------------------------------
	 * 카드사 앱 관련 예외루틴
	 */
	  if (url != null) 
      {
		// A URL containing any of these markers of card, security or store apps is handed to
		// callApp to start the matching app.
		if (url.contains("vguard") || url.contains("droidxantivirus")
				|| url.contains("smhyundaiansimclick://")
				|| url.contains("smshinhanansimclick://")
				|| url.contains("smshinhancardusim://")
				|| url.contains("smartwall://")
				|| url.contains("appfree://")
				|| url.contains("v3mobile")
				|| url.endsWith(".apk") || url.contains("market://")
				|| url.contains("ansimclick")
				|| url.contains("market://details?id=com.shcard.smartpay") 
				|| url.contains("shinhan-sr-ansimclick://"))
		{
			return callApp(view, url);
		}
      }
	// Each payment scheme below follows the same pattern. When the app's package is installed, the
	// URL opens in that app with this app's package name as browser application id; when it is
	// not, the user is led to the app's store page.
	if (url.startsWith("smartxpay-transfer://")) {

		if (isPackageInstalled( getApplicationContext() ,"kr.co.uplus.ecredit")) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.putExtra(
					"com.android.browser.application_id",
					getPackageName());
			try 
			{
				view.getContext().startActivity(intent);
				return true;
			} catch (ActivityNotFoundException ex) 
			{ return false;}
			
		} else {
			if (url.substring(0, 4).equalsIgnoreCase("rtsp")) {
				/*----------------------------
				 * Global Values에 url 정보를 담고
				 *  미디어 스트리밍 액티비티로 넘긴다.
				 */
				GlobalValues.iTVUrl = Uri.parse(url);
					
				Intent intent = new Intent();
				intent.setClass(mContext, RealTimeMovieViewActivity.class);
				startActivity(intent);
				GlobalValues.level_of_realtime = 2;
				return true; 
			}else if (url.substring(0, 4).equalsIgnoreCase("m3u8")) {
				/*----------------------------
				 * Global Values에 url 정보를 담고
				 *  미디어 스트리밍 액티비티로 넘긴다.
				 */
				GlobalValues.iTVUrl = Uri.parse(url);
					
				Intent intent = new Intent();
				intent.setClass(mContext, RealTimeMovieViewActivity.class);
				startActivity(intent);
				GlobalValues.level_of_realtime = 2;
				return true; 
			}
			
			// OK opens the payment app's store page and close just dismisses the dialog. true is
			// returned either way, so the WebView does not try the scheme itself.
			showAlert("확인버튼을 누르시면 구글플레이로 이동합니다.", "확인",
					new DialogInterface.OnClickListener() { //confirm
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// 구글마켓연결
							Intent intent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id=kr.co.uplus.ecredit"));
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.putExtra(
									"com.android.browser.application_id",
									getPackageName());
							view.getContext().startActivity(intent);
							overridePendingTransition(0, 0);
						}
					}, "닫기",
					new DialogInterface.OnClickListener() { //cancel
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});
			
			return true;
		}
		
	} else if (url.startsWith("ispmobile://")) {
		// Here the install prompt's OK loads a download page into this web view instead of opening
		// the store.
		if (isPackageInstalled( getApplicationContext() ,"kvp.jjy.MispAndroid320")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.putExtra("com.android.browser.application_id",
					getPackageName());
			try 
			{
				view.getContext().startActivity(intent);
				return true;
			} catch (ActivityNotFoundException ex) 
			{ return false;}
		}else
		{
			showAlert("확인버튼을 누르시면 구글플레이로 이동합니다.", "확인",
					new DialogInterface.OnClickListener() { //confirm
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							view.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
						}
					}, "닫기",
					new DialogInterface.OnClickListener() { //cancel
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});

			return true;
		}
	}else if (url.startsWith("paypin://")) {
		if (isPackageInstalled( getApplicationContext() ,"com.skp.android.paypin") )
		{
			Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(url ));
			intent.addCategory  (Intent.CATEGORY_BROWSABLE);
			intent.putExtra  ("com.android.browser.application_id", getPackageName());
			try 
			{
				view.getContext().startActivity(intent);
				return true;
			} catch (ActivityNotFoundException ex) 
			{ return false;}
			
		}else {
			// Without the app, its store page opens at once, with no prompt.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skp.android.paypin&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5za3AuYW5kcm9pZC5wYXlwaW4iXQ..")  );
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.putExtra( "com.android.browser.application_id" , getPackageName());
			view.getContext().startActivity(intent);
			overridePendingTransition(0, 0);
			return true;
		}	
	} else if (url.startsWith("lguthepay://")) {
		if (isPackageInstalled( getApplicationContext() ,"com.lguplus.paynow") )
		{
			Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(url ));
			intent.addCategory  (Intent.CATEGORY_BROWSABLE);
			intent.putExtra  ("com.android.browser.application_id", getPackageName());
			try 
			{
				startActivity(intent);	
				return true;
			} catch (ActivityNotFoundException ex) 
			{ return false;}
			
		}else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lguplus.paynow")  );
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.putExtra( "com.android.browser.application_id" , getPackageName());
			view.getContext().startActivity(intent);
			overridePendingTransition(0, 0);
			return true;
		}	
	}	
	else {
		// Any other scheme goes to callApp.
		return callApp(view, url);
	}
  }else   {
	  // Opens everything before the marker, minus one more character: for page.php?x=1&_bzpopUp_
	  // the browser gets page.php?x=1.
	  int firstIndex  = url.indexOf("_bzpopUp_");
	  String popupUrl = null;
	  if ( firstIndex  > 0 )
		 popupUrl = url.substring(0, firstIndex - 1 );
     Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(popupUrl));
     intent.addCategory(Intent.CATEGORY_BROWSABLE);
     intent.setComponent(null);
     intent.setSelector(null);
     view.getContext().startActivity(intent);
}


		
		return changedUrl;
	}
	

/**
 * Starts an outside app for a URL. The URL is first parsed as an intent URI, and a parse error is
 * logged and returns false. An intent: URL with no resolving activity sends the user to a store
 * search for the package, if one is named, and returns true; a resolvable one starts with the
 * browsable category and no component or selector. Other schemes open through a plain VIEW intent.
 * A missing handler returns false, so the WebView keeps the URL.
 */
public boolean callApp(WebView view, String url) {

		Intent intent;
		try {
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			Log.e("intent getScheme ===>", "" + intent.getScheme());
			Log.e("intent getDataString=>", "" + intent.getDataString());
		} catch (URISyntaxException ex) {
			Log.e("Browser", "Bad URI " + url + ":" + ex.getMessage());
			return false;
		}

		try {

			if (url.startsWith("intent")) {

				if (getPackageManager().resolveActivity(intent, 0) == null) {
					String packagename = intent.getPackage();
					if (packagename != null) {
						Uri uri = Uri.parse("market://search?q=pname:"
								+ packagename);
						Intent intentByMarket = new Intent(
								Intent.ACTION_VIEW, uri);
						intentByMarket
								.addCategory(Intent.CATEGORY_BROWSABLE);
						intentByMarket.setComponent(null);
						intentByMarket.setSelector(null);
						view.getContext().startActivity(intentByMarket);
					}
					return true;
				}

				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);

				try {
					view.getContext().startActivity(intent);
					return true;
				} catch (ActivityNotFoundException ex) {
					return false;
				}
			} else {
				Uri uri = Uri.parse(url);
				Intent intentByUrl = new Intent( Intent.ACTION_VIEW, uri);
				intentByUrl.addCategory(Intent.CATEGORY_BROWSABLE);
				intentByUrl.setComponent(null);
				intentByUrl.setSelector(null);
				view.getContext().startActivity(intentByUrl);
				return true;
			}

		} catch (ActivityNotFoundException e) {
			Log.e("error ===>", e.getMessage());
			e.printStackTrace();
			return false;
		}

	}

		/**
		 * DPAD left and right move through web history when possible; other keys return false so
		 * the WebView handles them.
		 */
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			/* Doing back/forward is allowed */
			int keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					&& view.canGoBack()) {
				view.goBack();
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
					&& view.canGoForward()) {
				view.goForward();
				return true;
			}
			return false;
		}

		/**
		 * @설명 : Javascript의 Alert 용 다이얼로그를 표시한다.
		 */
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			if (!LoginActivity.this.isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LoginActivity.this);
				builder.setTitle("").setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								}).setCancelable(false).create().show();
			}
			return true;

		}

		/**
		 * @설명 : Javascript의 Confirm 용 다이얼로그를 표시한다.
		 */
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			if (!LoginActivity.this.isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LoginActivity.this);
				builder.setTitle("")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.cancel();
									}
								}).create().show();
			}
			return true;
		}
	
			
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
	 * to false; any package it finds gives true.
	 */
	public static boolean isPackageInstalled(Context ctx, String pkgName) {
	    try {
	        ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        return false;
	    }
	    return true;
	}
	
	public static boolean isWebViewLoading = false;
	public static boolean isMovieLoading = false;
	public static boolean isFileListLoading = false;
	
	/**
	 * Page codes returned by getBackPageUrl. MYDETAILRECORD is also passed to
	 * setActionBarBackPage, where 4 stands for the detail-info text.
	 */
	public int MYINFO = 1;
	public int MYAVG = 2;
	public int MYSTATISTICS = 3;
	public int MYDETAILRECORD = 4;
	public int MYCLUBS = 5;
	
	
	 /**
	  * Created in onCreate, but the download paths open their own handler with open() and set this
	  * field to null after closing, so it can be null later.
	  */
	 DownloadMovieFileDBHandler dbHandler = null; 
	 
	/**
	 * @설명 : 결제 앱에서 돌아왔을 때 결과에 따라 웹뷰의 스크립트를 호출한다.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Payment apps return here with a VIEW intent. Its URI is matched against fixed prefixes
		// to choose which script function the page runs next; other actions and null intents are
		// ignored.
		Log.e("===============", "onNewIntent!!");
		if (intent != null) {
			String action = intent.getAction();
			if (Intent.ACTION_VIEW.equals(action)) {
				Uri uri = intent.getData();
				Log.e("================uri", uri.toString());
				
				// For this prefix the result query parameter decides: success runs doPostProcess,
				// cancel runs doCancelProcess, and anything else, including a missing parameter,
				// runs doNoteProcess.
				if (String.valueOf(uri).startsWith("ISP \u013f\ufffd\ufffd\ufffd\u04bd\ufffd\u0170\ufffd\ufffd\ufffd\ufffd \ufffd\u05be\ufffd\ufffd\u05bc\ufffd\ufffd\ufffd")) {
					String result = uri.getQueryParameter("result");
					if ("success".equals(result))
						webview.loadUrl("javascript:doPostProcess();");
					else if ("cancel".equals(result))
						webview.loadUrl("javascript:doCancelProcess();");
					else
						webview.loadUrl("javascript:doNoteProcess();");
				}
				else if (String.valueOf(uri).startsWith("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00fc \u013f\ufffd\ufffd\ufffd\u04bd\ufffd\u0170\ufffd\ufffd\ufffd\ufffd \ufffd\u05be\ufffd\ufffd\u05bc\ufffd\ufffd\ufffd")) {
				}
				else if (String.valueOf(uri).startsWith("paypin \u013f\ufffd\ufffd\ufffd\u04bd\ufffd\u0170\ufffd\ufffd\ufffd\ufffd \ufffd\u05be\ufffd\ufffd\u05bc\ufffd\ufffd\ufffd")) {
					
					// This prefix always runs doPostProcess without reading a result; the two
					// empty branches take no action.
					webview.loadUrl("javascript:doPostProcess();");
	
					
				}
				else if (String.valueOf(uri).startsWith("paynow \u013f\ufffd\ufffd\ufffd\u04bd\ufffd\u0170\ufffd\ufffd\ufffd\ufffd \ufffd\u05be\ufffd\ufffd\u05bc\ufffd\ufffd\ufffd")) {
				}
			}
		}
		
	}
	
	/**
	 * One Toast is reused, so a new message replaces the text on screen instead of queueing
	 * another toast.
	 */
	Toast toast = null;
	private void showToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			toast.show();
		} else {
			toast.setText(message);
			toast.show();
		}
	}
	
	
	/**
	 * Posts userId and lang to the checkVersion endpoint in euc-kr and turns the trimmed reply
	 * into canUpdate on the UI thread. A missing reply shows a connection toast and gives 0, and
	 * an empty or non-numeric reply gives 0. For example, a reply of " 2" is trimmed to 2.
	 */
	public class CheckVersionTask extends AsyncTask<String, String, Boolean> {
		// Each task keeps its own reply, so one task does not read another's.
		private String _result = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean ret = false;
			String userId = params[0];
			String lang = params[1];
			String resultString =  null;
			try
			{
				String SendFile = getString( R.string.checkVersion );
		
				ArrayList<BasicNameValuePair> nameValues = new ArrayList<BasicNameValuePair>();
				nameValues.add(new BasicNameValuePair("userId", userId ));
				nameValues.add(new BasicNameValuePair("lang", lang ));
				// HttpsSender.getInstance supplies the sender, which is also stored in the outer
				// httpsender field. The reply text is read from its result field once
				// sendRequestString returns.
				httpsender = HttpsSender.getInstance(mContext);
				httpsender.setEncoding("euc-kr");
				httpsender.sendRequestString(SendFile, nameValues);
				resultString = httpsender.result;
			}
			catch ( Exception e )
			{
				_result = null;
				System.out.println("" + e.getMessage());
				e.printStackTrace();
				return ret;
			}
			if ( resultString == null )
				_result = null;	
			else
				_result = resultString.trim();
			// Always returns false; the outcome is carried only in _result.
			return ret;
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			super.onPostExecute(result);
			try
			{
				if (_result == null ) 
				{
					Toast.makeText(LoginActivity.this, getString(R.string.ConnFail2), Toast.LENGTH_LONG).show();
					canUpdate = 0;
				}else	
				{
					
					if (GlobalValues.isEmpty(_result))
					{
						canUpdate = 0 ;
					}else
					{
						try
						{
							
							canUpdate = Integer.parseInt(_result );
						}catch( NumberFormatException nfe )
						{
							canUpdate = 0 ;
						}
						
					}
				}
			} catch (NullPointerException npe )
			{
				canUpdate = 0 ;
			}
		}
	}
	
	
	private static String _seq = null;
	private static String _type = null;
	
	/**
	 * Static notice index: seeded from the saved value in onCreate, replaced by NoticeAyncTask's
	 * reply, and passed to getcanNoticeMGR on the admin menu page.
	 */
	private static int PopUpIndex = 0;
	/**
	 * Same request pattern as CheckVersionTask, sent to notice_checkMGR. The reply becomes
	 * PopUpIndex, with 0 for a missing, empty or non-numeric reply, and a missing reply also shows
	 * the connection toast.
	 */
	public class NoticeAyncTask extends AsyncTask<String, String, Boolean> {
		// Each task keeps its own reply, so one task does not read another's.
		private String _result = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean ret = false;
			String userId = params[0];
			String lang = params[1];
			String resultString =  null;
			try
			{
				String SendFile = getString( R.string.notice_checkMGR );
		
				ArrayList<BasicNameValuePair> nameValues = new ArrayList<BasicNameValuePair>();
				nameValues.add(new BasicNameValuePair("userId", userId ));
				nameValues.add(new BasicNameValuePair("lang", lang ));
				httpsender = HttpsSender.getInstance(mContext);
				httpsender.setEncoding("euc-kr");
				httpsender.sendRequestString(SendFile, nameValues);
				resultString = httpsender.result;
			}
			catch ( Exception e )
			{
				_result = null;
				System.out.println("" + e.getMessage());
				e.printStackTrace();
				return ret;
			}
			if ( resultString == null )
				_result = null;	
			else
				_result = resultString.trim();
			return ret;
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			super.onPostExecute(result);
			try
			{
				if (_result == null ) 
				{
					Toast.makeText(LoginActivity.this, getString(R.string.ConnFail2), Toast.LENGTH_LONG).show();
					PopUpIndex = 0 ;
				}else	
				{					
					if (GlobalValues.isEmpty(_result))
					{
						PopUpIndex = 0 ;
					}else
					{
						try
						{
							
							PopUpIndex = Integer.parseInt(_result );
						}catch( NumberFormatException nfe )
						{
							PopUpIndex = 0 ;
						}
						
					}
				}
			} catch (NullPointerException npe )
			{
				PopUpIndex = 0 ;
			}
		}
	}
	
	/**
	 * Fetches the member record for the stored user ID from /getMemberInfoMobile.action and copies
	 * its name and level into GlobalValues.
	 */
	public class myAyncTask2 extends AsyncTask<String, String, Boolean> {
		// Each task keeps its own reply, so one task does not read another's.
		private String _result = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean ret = false;
			String resultString =  null;
			String SendFile = "/getMemberInfoMobile.action";
			try
			{

				ArrayList<BasicNameValuePair> nameValues = new ArrayList<BasicNameValuePair>();
				nameValues.add(new BasicNameValuePair("userId", GlobalValues.getUserId() ));
				httpsender = HttpsSender.getInstance(mContext);
				httpsender.setEncoding("euc-kr");
				httpsender.sendRequestString(SendFile, nameValues);
				resultString = httpsender.result;
			}
			catch ( Exception e )
			{
				_result = null;
				System.out.println("" + e.getMessage());
				e.printStackTrace();
				return ret;
			}
			if ( resultString == null )
				_result = null;	
			else
				_result = resultString.trim();
			return ret;
		}
		
		@Override
		protected void onPostExecute(Boolean ok) 
		{
			super.onPostExecute(ok);
			
			// A missing reply shows a toast and sets USER_PRIVILEGES to 0 without writing the
			// stored level.
			if (_result == null ) 
			{
				Toast.makeText(LoginActivity.this, getString(R.string.UpdateFail), Toast.LENGTH_LONG).show();
				GlobalValues.USER_PRIVILEGES = 0;
			}else	
			{
						try
						{
							ObjectMapper mapper = new ObjectMapper();
							// The reply must be a JSON object whose level is a string, for example
							// {"name":"...","level":"3"}, which gives level 3. A numeric level
							// fails the String cast, and a missing or non-number level fails
							// parseInt. The catch then leaves the level unchanged, though the name
							// may already be set.
							Map<String, Object> map = (Map<String, Object>)mapper.readValue(_result, HashMap.class);
							
							
							
							GlobalValues.setUserName((String)map.get("name"));
							GlobalValues.USER_PRIVILEGES = Integer.parseInt((String)map.get("level"));
							GlobalValues.setUserlevel(GlobalValues.USER_PRIVILEGES);
						}catch( Exception e )
						{
							e.printStackTrace();
						}
						
					
			}
			
			// Cleared after both success and failure, so the static slot does not keep the
			// finished task.
			mRegisterTask = null;
		}
	}
	/**
	 * Finds which personal page a URL belongs to by testing the resource URLs in the listed order;
	 * the first match wins and an unmatched URL gives 0. For example, a URL containing myAVGURL
	 * gives MYAVG, which is 2.
	 */
	public int getBackPageUrl(String url)
	{
		int index = 0 ;
		if ( url.indexOf(getString( R.string.myGameRecordURL )) !=  -1 )
			index = MYINFO ;
		else if ( url.indexOf(getString( R.string.myAVGURL )) !=  -1 )
			index = MYAVG ;
		else if ( url.indexOf(getString(  R.string.myStatisticsURL )) !=  -1 )
			index = MYSTATISTICS ;
		else if ( url.indexOf(getString(  R.string.myDetailRecordsURL )) !=  -1 )
			index = MYDETAILRECORD;
		else if ( url.indexOf(getString(  R.string.InningVideo )) !=  -1 )
			index =5;
		else if ( url.indexOf(getString(  R.string.myHighlightVideo  )) !=  -1 )
			index =6 ;
		else if ( url.indexOf(getString(  R.string.voucherURL  )) !=  -1 )
			index =7 ;
		else if ( url.indexOf(getString( R.string.livescore_URL  )) !=  -1 )
			index =8 ;
		else if ( url.indexOf(getString( R.string.myHighlightVideo  )) !=  -1 )
			index = 9;
		else if ( url.indexOf("new_mypage/menu.php" ) !=  -1 )
			index = 10;
		return index;
		
	}
	/**
	 * Sets the back text and title for a code from getBackPageUrl, and codes without a case, such
	 * as 0, change nothing. For example, 3 gives back text MyPage and the statistics title. Case 5
	 * changes neither.
	 */
	public void SetBackPage(int index)
	{
		String postData ="";
		switch ( index )
		{
			case 1:setActionBarBackPage(7);
					setActionBarTitle(11);
					break;
					
			case 2:setActionBarBackPage(7);
					setActionBarTitle(12);
					break;
					
			case 3:setActionBarBackPage(7);
					setActionBarTitle(13);
					break;
			case 4:setActionBarBackPage(7);
					setActionBarTitle(14);
					break;
				
			case 5:
					getString( R.string.InningVideo );
					postData  ="userId=" + Uri.encode(GlobalValues.getUserId()) + 
					"&country="+GlobalValues.getCountry();
					break;
			case 6:setActionBarBackPage(7);
					setActionBarTitle(15);
					break;
				
				
			case 7:setActionBarBackPage(7);
					setActionBarTitle(18);
					break;
			case 8:setActionBarBackPage(7);
					setActionBarTitle(19);
					break;
					
			case 9:setActionBarBackPage(5);
					setActionBarTitle(15);
					break;
					
			case 10:setActionBarBackPage(99);	
			 		setActionBarTitle(3);
			 		break;
					
		}
	}
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
       // Handles only the first back press of a hold; repeats and other keys go to the default
       // handling. level_of_myact picks the step: 0 finishes through FinishAction, 1 rebuilds the
       // login page, above 1 steps back in web history, and a negative level also rebuilds the
       // login page.
       if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
       {
    	   /**---------------------------------------------------------------
    	    * @경우
			* 1. webview에서 back이 있으면 현재 접속 페이지를 확인하여 right layout을 결정한다. 
			*
			* 2. webview back이 없으면 로그인 페이지를 다시 만든다. 
    	    */
    	    
    	   /**1. myact 레벨이 0일 경우
			 *1-1. 종료 처리를 진행한다.
			 **/
			if ( GlobalValues.level_of_myact == 0 )
			{
				//Finish action을 진행한다. 
				new FinishAction().finishAction( mContext );
				
				return true;
			}else if ( GlobalValues.level_of_myact == 1 )
			{
				/**
				 *2. 지금 page가 일반 page 일때
				 *2-1 지금은 무조건 로그인 페이지로 이동한다.
				 **/
				GlobalValues.level_of_myact = 0 ;
				// buildLogin sets the back text to Home, so the level ends at 0 and a second back
				// press finishes.
				buildLogin(1);
				return true;
			}
			/**3. 지금 mygameRecord 상에서 detail info나 stat 또는 avg 페이지 이동상태 일떄
			 */
			else if ( GlobalValues.level_of_myact > 1 )
			{
				if ( webview == null ) return true;
				if (webview.canGoBack())
	        	{
					//back 페이지 는 이전페이지 이다.
					WebBackForwardList mWebBackForwardList = webview.copyBackForwardList();
					// canGoBack guarantees a previous entry, so the current index minus 1 is at
					// least 0; the URL of that entry decides the page code.
					int VisitedIndex = mWebBackForwardList.getCurrentIndex();
    				VisitedIndex = VisitedIndex -1; 
    				
    				int index = getBackPageUrl( mWebBackForwardList.getItemAtIndex( VisitedIndex ).getUrl() );
    				// When the previous page is the InningVideo page, the view steps back only
    				// from a facebook.com or myinning.php page; on any other page the press is
    				// used up with no navigation.
    				if ( index == 5 )
					{
    					if ( webview.getUrl().indexOf( "facebook.com" ) != -1 ){
    						webview.goBack();
							GlobalValues.level_of_myact = 1;
						}else if ( webview.getUrl().indexOf( "myinning.php" ) != -1 ) {
  							webview.goBack();
  							GlobalValues.level_of_myact = 1;
  							}
    					
					}else{
						// Otherwise the bar is set for the page being returned to before going
						// back. For example, returning to myStatisticsURL gives code 3, back text
						// MyPage and the statistics title.
						GlobalValues.level_of_myact = 1;
						SetBackPage(index);	
						webview.goBack();
					} 
				}else
				{
					//2. 지금 page가 일반 page 일때 
					//2-1 지금은 무조껀 로그인 페이지로 이동한다. 
					GlobalValues.level_of_myact = 1;
					// With no web history left, the login page is rebuilt.
					buildLogin(1);						
					return true;
				}
				return true;
				
			
			}else
			{
				
				GlobalValues.level_of_myact = 1;
				buildLogin(1);						
				return true;
			}
		}
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Sets the title, back text and level_of_myact from substrings of a URL about to load; the
	 * first match wins. The menu page gets Home and level 0, and most other listed pages get back
	 * text MyPage and level 1. Video and inning pages and the ITV and mobile main pages get level
	 * 2, so back walks web history. Unmatched URLs change nothing.
	 */
	public void SetBackpageTitle( String url ) 
	{
		if (  url.contains("new_mypage/menu.php") )
		{
			// 99 falls to the default back text, which already sets the level to 0; the next line
			// sets it again.
			setActionBarBackPage(99);
			GlobalValues.level_of_myact = 0;
		}else if (url.contains("mypage/mypage.php"))
		{
			setActionBarTitle(11);
			setActionBarBackPage(7);
			GlobalValues.level_of_myact = 1;

		}else if (url.contains("mypage/mydetailgames.php"))
		{
			setActionBarTitle(14);
			setActionBarBackPage(7);
			GlobalValues.level_of_myact = 1;
		}else if (url.contains("mypage/mystatistics.php"))
		{
			setActionBarTitle(13);
			setActionBarBackPage(7);
			GlobalValues.level_of_myact = 1;
		}else if (url.contains("mypage/myaverages.php"))
		{
			setActionBarTitle(12);
			setActionBarBackPage(7); // Mypage
			GlobalValues.level_of_myact = 1;
		}else if (url.contains("mypage/mymovies.php"))
		{
			setActionBarTitle(15);
			setActionBarBackPage(7);
			GlobalValues.level_of_myact = 1;
		}else if (url.contains("mypage/realtime_games.php"))
		{
			setActionBarTitle(19);
			setActionBarBackPage(7);
			GlobalValues.level_of_myact = 1;
		}else if (url.contains("/ITV/?userId="))
		{
			setActionBarTitle(17);
			setActionBarBackPage(7);
			GlobalValues.level_of_myact = 1;
		} else if (url.contains("mypage/alertPageImg.php"))
		{
			setActionBarTitle(18);
			setActionBarBackPage(7);
			GlobalValues.level_of_myact = 1;
		} else if (url.contains("new_mypage/join.php"))
		{
			setActionBarTitle(20);
			setActionBarBackPage(7);
			GlobalValues.level_of_myact = 1;
		}else if (url.contains("mypage/playVideo.php"))
		{
			setActionBarTitle(20);
			setActionBarBackPage(5);
			GlobalValues.level_of_myact = 2;
		}else if (url.contains("myinning.php"))
		{
			setActionBarTitle(20);
			setActionBarBackPage(5);
			GlobalValues.level_of_myact = 2;
		}else if (url.contains("mypage/inning_popup.php"))
		{
			setActionBarTitle(20);
			setActionBarBackPage(MYDETAILRECORD);
			GlobalValues.level_of_myact = 2;
		}
		else if (url.contains("ITV/Itv_m/main.php"))
		{
			setActionBarTitle(20);
			setActionBarBackPage(9);
			GlobalValues.level_of_myact = 2;
		}
		else if (url.contains("mobile/main.php"))
		{
			setActionBarTitle(20);
			setActionBarBackPage(9);
			GlobalValues.level_of_myact = 2;
		}else if (url.contains("new_mypage/join.php"))
		{
			setActionBarTitle(20);
			setActionBarBackPage(7);
			GlobalValues.level_of_myact = 2;

		}
		
		
		
	}
	
	
	  /**
     * @설명 : 현재 어떤 메뉴인지에 따라 actionbar의 title을 설정한다.
     */
    public void setActionBarTitle(int index) {
		// Inflates a fresh title view on each call, sets its text from index, and installs it
		// centred on the parent's action bar. 99 and any index without a case show an empty title.
		ActionBar ab ;
		
			ab = getParent().getActionBar();
			
		LayoutInflater inflater = getLayoutInflater();
		View customView = inflater.inflate(R.layout.actiontitle, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		TextView tView = (TextView) customView.findViewById(R.id.actionbar_textview);
		switch (index) {
		case 1:
			tView.setText(getString(R.string.ClubMovie)); 
			break;
		case 3:
			tView.setText(getString(R.string.MyPage)); 
			break;
		case 4:
			tView.setText(getString(R.string.RecommandGame));
			break;
		case 5:
			tView.setText(getString(R.string.BillizoneiTV));
			break;
		case 16:
			tView.setText(getString(R.string.myClub));
			break;
		case 17:
			tView.setText(getString(R.string.MyClubMGT));
			break;
		case 18:
			tView.setText(getString(R.string.Premium));
			break;
		case 19:
			tView.setText(getString(R.string.LiveScore));
			break;
		case 11:
			tView.setText(getString(R.string.mycareer));
			break;
		case 12:
			tView.setText(getString(R.string.myAvg));
			break;
		case 13:
			tView.setText(getString(R.string.myStatistics));
			break;
		case 14:
			tView.setText(getString(R.string.myDetailInfo));
			break;
		case 15:
			tView.setText(getString(R.string.MyMovie));
			break;
		case 99:
			tView.setText("");
			break;
		default:
			tView.setText("");
			break;
		}

		ab.setCustomView(customView, params);
	}

  
	
	/**
 * @설명 : 각 메뉴에 맞도록 액션바의 백버튼 타이틀을 변경한다.
 */

 @SuppressLint("NewApi") 
public void setActionBarBackPage(int index) 
 {
	// The action bar title shows where back leads. Any index without a case, including 99, shows
	// the launcher icon and Home and also resets level_of_myact to 0, so passing such an index
	// changes the back-key behaviour as a side effect.
	ActionBar ab = getParent().getActionBar();
	ab.setDisplayShowTitleEnabled(true);
	ab.setIcon(android.R.color.transparent);
	ab.setHomeButtonEnabled(true);
	switch (index) {
		case 1:
			ab.setTitle(getString(R.string.mycareer));
			break;
		case 2:
			ab.setTitle(getString(R.string.myAvg));
			break;
		case 3:
			ab.setTitle(getString(R.string.myStatistics));
			break;
		case 4:
			ab.setTitle(getString(R.string.myDetailInfo));
			break;
		case 5:
			ab.setTitle(getString(R.string.MyMovie));
		
			break;
		case 6:
			ab.setTitle(getString(R.string.Premium));
			break;

		case 7 : 
			ab.setTitle(getString(R.string.MyPage));
			break;
		case 8 : 
			ab.setTitle(getString(R.string.LiveScore));
			break;	
		case 9:
			ab.setTitle(getString(R.string.MyClubMGT));
			break;	
		default:
			ab.setIcon(R.drawable.ic_launcher);
			ab.setTitle("Home");
			GlobalValues.level_of_myact = 0;
			break;
		}
	}
 
 
	@Override
	public void onResume() {
		super.onResume();
		// Each return to the foreground stores this activity in mainMetroActivity.topContext.
		mainMetroActivity.topContext = this;
	
	}
	
	
	

}
