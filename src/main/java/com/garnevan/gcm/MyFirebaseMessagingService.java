/*
 * Receives Firebase Cloud Messaging pushes, turns each one that has a notification part into a
 * system notification, and sends refreshed device tokens to the app server. onMessageReceived
 * reads type, page, link and params from the data payload and picks one of two builders. Type 1
 * opens NotificationActivity with the link; any other type opens the screen checkNotificatiion
 * picks for the page, behind a synthetic back stack. Both builders can fetch the notification's
 * image over HTTP, create the default channel on Android 8 and later, and post under one shared
 * notification id. onNewToken fills mHashmap through getUserInfo and hands it to
 * MyAsyncTask_Https.
 */
package com.garnevan.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.data.MyAsyncTask_Https;
import com.garnevan.subview.NotificationActivity;
import com.garnevan.subview.battlezone;
import com.garnevan.subview.showcompetition;
import com.garnevan.subview.timesale;
import com.garnevan.view.bzstore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService{
    private static final String TAG = "MyFirebaseMsgService";
    private static final int TYPE_NOTIFICATION = 1;
    /**
     * Request body for the token update: created in onCreate, refilled by getUserInfo for each new
     * token, then passed as is to MyAsyncTask_Https.
     */
    public HashMap<String, String> mHashmap;
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        int type=0;
        // These defaults hold when the data payload is empty: type and page stay 0, so the message
        // goes to sendNotificationApp and ends in checkNotificatiion's default branch, which opens
        // NotificationActivity.
        int page = 0;
        String link = null;
        String imglink =null;
        String params=null;
        if (remoteMessage.getData().size() > 0) {
            // A non-empty data payload must carry numeric type and page values, because
            // Integer.parseInt throws NumberFormatException on a missing key or non-numeric text,
            // and then no notification is posted.
            type = Integer.parseInt(remoteMessage.getData().get("type"));
            page = Integer.parseInt(remoteMessage.getData().get("page"));
            link = remoteMessage.getData().get("link");
            params = remoteMessage.getData().get("params");
            imglink = remoteMessage.getData().get("imglink");
        }

        // Data-only messages stop here after their keys are parsed, so they never produce a
        // notification.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        // Compose notification
        final RemoteMessage.Notification notification = remoteMessage.getNotification();
        final Map<String, String> data = remoteMessage.getData();

        // Example: type "1" with a link opens NotificationActivity with that link, while type "2"
        // with page "6" opens battlezone on tab 0.
        if (type == TYPE_NOTIFICATION) sendNotification(notification, data, link);
        else sendNotificationApp(notification, data, page, params);
    }


    /**
     * Downloads and decodes the image on the calling thread and blocks until the download
     * finishes. Any exception, such as a malformed URL or an I/O error, is printed and yields
     * null, and decodeStream also returns null when the bytes are not a decodable image.
     */
    public Bitmap getBitmapfromUrl(String imageUrl)
    {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Builds the notification for type 1 messages: tapping it starts NotificationActivity in a
     * new, cleared task, with the payload's link as the "link" extra.
     */
    private void sendNotification(final  RemoteMessage.Notification n, final Map<String, String> data, String link) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        Intent intent=new Intent(MyFirebaseMessagingService.this,NotificationActivity.class);
        intent.putExtra("link",link);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with this push's link; FLAG_IMMUTABLE stops the receiving side from altering the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0 /*Request code*/,
                intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        //Set sound of notification
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this,getString(R.string.default_notification_channel_id))
                .setContentTitle(n.getTitle())
                .setContentText(n.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setContentInfo(n.getTitle())
                .setLargeIcon(bitmap)
                .setColor(Color.RED)
                .setLights(Color.RED, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_launcher);
        // The image URL comes from the notification part, not from the imglink data key; a missing
        // or empty URL keeps the plain layout with the launcher bitmap as the large icon.
        String img_url= n.getImageUrl()!=null?n.getImageUrl().toString():null;

        if (img_url!=null&& !"".equals(img_url)) {
            Bitmap remote_picture = getBitmapfromUrl(img_url);

            notificationBuilder.setLargeIcon(remote_picture);

            // bigLargeIcon(null) hides the large icon when the notification is expanded, so the
            // downloaded picture is not shown twice.
            NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle().bigPicture(remote_picture).bigLargeIcon(null).setSummaryText( n.getBody() ).setBigContentTitle(n.getTitle());
            notificationBuilder.setStyle(s);
        }

        final NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android 8 on, and there the builder's channel id must match a
        // created channel or the notification is not shown. Creating a channel whose id already
        // exists keeps the user-visible settings, so changing lights or vibration here does not
        // change a channel that is already installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    getString(R.string.default_notification_channel_id), getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            mChannel.setDescription("channel description");
            mChannel.setShowBadge(true);
            mChannel.canShowBadge();
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(mChannel);
        }

        // The fixed id 0 makes each new push replace the previous notification instead of stacking
        // beside it.
        notificationManager.notify(0 /*ID of notification*/, notificationBuilder.build());
    }

    /**
     * Maps the page number to the activity to open. Pages 1, 2, 3 and 6 each get their own screen,
     * and any other value, including 0 from an empty payload, falls back to NotificationActivity
     * with no extras. params is attached only when GlobalValues.isEmpty reports it as non-empty.
     */
    public Intent checkNotificatiion(int page, String ms_params) {
        Intent intent1 = null;
        switch (page) {
            case 1: //타임세일

                intent1 = new Intent(MyFirebaseMessagingService.this, timesale.class);
                intent1.putExtra("tabNum", 0);
                if(!GlobalValues.isEmpty(ms_params)) intent1.putExtra("params", ms_params);

                break;

            case 2: //SHOWTEAM
                intent1 = new Intent(MyFirebaseMessagingService.this, showcompetition.class);
                if(!GlobalValues.isEmpty(ms_params)) intent1.putExtra("params", ms_params);
                break;

            case 3:

                intent1 = new Intent(MyFirebaseMessagingService.this, bzstore.class);

                intent1.putExtra("modify", false);
                intent1.putExtra("type", "a"); //all
                if(!GlobalValues.isEmpty(ms_params)) intent1.putExtra("params", ms_params);

                break;

            case 6:
                intent1 = new Intent(MyFirebaseMessagingService.this, battlezone.class);
                intent1.putExtra("tabNum", 0);
                if(!GlobalValues.isEmpty(ms_params)) intent1.putExtra("params", ms_params);

                break;


            default:
                intent1 = new Intent(MyFirebaseMessagingService.this, NotificationActivity.class);
                break;
        }
        return intent1;
    }

    /**
     * Builds the notification for every type other than 1, opening the screen that
     * checkNotificatiion picks.
     */
    private void sendNotificationApp(final  RemoteMessage.Notification n, final Map<String, String> data, int page, String params) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        Intent intent1 = checkNotificatiion(page, params);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // addNextIntentWithParentStack also adds the parent activities declared for the target in
        // the manifest, so Back from the opened screen walks up through those parents.
        stackBuilder.addNextIntentWithParentStack(intent1);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //Set sound of notification
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this,getString(R.string.default_notification_channel_id))
                .setContentTitle(n.getTitle())
                .setContentText(n.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setContentInfo(n.getTitle())
                .setLargeIcon(bitmap)
                .setColor(Color.RED)
                .setLights(Color.RED, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_launcher);
        String img_url= n.getImageUrl()!=null?n.getImageUrl().toString():null;

        if (img_url!=null&& !"".equals(img_url)) {
            // Unlike sendNotification, this builder uses the downloaded picture only in the
            // expanded style; the collapsed notification keeps the launcher bitmap as its large
            // icon.
            Bitmap remote_picture = getBitmapfromUrl(img_url);
            NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle().bigPicture(remote_picture).setSummaryText( n.getBody() ).setBigContentTitle(n.getTitle());
            notificationBuilder.setStyle(s);
        }

        final NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    getString(R.string.default_notification_channel_id), getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            mChannel.setDescription("channel description");
            mChannel.setShowBadge(true);
            mChannel.canShowBadge();
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationManager.notify(0 /*ID of notification*/, notificationBuilder.build());
    }



    @Override
    public void onCreate(){
        super.onCreate();
        mHashmap = new HashMap<String, String>();
    }

    @Override
    public void onNewToken(String token) {
        sendRegistrationToServer(token); //기능 없음.

        GlobalValues.token = token;
        getUserInfo(GlobalValues.token);

        // The request goes to the endpoint named by the UpdateDeviceToken string resource and
        // carries the map that getUserInfo has just filled. getUserInfo must run first; otherwise
        // the task sends an empty map or the previous token's values.
        MyAsyncTask_Https myAsyncTask_https = new MyAsyncTask_Https(MyFirebaseMessagingService.this.getString(R.string.UpdateDeviceToken));
        myAsyncTask_https.execute(mHashmap);
    }

    /**
     * Rebuilds mHashmap from scratch; clearing it first drops a userId left over from an earlier
     * call when no user is signed in now. The language is the code of the current configuration's
     * locale, for example "ko" or "en".
     */
    public void getUserInfo(String deviceToken){
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        Locale locale = conf.locale;
        if(mHashmap.size() != 0) mHashmap.clear();
        if(!GlobalValues.isEmpty(GlobalValues.getUserId()))
            mHashmap.put("userId", GlobalValues.getUserId());
        mHashmap.put("userLevel", String.valueOf(GlobalValues.getUserlevel()));
        String lang = locale.getLanguage();
        mHashmap.put("lang", lang);
        mHashmap.put("os", "android");
        mHashmap.put("deviceToken", deviceToken);
    }


    /**
     * Schedule async work using WorkManager.
     */
    private void scheduleJob() {
        // Each call enqueues a new one-time run of MyWorker, which only logs and succeeds.
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class)
                .build();
        WorkManager.getInstance().beginWith(work).enqueue();
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {

    }
}
