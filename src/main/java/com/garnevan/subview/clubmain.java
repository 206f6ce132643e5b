/*
 * An activity that shows the club pages of the app's server in a WebView and loads them by POSTing
 * the user id, latitude, longitude and language code as form data. onCreate sizes and configures
 * the WebView, registers this class for location updates from every enabled provider and posts the
 * first request, which onLocationChanged repeats until a fix with nonzero coordinates arrives.
 * WebClient routes tapped links to an external viewer, a live-stream activity or the same WebView.
 * ChromeClient starts InningDownload when a page title is an http(s) link ending in .mp4, and also
 * handles file uploads, JavaScript alerts and fullscreen video. GlobalValues is shared state:
 * coordinates, login, club id and level_of_location, which getActionBarTitle and the setActionBar
 * methods keep in step for onKeyDown's back handling.
 */
package com.garnevan.subview;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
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

import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.downloadmovie.DownloadMovieFileDBHandler;
import com.garnevan.downloadmovie.FileCtl;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class clubmain extends Activity implements LocationListener
{
	/**
	 * Looked up in onCreate; tryToGetWebViewForClubMain looks it up again only while it is still
	 * null.
	 */
	WebView webview = null;
	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 500;

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 5;

	/**
	 * Downloads a movie file to filePath and registers it in the download database.
	 */
	private class InningDownload extends AsyncTask<String, Integer, String>
	{
		/**
		 * Bytes written so far; onProgressUpdate shows it next to fileLength.
		 */
		long total = 0;
		/**
		 * Read again from the connection on every pass of the copy loop; it is -1 when the server
		 * sends no length.
		 */
		long fileLength;
		/**
		 * Set only by the catch block; onPostExecute uses it, not the returned value, to choose
		 * between the error toast and registering the file.
		 */
		String error_msg = null;

		/**
		 * Copies the URL in urls[0] into the file named by the activity field filePath in
		 * 1024-byte chunks, so filePath must be set before execute() is called.
		 */
		protected String doInBackground(String... urls)
		{
			int count;
			InputStream input = null;
			OutputStream output = null;

			try
			{
				URL url = new URL(urls[0]);
				// This connection is used only for getContentLength(); the bytes themselves are
				// read from url.openStream().
				URLConnection connection = url.openConnection();
				connection.connect();

				// download the file
				input = new BufferedInputStream(url.openStream());

				output = new FileOutputStream(filePath);

				byte data[] = new byte[1024];


				// read returns -1 at end of stream, which ends the loop; any exception jumps to
				// the catch and leaves the bytes written so far in the file.
				while ((count = input.read(data)) != -1)
				{
					total += count;
					// Progress is a whole percentage: 512000 of 2048000 bytes gives 512000 * 100 /
					// 2048000 = 25, and an unknown length (-1 or 0) always gives 0.
					fileLength = connection.getContentLength();
					// publishing the progress....
					publishProgress(fileLength > 0 ? (int) (total * 100 / fileLength) : 0);
					output.write(data, 0, count);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// String.valueOf keeps error_msg non-null even when the exception has no message,
				// so the error branch in onPostExecute still runs.
				error_msg = String.valueOf(e.getMessage());
			}
			finally
			{
				// Each stream is closed in its own try, so a failure closing the output still lets
				// the input be closed.
				try
				{
					if (output != null)
					{
						output.flush();
						output.close();
					}
				}
				catch (Exception ignored)
				{
				}
				try
				{
					if (input != null)
						input.close();
				}
				catch (Exception ignored)
				{
				}
			}
			// The result is unused; the outcome is passed to onPostExecute through error_msg.
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// mProgressDialog is created and configured by onReceivedTitle just before execute(),
			// so it exists when this runs.
			mProgressDialog.setMessage(getString(R.string.nowsaving));
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// The dialog is dismissed on both success and failure.
			if (mProgressDialog != null && mProgressDialog.isShowing() == true)
			{
				mProgressDialog.dismiss();
			}

			// Only a download that ended without an exception is added to the database.
			if (error_msg != null)
			{
				Toast.makeText(clubmain.this, "Error:" + error_msg, Toast.LENGTH_LONG).show();
				error_msg = null;
			}
			else
			{
				// Register the downloaded file in the database
				dbHandler = DownloadMovieFileDBHandler.open(mMyContext);
				
				// The path is registered first and the thumbnail is made from the finished file,
				// which is complete because doInBackground has returned.
				dbHandler.insertMoviePath(filePath);
				// Create the thumbnail image
				FileCtl.makeThumbnailImage(filePath);
				// The handler is closed and cleared right away; ChromeClient opens the same field
				// again for the next download.
				dbHandler.close();
				dbHandler = null;
			}
		}

		/**
		 * Published the progress
		 *
		 * @param progress
		 */
		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			super.onProgressUpdate(progress);
			// The message shows the path and the raw byte counts, e.g. "./path(512000/2048000)".
			mProgressDialog.setProgress(progress[0]);
			mProgressDialog.setMessage("./" + filePath + "(" + total + "/" + fileLength + ")");

			// Integer division reaches 100 only when total equals fileLength, so a download with
			// an unknown length never shows this toast.
			if (progress[0] == 100)
			{
				Toast.makeText(clubmain.this, getString(R.string.DownloadOK) + filePath + ")",
						Toast.LENGTH_LONG).show();
			}
		}
	}




	/**
	 * Reset in onCreate; once true, onLocationChanged ignores further updates, so the page is
	 * re-posted for at most one nonzero fix.
	 */
	boolean isGetLocationInfo;
	// Declaring a Location Manager
	LocationManager locationManager;
	/**
	 * Set only by getLocationInfo_withInit; reflashlocationinfo re-posts with it.
	 */
	Location location_temp;

	/**
	 * Shared by ChromeClient.onReceivedTitle, which sets it, and InningDownload, which writes to
	 * it, shows it and registers it.
	 */
	String filePath;
	/**
	 * Opened and closed within each use and set back to null afterwards.
	 */
	DownloadMovieFileDBHandler dbHandler = null;
	protected Context mMyContext;
	/**
	 * Created per download in onReceivedTitle and used by InningDownload's callbacks on the UI
	 * thread.
	 */
	ProgressDialog mProgressDialog;
	/**
	 * Request code for the pre-Lollipop openFileChooser overloads, matched in onActivityResult.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;

	/**
	 * Request code for onShowFileChooser on Lollipop and later.
	 */
	public static final int REQUEST_SELECT_FILE = 100;
	/**
	 * Pending Lollipop-style upload callback; it must be answered once, with a value or null, and
	 * is then cleared.
	 */
	public ValueCallback<Uri[]> uploadMessage;







	String filename;
    double latitude; // latitude
    double longitude; // longitude

    

	
	
	
	/**
	 * Builds the page: sets the action bar to the club list, configures the WebView, scans
	 * location providers and POSTs the first request to the club main URL.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		mMyContext = this;
		// Stores the device language code, such as "en", which is sent as the country parameter.
		GlobalValues.setCountry(this.getResources().getConfiguration().locale.getLanguage());
		// These run before super.onCreate and work on getParent().getActionBar(), so this activity
		// relies on a parent activity's action bar.
		setActionBarBackPage(0);
		setActionBarTitle(1);
		GlobalValues.level_of_location = 0;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearclubwebview);
		
		isGetLocationInfo = false;


		WebSettings webSettings;

		webview = (WebView) findViewById(R.id.clubmapwebview);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int height = display.getHeight();
		int width = display.getWidth();
		
		
		/*
		 * Resize the webview according to the screen density
		 */
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The WebView is made shorter than the screen by two 60dp bars plus 10px each, e.g. at
		// density 2.0 dip = 130 and a 1920px screen gives 1920 - 260 = 1660.
		int dip = (int) ((60 * metrics.density) + 10);
		int myhight = height - dip * 2;
		ViewGroup.LayoutParams layoutParams = webview.getLayoutParams();

		
		layoutParams.height = myhight;
		webview.setLayoutParams(layoutParams);
		
		webview.setWebViewClient(new WebClient());
		webview.setWebChromeClient(new ChromeClient(this)
		{

			// Location is granted only when the requesting origin has the same host as the
			// server_url resource; the final false means the decision is not remembered.
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
			{
				// Only the app's own server gets the location.
				callback.invoke(origin, Uri.parse(getString(R.string.server_url)).getHost().equals(Uri.parse(origin).getHost()), false);
			}
		});
		// JavaScript, geolocation and DOM storage are needed by the server pages; LOAD_NO_CACHE
		// below makes every page load go to the network.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setGeolocationEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		
		webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Text zoom is pinned at 100% so the system font size doesn't rescale the pages.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			webSettings.setTextZoom(100);
		}
		String CLUBMAIN_PATH = getString(R.string.clubmainurl);

		// Request for get latitude and longitude
		chkGpsService();
		// chkGpsService only shows a dialog and does not block, so the code below runs with
		// whatever providers are enabled at this moment.
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();

		// Every enabled provider is registered for updates and its last known fix is compared with
		// the others.
		List<String> providers = locationManager.getProviders(true);
		Location loc = null;
		for (String p : providers)
		{
			locationManager.requestLocationUpdates(p, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
			Location l = locationManager.getLastKnownLocation(p);
			// No last known location for this provider
			if (l == null)
			{
				continue;
			}
			// getAccuracy is a radius in meters, so the smaller value is the better fix: 20 beats
			// 150.
			if (loc == null || l.getAccuracy() < loc.getAccuracy())
			{
				// Keep the most accurate last known location
				loc = l;
			}
		}

		String Country = GlobalValues.getCountry();

		// Four POST forms: with or without userId, and with coordinates or with empty x and y when
		// both coordinates are zero.
		String POST = null;
		if (loc != null)
		{
			GlobalValues.latitude = loc.getLatitude();
			GlobalValues.longitude = loc.getLongitude();
			// A zero latitude or longitude is treated as no position.
			if (GlobalValues.latitude != 0 && GlobalValues.longitude != 0)
			{
				if (!GlobalValues.isLogin())
				{
					POST = "x=" + GlobalValues.latitude + "&y=" + GlobalValues.longitude + "&country=" + Country;
				}
				else
				{
					POST = "userId=" + Uri.encode(GlobalValues.getUserId()) + "&x=" + GlobalValues.latitude + "&y="
							+ GlobalValues.longitude + "&country=" + Country;
				}
			}
			else
			{
				if (GlobalValues.isLogin())
				{
					POST = "userId=" + Uri.encode(GlobalValues.getUserId()) + "&country=" + Country;
				}
				else
				{
					// Empty x= and y= parameters with the country are sent when neither a position
					// nor a login is available.
					POST = "x=" + "&y=" + "&country=" + Country;
				}
			}
			// The same URL is posted whether or not a position was found; only the body differs.
			webview.postUrl(CLUBMAIN_PATH, EncodingUtils.getBytes(POST, "BASE64"));
		}
		else
		{
			// With no last known fix anywhere, the coordinates left in GlobalValues by earlier
			// runs are used.
			if (GlobalValues.latitude != 0 && GlobalValues.longitude != 0)
			{

				if (!GlobalValues.isLogin())
				{
					POST = "x=" + GlobalValues.latitude + "&y=" + GlobalValues.longitude + "&country=" + Country;
				}
				else
				{
					POST = "userId=" + Uri.encode(GlobalValues.getUserId()) + "&x=" + GlobalValues.latitude + "&y="
							+ GlobalValues.longitude + "&country=" + Country;
				}

			}
			else
			{
				if (GlobalValues.isLogin())
				{
					POST = "userId=" + Uri.encode(GlobalValues.getUserId()) + "&country=" + Country;
				}
				else
				{
					POST = "x=" + "&y=" + "&country=" + Country;
				}
			}

			
			webview.postUrl(CLUBMAIN_PATH, EncodingUtils.getBytes(POST, "BASE64"));
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Stops updates while paused; onResume registers them again.
		locationManager.removeUpdates(clubmain.this);
	}

	// The updates removed in onPause start again.
	@Override
	public void onResume()
	{
		super.onResume();
		for (String p : locationManager.getProviders(true))
			locationManager.requestLocationUpdates(p, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning true with nothing added shows an empty menu.
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * reflash location data.
	 */
	public boolean reflashlocationinfo()
	{
		// Does nothing unless getLocationInfo_withInit has stored a location; it always returns
		// true.
		if (location_temp != null)
		{
			getLocationInfo(location_temp);
		}
		return true;
	}

	/**
	 * Get Location information from android
	 */
	public void onLocationChanged(Location location)
	{


		TextView longText = (TextView) findViewById(R.id.tv_location);
		String CLUBMAIN_PATH = getString(R.string.clubmainurl);
		String Country = GlobalValues.getCountry();
		String POST = null;

		// If Get Location Return
		if (isGetLocationInfo)
		{
			return;
		}
		




		// Update the stored coordinates
		GlobalValues.latitude = location.getLatitude();
		GlobalValues.longitude = location.getLongitude();




		// The flag is set only for a nonzero fix, so updates with zero coordinates keep re-posting
		// until a real position arrives.
		if (GlobalValues.latitude != 0 && GlobalValues.longitude != 0)
		{
			isGetLocationInfo = true;
		}

		if (GlobalValues.latitude != 0 && GlobalValues.longitude != 0)
		{

			if (!GlobalValues.isLogin())
			{
				POST = "x=" + GlobalValues.latitude + "&y=" + GlobalValues.longitude + "&country=" + Country;
			}
			else
			{
				POST = "userId=" + Uri.encode(GlobalValues.getUserId()) + "&x=" + GlobalValues.latitude + "&y="
						+ GlobalValues.longitude + "&country=" + Country;
			}

		}


		else
		{
			if (GlobalValues.isLogin())
			{
				POST = "userId=" + Uri.encode(GlobalValues.getUserId()) + "&country=" + Country;
			}
			else
			{
				POST = "x=" + "&y=" + "&country=" + Country;
			}
		}

		// Reloads the club list with the new coordinates, replacing the page now shown.
		webview.postUrl(CLUBMAIN_PATH, EncodingUtils.getBytes(POST, "BASE64"));
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	/**
	 * reflash the location info!
	 */
	public void getLocationInfo(Location location)
	{
		// Unlike onCreate and onLocationChanged, the bodies built here carry no country parameter.
		TextView longText = (TextView) findViewById(R.id.tv_location);
		String CLUBMAIN_PATH = getString(R.string.clubmainurl);
		String POST = null;

		if (location != null)
		{
			GlobalValues.latitude = location.getLatitude();
			GlobalValues.longitude = location.getLongitude();
			if (GlobalValues.latitude != 0 && GlobalValues.longitude != 0)
			{
				if (!GlobalValues.isLogin())
				{
					POST = "x=" + GlobalValues.latitude + "&y=" + GlobalValues.longitude;
				}
				else
				{
					POST = "userId=" + Uri.encode(GlobalValues.getUserId()) + "&x=" + GlobalValues.latitude + "&y="
							+ GlobalValues.longitude;
				}
			}
			else
			{
				if (GlobalValues.isLogin())
				{
					POST = "userId=" + Uri.encode(GlobalValues.getUserId());
				}
				else
				{
					POST = "x=" + "&y=";
				}
			}
			webview.postUrl(CLUBMAIN_PATH, EncodingUtils.getBytes(POST, "BASE64"));
		}
		else
		{
			// Without a location the page is fetched with a plain GET and no form data.
			webview.loadUrl(CLUBMAIN_PATH);
		}
	}

	/**
	 * Repeats onCreate's provider scan and registration, but also stores the chosen fix in
	 * location_temp and posts without a country parameter.
	 */
	public void getLocationInfo_withInit()
	{
		String CLUBMAIN_PATH = getString(R.string.clubmainurl);

		chkGpsService();
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		List<String> providers = locationManager.getProviders(true);
		Location loc = null;
		for (String p : providers)
		{
			locationManager.requestLocationUpdates(p, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
			Location l = locationManager.getLastKnownLocation(p);
			// No last known location for this provider
			if (l == null)
			{
				continue;
			}
			if (loc == null || l.getAccuracy() < loc.getAccuracy())
			{
				// Keep the most accurate last known location
				loc = l;
			}
		}
		String POST = null;
		if (loc != null)
		{
			location_temp = loc;
			GlobalValues.latitude = loc.getLatitude();
			GlobalValues.longitude = loc.getLongitude();
			if (GlobalValues.latitude != 0 && GlobalValues.longitude != 0)
			{
				if (!GlobalValues.isLogin())
				{
					POST = "x=" + GlobalValues.latitude + "&y=" + GlobalValues.longitude;
				}
				else
				{
					POST = "userId=" + Uri.encode(GlobalValues.getUserId()) + "&x=" + GlobalValues.latitude + "&y="
							+ GlobalValues.longitude;
				}
			}
			else
			{
				if (GlobalValues.isLogin())
				{
					POST = "userId=" + Uri.encode(GlobalValues.getUserId());
				}
				else
				{
					POST = "x=" + "&y=";
				}
			}
			webview.postUrl(CLUBMAIN_PATH, EncodingUtils.getBytes(POST, "BASE64"));
		}
		else
		{
			webview.loadUrl(CLUBMAIN_PATH);
		}
	}

	private boolean chkGpsService()
	{
		// The value is a comma-separated list of enabled providers, such as "gps,network".
		String gps = android.provider.Settings.Secure.getString(getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		
		// Both gps and network must be listed; with either one missing the dialog is shown.
		if (!(gps.matches(".*gps.*") && gps.matches(".*network.*")))
		{

			// Ask the user to enable location providers
			AlertDialog.Builder locationDialog = new AlertDialog.Builder(clubmain.this);
			locationDialog.setTitle(getString(R.string.locationSetting));
			locationDialog.setMessage(getString(R.string.locationSettingMsg));
			// OK opens the system location settings; NO just closes the dialog.
			locationDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Open the location settings
					Intent GPSIntent = new Intent();
					GPSIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					GPSIntent.addCategory(Intent.CATEGORY_DEFAULT);
					startActivity(GPSIntent);
				}
			}).setNegativeButton("NO", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			}).create().show();
			// Both callers ignore the result.
			return false;
		}
		else
		{
			return true;
		}
	}

	
	
	/**
	 * Decides for each link tapped in the WebView where it opens, and always returns true so the
	 * WebView never loads a URL on its own.
	 */
	class WebClient extends WebViewClient
	{
		String currentURL;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// A URL with the _bzpopUp_ marker is handed to an external viewer instead of the
			// WebView.
			if (url.contains("_bzpopUp_"))
			{
				// Open the part before the popup marker in an external viewer
				currentURL = url;

				int firstIndex = url.indexOf("_bzpopUp_");
				String path = null;
				if (firstIndex > 0)
				{
					path = url.substring(0, firstIndex - 1);
				}
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
				clubmain.this.startActivity(it);
			}
			
			else if (url.substring(0, 4).equalsIgnoreCase("rtsp"))
			{
				// rtsp links play in RealTimeMovieViewActivity, which receives the stream URL
				// through GlobalValues.iTVUrl, not through the intent.
				GlobalValues.iTVUrl = Uri.parse(url);
				Intent intent = new Intent();
				intent.putExtra("from", 0);
				intent.setClass(clubmain.this.mMyContext, RealTimeMovieViewActivity.class);
				startActivity(intent);
				GlobalValues.level_of_realtime = 2;
				return true;
			}

			else if (url.substring(url.length() - 4, url.length()).equalsIgnoreCase("m3u8"))
			{
				// URLs ending in m3u8 take the same route as rtsp links.
				GlobalValues.iTVUrl = Uri.parse(url);
				Intent intent = new Intent();
				intent.putExtra("from", 0);
				intent.setClass(clubmain.this.mMyContext, RealTimeMovieViewActivity.class);
				startActivity(intent);
				GlobalValues.level_of_realtime = 2;
				return true;
			}
			else
			{
				// Other links load in the same WebView after the action bar is updated for them.
				currentURL = url;
				getActionBarTitle(currentURL);
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
		}
	}

	/**
	 * Extends WebChromeClient with downloads triggered by the page title, file upload dialogs,
	 * JavaScript alerts and fullscreen custom views.
	 */
	public class ChromeClient extends WebChromeClient
	{
		/**
		 * fileName holds the name GetFileName made for the latest download.
		 */
		public boolean changedUrl = false;
		public String fileName = null;
		public String currentUrl;
		private Activity mActivity;

		public ChromeClient(Activity activity)
		{
			mActivity = activity;
		}

		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			// The window title follows the page title before the download check.
			getWindow().setTitle(title);
			/*
			 * A title ending in .mp4 is a movie to download
			 */
			if (title.endsWith(".mp4") && isHttpUrl(title))
			{
				// The title itself is the download URL; both the file name and the source come
				// from it.
				fileName = GetFileName(title);
				// The first path is built only to take its last segment, the file name, from it.
				filePath = String.format("%s/Garnevan/%s", GlobalValues.getSavePath(), fileName);
				dbHandler = DownloadMovieFileDBHandler.open(mMyContext);
				// FileCtl turns the file name, checked against the open database, into the final
				// path that InningDownload writes to.
				filePath = FileCtl.getNewFilePath(FileCtl.fileNameHandlig(filePath.substring(filePath.lastIndexOf("/") + 1), dbHandler));
				dbHandler.close();
				dbHandler = null;

				// A fresh horizontal 0-100 dialog is made for each download; onPreExecute shows
				// it.
				mProgressDialog = new ProgressDialog(mMyContext);
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.setMax(100);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				try
				{
					String urlstring = new String(title.getBytes("euc-kr"), "utf-8");
				}
				catch (UnsupportedEncodingException e1)
				{
					e1.printStackTrace();
				}
				// The title is passed as the URL to download.
				new InningDownload().execute(title);
			}

			// Returning to the club list page resets the action bar to the list title.
			if (title.endsWith("clubList.php"))
			{
				setActionBarTitle(1);
			}


		}

		private boolean isHttpUrl(String url)
		{
			// Checks the scheme only; a title without a scheme yields null and fails both
			// comparisons.
			String scheme = Uri.parse(url).getScheme();
			return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
		}

		//The undocumented magic method override

		protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
		{
			// The openFileChooser overloads handle uploads before Lollipop and store their
			// callback in mUploadMessage for onActivityResult.
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
		}

		//For Android 5.0+
		public boolean onShowFileChooser(
				WebView webView, ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams)
		{
			// A pending callback is answered with null first, so the earlier request is closed
			// before the new one replaces it.
			if (uploadMessage != null)
			{
				uploadMessage.onReceiveValue(null);
				uploadMessage = null;
			}

			uploadMessage = filePathCallback;

			// The intent is built from the page's accept types and capture settings.
			Intent intent = fileChooserParams.createIntent();
			try
			{
				startActivityForResult(intent, REQUEST_SELECT_FILE);
			}
			catch (ActivityNotFoundException e)
			{
				// Returning false with the callback cleared tells the WebView that no chooser was
				// opened.
				uploadMessage = null;
				return false;
			}
			return true;
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
		{
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
		}

		protected void openFileChooser(ValueCallback<Uri> uploadMsg)
		{
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
		}



		/**
		 * Shows a page's alert() in a native dialog; it cannot be cancelled, so the script
		 * continues only after OK calls confirm().
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
		{
			// if it was already destroyed, do nothing
			// (fix the WindowLeaked exception)
			if (clubmain.this.isFinishing() == false)
			{
				new AlertDialog.Builder(clubmain.this).setTitle("AlertDialog").setMessage(message)
						.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								result.confirm();
							}
						}).setCancelable(false).create().show();
			}

			// Returning true stops the WebView from showing its own alert dialog.
			return true;
		};

		/*
		 * Builds the movie file name from the title received in onReceivedTitle
		 */
		public String GetFileName(String url)
		{
			String ret = null;
			String filename = null;

			// A URL with "/inn" builds its name from that segment, e.g. ".../inn123_Tb5_x3.mp4"
			// gives "inn123_Tb5_3.mp4".
			int index = url.indexOf("/inn");
			if (index == -1)
			{
				// Without "/inn" the tenth piece of the URL split on "/" is used as the name.
				ret = url.split("/")[9];
			}
			else
			{
				filename = url.substring(index + 1, url.length());
				// Keeps the text up to "_Tb" and one more character; the line after appends the
				// character just before ".mp4".
				ret = filename.substring(0, filename.indexOf("_Tb") + 4);
				index = filename.indexOf(".mp4");
				ret = String.format("%s_%s.mp4", ret, filename.substring(index - 1, index));
			}
			return ret;
		}








		/**
		 * Fullscreen state; mCustomView is non-null exactly while a custom view is shown.
		 */
		private FullscreenHolder mFullscreenContainer;
		private CustomViewCallback mCustomViewCollback;
		private View mCustomView;
		private int mOriginalOrientation;

		/**
		 * Black container laid over the whole window for fullscreen video.
		 */
		class FullscreenHolder extends FrameLayout
		{
			public FullscreenHolder(Context ctx)
			{
				super(ctx);
				setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
			}

			@Override
			public boolean onTouchEvent(MotionEvent evt)
			{
				// Consumes every touch so nothing reaches the views beneath.
				return true;
			}

		}

		public void onShowCustomView(View view, CustomViewCallback callback)
		{

			// Only one custom view at a time; a second request is ended at once through its own
			// callback.
			if (mCustomView != null)
			{
				callback.onCustomViewHidden();
				return;
			}
			// The requested orientation is saved so onHideCustomView can restore it.
			mOriginalOrientation = mActivity.getRequestedOrientation();
			FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
			mFullscreenContainer = new FullscreenHolder(mActivity);
			mFullscreenContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT);
			decor.addView(mFullscreenContainer, ViewGroup.LayoutParams.MATCH_PARENT);
			mCustomView = view;
			mCustomViewCollback = callback;
		}

		public void onHideCustomView()
		{

			// Hiding when nothing is shown is a no-op.
			if (mCustomView == null)
			{
				return;
			}

			FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
			decor.removeView(mFullscreenContainer);
			mFullscreenContainer = null;
			mCustomView = null;
			// Tells the WebView the custom view is gone, after it has been removed from the decor
			// view.
			mCustomViewCollback.onCustomViewHidden();
			mActivity.setRequestedOrientation(mOriginalOrientation);
		}













	}

	/**
	 * Passes the chooser result to whichever upload callback the running platform version uses.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);

		// The branch follows the platform version, so on Lollipop and later only
		// REQUEST_SELECT_FILE results are handled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			if (requestCode != REQUEST_SELECT_FILE)
			{
				return;
			}
			if (uploadMessage == null)
			{
				return;
			}
			// parseResult gives null when the user cancelled, which tells the page no file was
			// chosen.
			uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
			uploadMessage = null;
		}
		else
		{
			if (requestCode != FILECHOOSER_RESULTCODE)
			{
				return;
			}

			if (mUploadMessage == null)
			{
				return;
			}
			Uri result = null;

			// A cancelled chooser or missing intent is reported to the page as null.
			if (intent == null || resultCode != RESULT_OK)
			{
				result = null;
			}
			else
			{
				result = intent.getData();
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	/**
	 * Pending pre-Lollipop upload callback, set by the openFileChooser overloads and cleared once
	 * answered.
	 */
	private ValueCallback<Uri> mUploadMessage;

	/**
	 * Sets the action bar title, back page and level_of_location from the URL; returns 0 for a
	 * known page and 1 otherwise, which onKeyDown uses to decide whether to go back inside the
	 * WebView.
	 */
	public int getActionBarTitle(String url)
	{
		int ret = 0;
		String title;
		ActionBar actionBar = getParent().getActionBar();
		LayoutInflater inflator = getLayoutInflater();
		View v = inflator.inflate(R.layout.actiontitle, null);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		TextView title_tv = (TextView) v.findViewById(R.id.actionbar_textview);
		// Branches are tested in order and the first substring match wins.
		if (url.contains("clubList.php"))
		{
			title = this.getString(R.string.ClubMovie);
			title_tv.setText(title);
			// first level
			setActionBarBackPage(0);
			GlobalValues.level_of_location = 0;
		}
		else if (url.contains("clubIntroduce.php"))
		{
			title = this.getString(R.string.clubinformation);
			title_tv.setText(title);
			// third level
			setActionBarBackPage(2);
			GlobalValues.level_of_location = 2;
		}
		else if (url.contains("clubVideo.php?type=club"))
		{
			title = this.getString(R.string.gamevideo);
			title_tv.setText(title);
			setActionBarBackPage(2);
			GlobalValues.level_of_location = 2;
		}
		else if (url.contains("clubVideo.php?type=high"))
		{
			title = this.getString(R.string.highrunvideo);
			title_tv.setText(title);
			setActionBarBackPage(2);
			GlobalValues.level_of_location = 2;
		}
		else if (url.contains("realtimeClubLive.php"))
		{
			title = this.getString(R.string.livescore);
			title_tv.setText(title);
			setActionBarBackPage(2);
			GlobalValues.level_of_location = 2;
		}
		else if (url.contains("realtimeClubEnd.php"))
		{
			title = this.getString(R.string.gamerecords);
			title_tv.setText(title);
			setActionBarBackPage(2);
			GlobalValues.level_of_location = 2;
		}
		else if (url.contains("realtimeClubResult.php"))
		{
			title = this.getString(R.string.memberrank);
			title_tv.setText(title);
			setActionBarBackPage(2);
			GlobalValues.level_of_location = 2;
		}
		else if (url.contains("realtimeClubResult.php"))
		{
			title = this.getString(R.string.memberrank);
			title_tv.setText(title);
			setActionBarBackPage(2);
			GlobalValues.level_of_location = 2;
		}
		else if (url.contains("clubDetailPage.php"))
		{
			// The club id runs from after "clubId=" to the next "&":
			// "clubDetailPage.php?clubId=42&m=1" gives "42".
			String clubid = url.substring(url.indexOf("clubId=") + 7);
			int end_pos = clubid.indexOf("&");
			if (end_pos > 0)
			{
				GlobalValues.clubmainId = clubid.substring(0, end_pos);
			}
			else
				GlobalValues.clubmainId = clubid;

			title = this.getString(R.string.clubmain);
			title_tv.setText(title);
			// second level
			setActionBarBackPage(1);
			GlobalValues.level_of_location = 1;
		}
		else
		{
			// An unknown page still gets the inflated title view below, with the layout's text
			// unchanged.
			ret = 1;
		}
		actionBar.setCustomView(v, lp);
		return ret;
	}

	/**
	 * Sets the action bar for the club list (1) or club detail (2); any other value installs the
	 * title view without setting text or level.
	 */
	public void setActionBarTitle(int position)
	{
		String title;
		ActionBar actionBar = getParent().getActionBar();
		LayoutInflater inflator = getLayoutInflater();
		View v = inflator.inflate(R.layout.actiontitle, null);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		TextView title_tv = (TextView) v.findViewById(R.id.actionbar_textview);
		switch (position)
		{
		case 1:
			title = this.getString(R.string.ClubMovie);
			title_tv.setText(title);
			// first level
			setActionBarBackPage(0);
			GlobalValues.level_of_location = 0;
			break;
		case 2:
			title = this.getString(R.string.clubmain);
			title_tv.setText(title);
			// second level
			setActionBarBackPage(1);
			GlobalValues.level_of_location = 1;
			break;
		}
		actionBar.setCustomView(v, lp);
	}

	public void setActionBarBackPage(int action)
	{
		ActionBar actionBar = getParent().getActionBar();
		actionBar.setDisplayShowTitleEnabled(true); // should be called before setCustomView(v,lp);
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setHomeButtonEnabled(true);
		switch (action)
		{
		// Every value other than 1 and 2, including 0, shows the launcher icon with the title
		// "Home" and resets the level to 0.
		default:
			GlobalValues.level_of_location = 0;
			actionBar.setIcon(R.drawable.ic_launcher);
			actionBar.setTitle("Home");//$NON-NLS-1$
			break;
		case 1:
			actionBar.setTitle(this.getString(R.string.ClubMovie));
			break;
		case 2:
			actionBar.setTitle(this.getString(R.string.clubmain));
			break;
		}
	}

	/**
	 * The level set here is set again by setActionBarTitle inside tryToGetWebViewForClubMain: 0
	 * for page 1, 1 for page 2.
	 */
	public void buildClubMain(int myPage)
	{
		GlobalValues.level_of_location = 1;
		tryToGetWebViewForClubMain(myPage);
	}

	/**
	 * Reconfigures the WebView and POSTs either the club list (myPage 1) or the detail page of
	 * GlobalValues.clubmainId (myPage 2); only these two values set PATH and POST.
	 */
	public void tryToGetWebViewForClubMain(int myPage)
	{
		String PATH = null;
		String POST = null;
		// The requested page is recorded in GlobalValues before loading.
		GlobalValues.currentMyPage = myPage;
		WebSettings webSettings;
		if (webview == null)
		{
			webview = (WebView) findViewById(R.id.clubmapwebview);
		}
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int height = display.getHeight();
		int width = display.getWidth();
		
		
		
		
		/*
		 * Resize the webview according to the screen density
		 */
		ViewGroup.LayoutParams layoutParams = webview.getLayoutParams();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int dip = (int) ((60 * metrics.density) + 10);
		int myhight = height - dip * 2;
		layoutParams.height = myhight;
		webview.setLayoutParams(layoutParams);
		// New WebClient and ChromeClient objects are installed on every call, so ChromeClient's
		// fullscreen state starts empty each time.
		webview.setWebViewClient(new WebClient());
		webview.setWebChromeClient(new ChromeClient(this)
		{

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
			{
				// Only the app's own server gets the location.
				callback.invoke(origin, Uri.parse(getString(R.string.server_url)).getHost().equals(Uri.parse(origin).getHost()), false);
			}
		});
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setGeolocationEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setLoadWithOverviewMode(true);

		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			webview.getSettings().setTextZoom(100);
		}

		webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		String Country = GlobalValues.getCountry();
		// myPage: 1 = club list, 2 = club detail
		switch (myPage)
		{
		// Same club list body as in onCreate, chosen from coordinates and login.
		case 1:
			PATH = getString(R.string.clubmainurl);
			POST = null;

			if (GlobalValues.latitude != 0 && GlobalValues.longitude != 0)
			{
				if (!GlobalValues.isLogin())
				{
					POST = "x=" + GlobalValues.latitude + "&y=" + GlobalValues.longitude + "&country=" + Country;
				}
				else
				{
					POST = "userId=" + Uri.encode(GlobalValues.getUserId()) + "&x=" + GlobalValues.latitude + "&y="
							+ GlobalValues.longitude + "&country=" + Country;
				}
			}
			else
			{
				if (GlobalValues.isLogin())
				{
					POST = "userId=" + Uri.encode(GlobalValues.getUserId()) + "&country=" + Country;
				}
				else
				{
					POST = "x=" + "&y=" + "&country=" + Country;
				}
			}
			clubmain.this.setActionBarTitle(1);
			break;
		case 2:
			// The detail page needs the club id stored by getActionBarTitle, with the user id
			// added when logged in.
			PATH = getString(R.string.clubdetailurl);
			POST = null;
			if (!GlobalValues.isLogin())
			{
				POST = "clubId=" + GlobalValues.clubmainId;
			}
			else
			{
				POST = "clubId=" + GlobalValues.clubmainId + "&userId=" + Uri.encode(GlobalValues.getUserId());
			}
			clubmain.this.setActionBarTitle(2);
			break;
		}
		webview.setTag("1");
		webview.postUrl(PATH, EncodingUtils.getBytes(POST, "BASE64"));
	}

	/**
	 * Back goes back inside the WebView only below the top level, and only when the previous page
	 * is one getActionBarTitle knows.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			// At level 0, or with no history, the activity's default back handling runs.
			if (webview.canGoBack() && (GlobalValues.level_of_location != 0))
			{
				WebBackForwardList list = webview.copyBackForwardList();
				int ind = list.getCurrentIndex();
				// canGoBack guarantees that an entry exists before the current index.
				String pre_url = list.getItemAtIndex(ind - 1).getUrl(); // URL of the previous page

				// getActionBarTitle also updates the action bar for the previous page before
				// goBack runs; an unknown previous page falls through to default back handling.
				if (getActionBarTitle(pre_url) == 0)
				{
					webview.goBack();
				}
				else
				{
					return super.onKeyDown(keyCode, event);
				}
				return true;
			}
			else
			{
				return super.onKeyDown(keyCode, event);
			}
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
