/*
 * Hosts a WebView for a time-sale page and for club pages, with a centered custom ActionBar title
 * that follows the page being shown. onCreate loads R.string.timesaleUrl with the "params" extra
 * appended, and each later link tap goes through WebClient, which opens popup-marked links
 * externally and otherwise retitles the bar from the URL before loading it. getActionBarTitle and
 * setActionBarTitle record the navigation depth in GlobalValues.level_of_timesale (0 top, 1 club
 * main, 2 club sub-page). The back key and the home button read that depth, and tryToGetWebView
 * reads GlobalValues.clubmainId to post to the club-detail page.
 */
package com.garnevan.subview;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.view.mainMetroActivity;

import org.apache.http.util.EncodingUtils;

public class timesale extends Activity {
	
	/**
	 * Appended unchanged to the time-sale URL, so it must carry its own separator, e.g. "?id=3".
	 */
	public String paramsValues = null;
	 WebView webview;	
	 String currentUrl;
	protected Context mMyContext;
	 
	 @Override  
	    public void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        setContentView(R.layout.timesale);
	        mMyContext = this;
	        Bundle extras = getIntent().getExtras(); 
	        // The launching intent must carry an extras Bundle; if "params" itself is missing, the
	        // bare URL is loaded.
	        paramsValues = extras.getString("params");	        	                        	        
	        ActionBar lActionBar = getActionBar(); 	      
	        LayoutInflater li = getLayoutInflater();
	        View actiontitlelayout = li.inflate(R.layout.actiontitle, null);
	        ActionBar.LayoutParams addLayout = 
	                new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	                        ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
	         TextView title = (TextView)actiontitlelayout.findViewById(R.id.actionbar_textview);
	         title.setText(getString(R.string.timesaleTitle));
	         // The inflated text view becomes the centered title, and the default title is hidden
	         // on the next lines.
	         lActionBar.setCustomView(actiontitlelayout, addLayout);
	         lActionBar.setDisplayShowCustomEnabled(true);
	         lActionBar.setDisplayShowTitleEnabled(false);	         
	         lActionBar.setDisplayHomeAsUpEnabled(true);
	         lActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
	         lActionBar.setHomeButtonEnabled(true);   
	         
