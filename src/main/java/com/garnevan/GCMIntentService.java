/*
 * Receives push events from the messaging base service and turns each incoming message into a
 * status-bar notification. Registration stores the device id in GlobalValues.regId, and the other
 * lifecycle callbacks only log. onMessage decodes the title and message and passes every field to
 * CommonUtilities.displayMessage. If the url extra is empty it then posts a plain big-text
 * notification; otherwise it loads that url as an image and posts a big-picture notification from
 * the loader's callback. Both builders use notification id 0 and pending-intent request code 0, so
 * a newer message replaces the shown notice and its tap extras.
 */
package com.garnevan;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.garnevan.data.GlobalValues;
import com.garnevan.utils.CommonUtilities;
import com.garnevan.view.mainMetroActivity;
import com.google.android.gcm.GCMBaseIntentService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GCMIntentService extends GCMBaseIntentService {
	public static final String SENDER_ID = "188484658571";
	
	private static final String TAG = "GCMIntentService";

    public GCMIntentService() {
        super(SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);

    	// Stored only in a static field, so the id lasts as long as the process does.
    	GlobalValues.regId = registrationId;
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
    }

    @Override
    protected void onMessage(final Context context, Intent intent) {
    		intent.getStringExtra("type");

        	// Both start null, so if decoding throws, whichever field was not yet decoded reaches
        	// displayMessage and the notification as null.
        	String decodedTitle = null;
        	String decodedMessage = null;
			try {
				// Extras arrive URL-encoded, so "Hello%20there" or "Hello+there" becomes "Hello
				// there" before display.
				decodedTitle = URLDecoder.decode(intent.getStringExtra("title"), "utf-8");
				decodedMessage = URLDecoder.decode(intent.getStringExtra("message"), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        	// Copied into final locals because the anonymous image-loading listener below reads
        	// them after this method has returned.
        	final String message = decodedMessage;
        	final String title = decodedTitle;
        	
        	final String url = intent.getStringExtra("url");
        	final String page = intent.getStringExtra("page");
    		
    		// Runs before either notification branch, so it sees the message even while the image
    		// is still loading.
    		CommonUtilities.displayMessage(context, title, message, url, page);

        	// An empty url means there is no picture to fetch, so the text-only notification is
        	// posted at once and url and page are not forwarded.
        	if(url.equals(""))
        		generateNotification(context, title, message);
        	
        	else {
        		// The loader is configured here on every message that carries a url, using the
        		// application context rather than the caller's.
        		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        		//Initialize ImageLoader with configuration.
        		ImageLoader.getInstance().init(config);
        		
        		// Load image, decode it to Bitmap and return Bitmap to callback
        		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
	        	    @Override
	        	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        	    	// Posted from the loader callback, so this notification appears only after
	        	    	// the download finishes.
	        	    	generateNewNotification(context, title, message, url, page, loadedImage);
	        	    }
	        	    // Without the picture the notice is still posted, with the same link.
	        	    @Override
	        	    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	        	    	generateNewNotification(context, title, message, url, page, null);
	        	    }
	        	});
        		
        	}
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Issues a notification to inform the user that server has sent a message.
     */
    @SuppressWarnings("deprecation")
	private static void generateNotification(Context context, String title, String message) {
    	
    	// The launcher icon is decoded into a bitmap to serve as the large icon; the picture
    	// variant sets none.
    	Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

		// Notification Manager 통해 푸시 알림 설정
		NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setLargeIcon(icon)
						.setTicker(title).setContentTitle(title).setContentText(message).setAutoCancel(true);

		// 푸시 알림 내용 설정
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setSummaryText("GarneVan");
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(message);
        notiBuilder.setStyle(bigTextStyle);
        
		// Tapping opens the main activity with these extras; url and page are blank because this
		// path runs only when no url arrived.
		Intent intent = new Intent(context, mainMetroActivity.class);
    	intent.putExtra("title", title);
    	intent.putExtra("message", message);
    	intent.putExtra("url", "");
    	intent.putExtra("page", "");
    	// With CLEAR_TOP and SINGLE_TOP, an existing instance of the activity has the activities
    	// above it removed and receives this intent, instead of a new instance being stacked.
    	intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across all messages
        // and overwrites its extras with the latest ones; FLAG_IMMUTABLE stops the sender from
        // changing them.
        PendingIntent pendingIntent = PendingIntent.getActivity( context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
        notiBuilder.setContentIntent(pendingIntent);
    	
    	notiBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);

        notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 0 is shared with generateNewNotification, so each post replaces the previous notice
		// instead of adding another.
		manager.notify(0, notiBuilder.build());
    }
    

	/**
	 * Builds the notice for messages that carry a url: the tap intent forwards url and page to the
	 * activity, and loadedImage becomes the expanded picture, which is null when the download
	 * failed.
	 */
	@SuppressWarnings("deprecation")
	private static void generateNewNotification(Context context, String title, String message, String url, String page, Bitmap loadedImage) {
		Intent intent = new Intent(context, mainMetroActivity.class);
    	intent.putExtra("title", title);
    	intent.putExtra("message", message);
    	intent.putExtra("url", url);
    	intent.putExtra("page", page);
    	intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );

        PendingIntent pendingIntent = PendingIntent.getActivity( context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );

            NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher)
          		.setTicker(title).setContentTitle(title).setContentText(message).setAutoCancel(true);

			// 푸시 알림 내용 설정
      		NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
      		bigPictureStyle.setBigContentTitle(title);// 기존 타이틀 대체 할 수 있음.
      		// In the picture style the message moves into the summary line shown under the image.
      		bigPictureStyle.setSummaryText(message);
      		bigPictureStyle.bigPicture(loadedImage);
      		
      		notiBuilder.setStyle(bigPictureStyle);
      		notiBuilder.setContentIntent(pendingIntent);

            notiBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);

            notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    		manager.notify(0, notiBuilder.build());
    }

}
