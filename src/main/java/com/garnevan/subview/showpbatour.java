/*
 * Shows a portrait web page in a WebView by POSTing the device language, the login credentials
 * when the user is logged in, and any extra text from the "params" extra to the URL in
 * R.string.PbatourURL. onCreate reads the extra and calls buildShowCompetiton, which sets the
 * layout before tryToGetWebView looks up the view, so that order matters. WebClient routes each
 * link: streaming links open RealTimeMovieViewActivity through the shared GlobalValues.iTVUrl,
 * while popup-marked, MP4 and PDF links go to external viewers, and other links load in place. The
 * chrome client hands file-picker requests to the system and keeps the pending callback in a field
 * that onActivityResult later answers.
 */
package com.garnevan.subview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.view.mainMetroActivity;

import org.apache.http.util.EncodingUtils;

public class showpbatour extends Activity {
	
	/**
	 * Raw text from the "params" extra, appended directly after the language code, so it must
	 * begin with "&" to form a separate field; e.g. "&id=5" gives "country=en&id=5".
	 */
	public String paramValues = null;
	WebView webview;
	private String lang;
	
	private static final String APP_CODE = "YOUR_APP_CODE";
	private static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Pending callback for the older single-file picker path, set by every openFileChooser
	 * overload.
	 */
	private ValueCallback<Uri> mUploadMessage;	
	private static int tmp_position;
	private Context mContext; 
	/**
	 * Pending callback for the multi-file picker path, set in onShowFileChooser and cleared once
	 * onActivityResult delivers a result.
	 */
	public ValueCallback<Uri[]> uploadMessage;
	public static final int REQUEST_SELECT_FILE = 100;
	
	@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        mContext = this;
	        Intent intent= getIntent();
	        