	         webview = (WebView)findViewById(R.id.timesaleview);
	         Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();	
		    DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int base = (int) (60 * dm.density + 10);
	        base = base*2;
	        int h = display.getHeight()-base;
	        int w = display.getWidth(); 
		    ViewGroup.LayoutParams params = webview.getLayoutParams();
		    addLayout.height=h;
		    webview.setLayoutParams(params);
			webview.setWebViewClient(new WebClient());  	
			webview.setWebChromeClient(new WebChromeClient());
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setGeolocationEnabled(true);
			webview.getSettings().setDatabaseEnabled(true);
			webview.getSettings().setDomStorageEnabled(true);
			webview.getSettings().setAppCacheEnabled(true);
	        WebSettings websettings = webview.getSettings();
	        websettings.setJavaScriptEnabled(true); 
	        websettings.setBuiltInZoomControls(true);
	        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	        // Pins page text at 100% so the system font size does not rescale it; only applied
	        // above ICE_CREAM_SANDWICH.
	        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	        	        websettings.setTextZoom(100);	     
	        	}	        

	        String url;
			if(!GlobalValues.isEmpty(paramsValues)){
				url = getString(R.string.timesaleUrl)+paramsValues;
			} else {
				url = getString(R.string.timesaleUrl);
			}
			webview.loadUrl(url);
	    }  	          

	 @Override
	    public void onPause() {
	        super.onPause();
	    }
	class WebClient extends WebViewClient {
		@Override	    	  
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.contains("_bzpopUp_")){
	    		currentUrl = url;
	    		String firstUrl="";
	    		int firstIndex = url.indexOf("_bzpopUp_");
	    		if(firstIndex>0)
	    		firstUrl = url.substring(0, firstIndex-1);
	    		else firstUrl=null;
	    		
	    			Intent intent = new Intent(Intent.ACTION_VIEW, 
		            		 Uri.parse(firstUrl));    	
		            startActivity(intent);
			}
	    		else{
	            	currentUrl = url;          	
	            	getActionBarTitle(currentUrl);  // 设置Action Bar 标题；       	
	            	view.loadUrl(url);  
	            	}  
	      return true;           
	    }
	        
	    @Override          
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    super.onPageStarted(view, url, favicon);
	    }
	          
	    @Override
	    public void onPageFinished(WebView view, String url) {
	    super.onPageFinished(view, url);       
	    }
	    
	    @Override
	    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) { 
	        int keyCode = event.getKeyCode(); 
	        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && view.canGoBack()) { 
	            view.goBack();
	        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && view.canGoForward()) { 
	            view.goForward();
	        } 
	        return false; 
	    } 

	}
	
	/**
	 * Re-initializes the WebView and posts to one of two pages chosen by position. Position 1
	 * sends coordinates (plus userId when logged in) to the nearby-club page, and position 2 sends
	 * GlobalValues.clubmainId (plus userId) to the club-detail page. Position is also stored in
	 * GlobalValues.currentMyPage.
	 */
	public void tryToGetWebView(int position){

		GlobalValues.currentMyPage = position;
		String url = null;
		if(webview==null){
		webview = (WebView)findViewById(R.id.timesaleview);
		}
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();	
	    DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Reserves twice (60dp + 10px) for bars; e.g. density 2.0 gives (120+10)*2 = 260, so a
        // 1920-pixel-tall display leaves h = 1660.
        int base = (int) (60 * dm.density + 10);
        base = base*2;
        int h = display.getHeight()-base;
        int w = display.getWidth(); 
	    ViewGroup.LayoutParams params = webview.getLayoutParams();
	    params.height=h;
	    webview.setLayoutParams(params);
		webview.setWebViewClient(new WebClient());  	
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setGeolocationEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
        WebSettings websettings = webview.getSettings();
 		
        websettings.setJavaScriptEnabled(true); 
        websettings.setBuiltInZoomControls(true);
        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		
		String postData=null;
		 switch(position){
		 
			case 1:	
				url = getString(R.string.nearClub);
				// If either coordinate is exactly 0.0 there is treated as no location: logged-in
				// users then send only userId, and others send empty fields, "x=&y=".
				if(GlobalValues.latitude!=0.0 && GlobalValues.longitude!=0.0){
					if(!GlobalValues.isLogin())
						postData = "x="+GlobalValues.latitude+"&y="+GlobalValues.longitude;	
					else postData = "userId="+Uri.encode(GlobalValues.getUserId())+"&x="+GlobalValues.latitude+"&y="+GlobalValues.longitude;	
				}
				else{
					if(GlobalValues.isLogin())
					    postData = "userId="+Uri.encode(GlobalValues.getUserId());	
					else postData = "x="+""+"&y="+"";	
				}	
				// The nearby page is the top level, so this resets level_of_timesale to 0.
				setActionBarTitle(1);
				break;
			case 2:	
				url = getString(R.string.clubdetailurl);//增加登录信息
				if(!GlobalValues.isLogin()){
				postData = "clubId="+GlobalValues.clubmainId;
			}
				else{
					postData = "clubId="+GlobalValues.clubmainId+"&userId="+Uri.encode(GlobalValues.getUserId());
				}
				setActionBarTitle(2);

				break;
		 }
			webview.setTag("1");
			webview.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));

	}
	
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The home button picks its target from the bar title text. The nearby-club title reloads
	    // position 1, and the club-main title resets the level and reloads the club detail.
	    // Anything else clears forisAPP and returns to mainMetroActivity with CLEAR_TOP, which
	    // closes the activities above it.
	    switch (item.getItemId()) {

	       case android.R.id.home:	      
	    	   
	    	   if(item.getTitle().equals(getString(R.string.NearBZ))){
	       			tryToGetWebView(1);  	
	    	   }
	    	   else if(item.getTitle().equals(getString(R.string.clubmain))){
	    		   GlobalValues.level_of_timesale = 0;
	    		   tryToGetWebView(2);  
	    	   }
	    	   else {
				   GlobalValues.forisAPP=0;
				   Intent intent=new Intent(this, mainMetroActivity.class);
				   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				   startActivity(intent); 	
			    }    	
	        return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	} 	
	
	/**
	 * Shows a text title beside the home button naming the page it leads back to. Level 1 names
	 * the nearby page and level 2 the club main page; any other value resets level_of_timesale to
	 * 0 and shows the launcher icon with "Home".
	 */
	public void setActionBarBackPage(int level){
		ActionBar bar = getActionBar();
		bar.setDisplayShowTitleEnabled(true);			
		bar.setIcon(android.R.color.transparent);
		bar.setHomeButtonEnabled(true);
		
           switch(level){
    	   case 1:
   		   bar.setTitle(getString(R.string.NearBZ));
      		break;
    	   case 2:
    		  bar.setTitle(getString(R.string.clubmain));
       		break;
    	   default:
    		  GlobalValues.level_of_timesale = 0;
    		  bar.setIcon(R.drawable.ic_launcher);
        		bar.setTitle("Home");
        		break;
    	   }
	}

	/**
	 * Matches URL fragments in order to pick the title and back target, and every club sub-page
	 * sets level 2 with club main as the back target. Returns 1 and leaves the bar untouched when
	 * nothing matches, or 0 after installing the new title view.
	 */
	public int getActionBarTitle(String currentUrl){
		ActionBar bar = getActionBar();
		LayoutInflater li = getLayoutInflater();
		 View actiontitlelayout = li.inflate(R.layout.actiontitle, null);
        ActionBar.LayoutParams addLayout = 
                new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
        TextView titleText = (TextView)actiontitlelayout.findViewById(R.id.actionbar_textview);

        if(currentUrl.contains("clubIntroduce.php")){  //根据URL给Title添加标题      	  
      	  titleText.setText(getString(R.string.clubinformation));
      	  setActionBarBackPage(2);        		
      	  GlobalValues.level_of_timesale = 2;
		}
        else if(currentUrl.contains("clubVideo.php?type=club")){
        	titleText.setText(getString(R.string.gamevideo));
     	    setActionBarBackPage(2);
     	  GlobalValues.level_of_timesale = 2;
		}
        else if(currentUrl.contains("clubVideo.php?type=high")){
        	titleText.setText(getString(R.string.highrunvideo));
     	    setActionBarBackPage(2);
     	  GlobalValues.level_of_timesale = 2;
		}
        else if(currentUrl.contains("realtimeClubLive.php")){
        	titleText.setText(getString(R.string.livescore));
     	    setActionBarBackPage(2);
     	  GlobalValues.level_of_timesale = 2;
		}
        else if(currentUrl.contains("realtimeClubEnd.php")){
        	titleText.setText(getString(R.string.gamerecords));
     	    setActionBarBackPage(2);
     	  GlobalValues.level_of_timesale = 2;
		}
        else if(currentUrl.contains("realtimeClubResult.php")){
        	titleText.setText(getString(R.string.memberrank));
     	    setActionBarBackPage(2);
     	  GlobalValues.level_of_timesale = 2;
		}
        else if(currentUrl.contains("realtimeClubResult.php")){
        	titleText.setText(getString(R.string.memberrank));
     	    setActionBarBackPage(2);
     	  GlobalValues.level_of_timesale = 2;
		}
    	else if(currentUrl.contains("clubDetailPage.php")){        		
    		// Takes the text after "clubId=" (7 characters) up to the next "&"; e.g.
    		// "clubDetailPage.php?clubId=42&t=1" gives "42", and with no "&" the rest of the URL
    		// is kept. tryToGetWebView(2) posts this stored id later.
    		int start = currentUrl.indexOf("clubId=");         		
    		String clubid = currentUrl.substring(start+7);
    		int end = clubid.indexOf("&");
    		if(end>0)
    		GlobalValues.clubmainId = clubid.substring(0, end);        		
    		else GlobalValues.clubmainId = clubid;
    	    titleText.setText(getString(R.string.clubmain));			    
    	    setActionBarBackPage(1);        		
    	    GlobalValues.level_of_timesale = 1; 	   	
        }
        else return 1;        
        bar.setCustomView(actiontitlelayout, addLayout);
			   
		return 0;
	}
	
	/**
	 * Sets the title for pages loaded by tryToGetWebView; for a position other than 1 or 2 the
	 * inflated view is installed with its text unchanged.
	 */
	public void setActionBarTitle(int position){
		 ActionBar bar = getActionBar();
		 LayoutInflater li = getLayoutInflater();
		  View actiontitlelayout = li.inflate(R.layout.actiontitle, null);
		  TextView titleText = null;
          ActionBar.LayoutParams addLayout = 
                  new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                          ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
          titleText = (TextView)actiontitlelayout.findViewById(R.id.actionbar_textview);
		  switch(position){
		  case 1:
			  titleText.setText(getString(R.string.NearBZ));
			  setActionBarBackPage(0);        		
			  GlobalValues.level_of_timesale = 0;
	          break;
		  case 2: 
			  titleText.setText(getString(R.string.clubmain));
			  setActionBarBackPage(1);        		
			  GlobalValues.level_of_timesale = 1;
	          break;
		  }
          bar.setCustomView(actiontitlelayout, addLayout);
	}
	
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) { 


	   switch (keyCode){ 

	   case KeyEvent.KEYCODE_BACK: 
	  // Back steps through WebView history only below the top level; at level 0 it falls through
	  // to the default handling, which finishes the activity.
	  if (webview.canGoBack()&&GlobalValues.level_of_timesale!=0) { 
	   webview.goBack();              //返回上一层 ，此处这步是必须的
	   return true; 
	  } 
	break;

	   } 
	  return super.onKeyDown(keyCode, event); 
	  } 
	  
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Returning true without adding items shows an empty options menu; the ActionBar home
	        // button is still handled in onOptionsItemSelected.
	        return true;
	    }

}