	        paramValues = intent.getStringExtra("params"); 
	        // The position argument is passed through to tryToGetWebView, whose shown body never
	        // reads it.
	        buildShowCompetiton(1);
	    }

	 public void buildShowCompetiton(int position) {
         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         
         // Must run before tryToGetWebView, which finds R.id.push_page inside this layout.
         this.setContentView(R.layout.push_big);
         
         tryToGetWebView(position);
         
       }
	
	@SuppressLint("SetJavaScriptEnabled") public void tryToGetWebView(int position){

		lang = getResources().getConfiguration().locale.getLanguage();
		String paramsValues;
		webview = (WebView)this.findViewById(R.id.push_page);	
		
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // getHeight is the full display height in pixels, so the WebView is sized to the whole
        // screen height whatever the layout declares.
        int h = display.getHeight();

        ViewGroup.LayoutParams params = webview.getLayoutParams();
          params.height=h;
          webview.setLayoutParams(params);
		
		webview.setWebViewClient(new WebClient());
		webview.setWebChromeClient(new CustomWebChormeClient());
		
        WebSettings websettings = webview.getSettings(); 
        websettings.setJavaScriptEnabled(true); 
        websettings.setBuiltInZoomControls(true);
        websettings.setSupportZoom(true);
        websettings.setPluginState(WebSettings.PluginState.ON_DEMAND); 
        websettings.setSupportMultipleWindows(true);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // This later call overrides the earlier setSupportZoom(true), so zoom support ends up
        // disabled.
        websettings.setSupportZoom(false);
        websettings.setAllowFileAccess(true);
        websettings.setAllowContentAccess(true);            
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH){
        	 // Pins text scaling at 100% so the system font-size setting does not resize page
        	 // text; only applied above ICE_CREAM_SANDWICH.
        	 websettings.setTextZoom(100);
        }
        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
		// Builds the POST body. Logged-in users send URL-encoded id and password first, and every
		// case sends the country plus any extra params; e.g. logged out, lang "ko", params "&t=1"
		// gives "country=ko&t=1".
		if(GlobalValues.isLogin()){
			if(!GlobalValues.isEmpty(paramValues)){
				paramsValues = "userId="+Uri.encode(GlobalValues.getUserId())+"&userPw="+Uri.encode(GlobalValues.getUserPw())+"&country="+lang+paramValues;	
			}else
			    paramsValues = "userId="+Uri.encode(GlobalValues.getUserId())+"&userPw="+Uri.encode(GlobalValues.getUserPw())+"&country="+lang;		
		}else{
			if(!GlobalValues.isEmpty(paramValues)){
			paramsValues = "country="+lang+paramValues;					
			}else
				paramsValues = "country="+lang;	
		}	
		String url = getString(R.string.PbatourURL);
		  // postUrl sends the fields as a POST body, so they do not appear in the page URL.
		  webview.postUrl(url, EncodingUtils.getBytes(paramsValues, "BASE64"));
	}
	 
   /**
    * Shows a two-button confirmation dialog; each button runs the listener passed for it.
    */
   public void showAlert(final String msg, String positive, OnClickListener listener_positive, String negative, OnClickListener listener_negative) {
		Builder builder = new AlertDialog.Builder(this);  
		builder.setMessage(msg);  
		builder.setPositiveButton(positive, listener_positive);  
		builder.setNegativeButton(negative, listener_negative);  
		builder.show(); 
   }
    
   public class WebClient extends WebViewClient {

        public boolean changedUrl = false;
        public String currentUrl;

		@Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        	
        	// Streams are handed to RealTimeMovieViewActivity through the shared
        	// GlobalValues.iTVUrl rather than intent data, with the "from" extra set to 1 and
        	// level_of_realtime set to 2 for that activity.
        	if (url.substring(0,4).equalsIgnoreCase("rtsp")) {
				GlobalValues.iTVUrl = Uri.parse(url);
				Intent intent = new Intent();
				intent.putExtra("from", 1);	
				intent.setClass(mContext, RealTimeMovieViewActivity.class);
		        showpbatour.this.startActivity(intent);		
				
				GlobalValues.level_of_realtime = 2;
				return true;
			}	        	
        	// Compares the last four characters, so a link such as ".../live.m3u8" takes the
        	// stream branch.
        	if(url.substring(url.length()-4, url.length()).equalsIgnoreCase("m3u8")){
				GlobalValues.iTVUrl = Uri.parse(url);
				Intent intent = new Intent();
				intent.putExtra("from", 1);	
				intent.setClass(mContext, RealTimeMovieViewActivity.class);
		        showpbatour.this.startActivity(intent);		
				
				GlobalValues.level_of_realtime = 2;
				return true;
        	}
        	if(url.contains("endtime_games")){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			    startActivity(intent);  
        	}
			else if(url.contains("_bzpopUp_")){
	    		String popupUrl;
	    		int firstIndex = url.indexOf("_bzpopUp_");
	    		if(firstIndex>0)
	    		popupUrl = url.substring(0, firstIndex-1);
	    		else popupUrl=null;
  	    	    Intent intent = new Intent(Intent.ACTION_VIEW, 
			    	 Uri.parse(popupUrl));
			     startActivity(intent); 		    		
	    	}
			else if (url.endsWith("mp4")) {    		// 判断是否是mp4这种格式的多媒体文件
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));    	
				startActivity(intent);
			} 	
			else if (url.endsWith("pdf")) {   
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));    	
				startActivity(intent);
			} 
	    	else {  
	            view.loadUrl(url);  
	    	}                   	
            return true;
        }

    }

    private class CustomWebChormeClient extends WebChromeClient {

    	/**
    	 * Each openFileChooser overload stores its callback in mUploadMessage and launches a
    	 * picker for any file type under FILECHOOSER_RESULTCODE, so only one request on this path
    	 * is pending at a time.
    	 */
    	protected void openFileChooser(ValueCallback uploadFile, String acceptType) {
            mUploadMessage = uploadFile;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"),FILECHOOSER_RESULTCODE);
        }
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Any request still pending is answered with null before the new one is stored, so
            // each callback the WebView handed over gets exactly one answer.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            uploadMessage = filePathCallback;

            Intent intent = fileChooserParams.createIntent();
            try {
            	showpbatour.this.startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                // Clearing the callback and returning false tells the WebView no picker was shown.
                uploadMessage = null;
                return false;
            }
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i,"File Browser"),FILECHOOSER_RESULTCODE);
        }
        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }
       

        //Android WebView Alert创建
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        	// The dialog is non-cancelable, so OK is the only way out and it confirms the
        	// JsResult; the page script stays blocked until then.
        	new AlertDialog.Builder(showpbatour.this).setTitle("AlertDialog").setMessage(message).setPositiveButton(android.R.string.ok,new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setCancelable(false).create().show();
                return true;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results whose code is not FILECHOOSER_RESULTCODE are handled here. On Lollipop and
        // later, a REQUEST_SELECT_FILE result is parsed into a Uri array (null on cancel) and
        // passed to the stored callback, which is then cleared.
        if (requestCode != FILECHOOSER_RESULTCODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                if (requestCode == REQUEST_SELECT_FILE) {
                    if (uploadMessage == null)
                        return;
                    uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                    uploadMessage = null;
                }
            } else {
                if (requestCode == FILECHOOSER_RESULTCODE) {
                    if (null == mUploadMessage)
                        return;
                    Uri result = null;
                    if (intent != null && resultCode == RESULT_OK) {
                        result = intent.getData();
                    }
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        }
    }
    @Override
	public void onResume() {
		super.onResume();	
		// Records this activity in mainMetroActivity.topContext every time it returns to the
		// foreground.
		mainMetroActivity.topContext = this;
	}
    
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) { 
   if (event.getAction() == KeyEvent.ACTION_DOWN)  
    switch (keyCode){ 
    case KeyEvent.KEYCODE_BACK:
    	// With history available, back on the competition list goes back and then clears the
    	// history, and on the iTV index page it closes the activity; on any other page it steps
    	// back one page. With no history, back closes the activity.
    	if (webview.canGoBack()) { 
    		
    		WebBackForwardList mWebBackForwardList = webview.copyBackForwardList();
    		String previousUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()-1).getUrl();
    		
    		String url = webview.getUrl();
    			
    		if(url.contains("new_competition_list.php")){
    			webview.goBack();
    			webview.clearHistory();
    		}
    		else if(url.contains("android_index_itv.php")){
    			finish();      		
    		}      		
    		else    	
    			webview.goBack();               //返回上一层
    		return true; 
    	} 
    	else finish();
     return true; 
    } 
   // Key-up events and all keys other than back fall through to the default handling.
   return super.onKeyDown(keyCode, event); 
  } 
}
