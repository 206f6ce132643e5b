/*
 * Runs the app's main menu screen. onCreate loads shared preferences, asks for runtime
 * permissions, creates a notification channel and registers the Firebase token, sets the download
 * folder, builds the button layout, listens for pushed messages and, on a Korean locale, fetches a
 * notice flag. Each menu button either opens GarnevanActivity on a numbered tab, storing the same
 * number in GlobalValues.currentTab, or opens a dedicated screen. Network work runs in the
 * background through MyAsyncTask_Https, GooglePlayStoreAppVersionNameLoader and GetNoticeAyncTask,
 * and their results come back as dialogs or a NoticeActivity launch. The static topContext follows
 * the latest created or resumed instance so that push messages can show dialogs and start screens
 * from it.
 */
package com.garnevan.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.HTTPsSender.HttpsSender;
import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.data.MyAsyncTask_Https;
import com.garnevan.downloadmovie.FileCtl;
import com.garnevan.subview.NearClubMap;
import com.garnevan.subview.NoticeActivity;
import com.garnevan.subview.PushActivity;
import com.garnevan.subview.battlezone;
import com.garnevan.subview.showcompetition;
import com.garnevan.subview.showpbatour;
import com.garnevan.subview.timesale;
import com.garnevan.utils.CommonUtilities;
import com.garnevan.view.action.FinishAction;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements WSCallerVersionListener so the version loader started in onCreate can report back
 * through onGetResponse.
 */
public class mainMetroActivity extends AsyncActivity implements WSCallerVersionListener {
    private static final String TAG = "GarnevanActivity";
    private Context mContext;
    /**
     * Holds the trimmed body of the last notice request. Because it is static, every instance and
     * task shares it, and onPostExecute reads it instead of the task's Boolean result, which is
     * always false.
     */
    private static String _result = null;
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Links the request made in checkPermissions to the branch that handles it in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CODE = 123;
    private static final String SENDER_ID = "YOUR_SENDER_ID";
    private static final String APP_CODE = "YOUR_APP_CODE";
    /**
     * While true, pressing Cancel on the update dialog also finishes this activity.
     */
    boolean isForceUpdate = true;
    /**
     * Set to true in onResume and to false in onPause.
     */
    private boolean isInFront;
    protected HttpsSender httpsender;
    private boolean reg = false;
    AsyncTask<String, String, Boolean> getNoticeTask;
    /**
     * Set in onCreate and onResume, so it points at the most recently created or resumed instance.
     * processNoti builds its dialog and starts PushActivity from it.
     */
    public static Context topContext;
    /**
     * Holds the request parameters for the device-token update. initFCM runs before onCreate
     * creates this map, and the token callback arrives later through the Task listener, so
     * getUserInfo fills the map there before each send.
     */
    public HashMap<String,String> mHashmap;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        mContext = this;
        topContext = this;
        FinishAction.isEnd = true;
        String[] permissionList = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Starts the store version lookup. Its answer arrives later in onGetResponse and may show
        // the update dialog.
        new GooglePlayStoreAppVersionNameLoader(getApplicationContext(), this).execute();
        // Shared preferences must be loaded before the GlobalValues getters used below and in
        // buildView, such as the save path, user id and login state.
        GlobalValues.initSharedPref(this);

        // Runtime permission prompts exist only from Android 6.0 (API 23). On older versions the
        // manifest permissions are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }

        initFCM();

        // Uses the app-specific Downloads directory plus a trailing slash as the default save
        // path, but only when no path has been saved yet.
        if (GlobalValues.isEmpty(GlobalValues.getSavePath())) {
            GlobalValues.setSavePath(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/");
        }
        // buildView clears isFirstStart, so only an onCreate that finds it true creates the
        // folder.
        if (GlobalValues.isFirstStart) {
            FileCtl.makeFolder();
        }
        buildView();
        // Pushed messages that GCMIntentService broadcasts reach processNoti.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));

        // The notice request is made only when the device language is Korean.
        if (getResources().getConfiguration().locale.getLanguage().equals("ko"))
            getNotice();

        mHashmap = new HashMap<String,String>();
        super.onCreate(savedInstanceState);
    }

    /**
     * Callback from the version loader. True leads to the update prompt; false only logs the
     * value.
     */
    @Override
    public void onGetResponse(boolean result) {
        Log.e("ResultAPPMAIN",String.valueOf(result));
        if(result){
            showUpdateDialog();
        }
    }

    public void showUpdateDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainMetroActivity.this);

        // set title
        alertDialogBuilder.setTitle(getString(R.string.app_name));

        // set dialog message
        alertDialogBuilder.setMessage(getString(R.string.UpdateMessage)).setCancelable(false)
                .setPositiveButton(R.string.Update,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mainMetroActivity.this.getPackageName()));
                                startActivity(marketLaunch);
                                dialog.cancel();
                            }
                        });
        alertDialogBuilder.setNegativeButton(R.string.Cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (isForceUpdate)
                            finish();
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * On Android 8.0 and later, notifications need a channel, so a low-importance one is created
     * first. The method then asks Firebase for the instance token. On success it stores the token
     * in GlobalValues, rebuilds mHashmap through getUserInfo and posts the map to the
     * UpdateDeviceToken URL.
     */
    public void initFCM() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,channelName, NotificationManager.IMPORTANCE_LOW));
        }
        // Data accompanying a tapped notification arrives in the intent extras.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);

            }
        }

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // A failed token lookup returns without storing anything, so
                        // GlobalValues.token keeps its earlier value and no update is sent.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Get new Instance ID token
                        GlobalValues.token = task.getResult().getToken();
                        // The task below is executed with this same map, so getUserInfo has to
                        // fill it first.
                        getUserInfo(GlobalValues.token);
                        new MyAsyncTask_Https(getString(R.string.UpdateDeviceToken)).execute(mHashmap);
                    }
                });
    }

    /**
     * Clears mHashmap and refills it with the fields of the token update: userId only when a saved
     * id exists, then userLevel, the locale language, the fixed os value and the token. For
     * example, a user with no saved id on an English device produces userLevel, lang=en,
     * os=android and deviceToken, with no userId key.
     */
    public void getUserInfo(String deviceToken){

        String id = "";
        Locale locale = getResources().getConfiguration().locale;

        if(mHashmap.size()!=0) {
            mHashmap.clear();
        }

        if (!GlobalValues.isEmpty(GlobalValues.getUserId())) {
            id = GlobalValues.getUserId();
            mHashmap.put("userId",id);
        }

        mHashmap.put("userLevel",String.valueOf(GlobalValues.getUserlevel()));

        String lang = locale.getLanguage();
        mHashmap.put("lang",lang);
        mHashmap.put("os","android");
        mHashmap.put("deviceToken",deviceToken);
    }

    /**
     * Turns on automatic token generation in Firebase Messaging.
     */
    public void runtimeEnableAutoInit() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
    }

    private void checkPermissions() {

        // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum
        // of the four checks is 0 only when every permission is granted. One denial gives -1 and
        // two give -2, and any nonzero sum leads to a request.
        int permissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                + ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                + ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionResult != PackageManager.PERMISSION_GRANTED) {

            // If the system says a rationale should be shown for any of the four permissions, an
            // explanation dialog comes before the request. Its OK button requests the permissions
            // again, and its Cancel button finishes the activity.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.permission));

                builder.setPositiveButton("OK", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String[] permissionList = {Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                ActivityCompat.requestPermissions(mainMetroActivity.this, permissionList, MY_PERMISSIONS_REQUEST_CODE);
                            }
                        });
                builder.setNeutralButton("Cancel", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                final AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
            } else {
                // When no rationale is needed, for example before the first request, the system
                // prompt appears directly.
                String[] permissionList = {Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, permissionList, MY_PERMISSIONS_REQUEST_CODE);
            }

        }

    }

    /**
     * Handles the answer to the request from checkPermissions. The four results are summed the
     * same way: 0 means all were granted and nothing more happens. Any other sum, or an empty
     * array from an interrupted request, shows a dialog. Both of its buttons finish the activity;
     * OK first opens this app's system settings page.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode,String[] permissions,int[] grantResults){

        switch(permsRequestCode){
            case MY_PERMISSIONS_REQUEST_CODE:{
                if(grantResults.length > 0 && grantResults[0]+grantResults[1]+grantResults[2]+grantResults[3] == PackageManager.PERMISSION_GRANTED) {

                }else{
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.Repermission));

                    builder.setPositiveButton("OK", new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent appDetailsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                                            Uri.parse("package:" + getApplicationContext().getPackageName()));
                                    startActivity(appDetailsIntent);
                                    finish();
                                }
                            });
                    builder.setNeutralButton("Cancel", new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    final AlertDialog dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.show();

                }
                break;
            }
        }
    }

    /**
     * Locks the screen to portrait, inflates main_metro and clears the first-start flag. The
     * buttons are wired only after the layout is set, because findViewById needs the inflated
     * views.
     */
    private void buildView() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.main_metro);
        GlobalValues.isFirstStart = false;
        setbtnAction();
        setAutoLogin();
    }

    /**
     * Asks whether push messages are allowed and posts the answer to isenableNoti_URL with the
     * current GlobalValues.token: onoff 1 for allow, 0 for Cancel.
     */
    private void askNotification() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainMetroActivity.this);

        // set title
        alertDialogBuilder.setTitle(getString(R.string.askNotiTitle));

        // set dialog message
        alertDialogBuilder.setMessage(getString(R.string.NotificationBody)).setCancelable(false)
                .setPositiveButton(R.string.allowPush, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        HashMap<String,String> hash = new HashMap<>();
                        hash.put("deviceToken", GlobalValues.token);
                        hash.put("onoff", "1");

                        new MyAsyncTask_Https(getString(R.string.isenableNoti_URL)).execute(hash);
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                HashMap<String,String> hash = new HashMap<>();
                hash.put("deviceToken", GlobalValues.token);
                hash.put("onoff", "0");

                new MyAsyncTask_Https(getString(R.string.isenableNoti_URL)).execute(hash);
                dialog.dismiss();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Sets login to true only when it is already true and both a saved id and a saved password
     * exist. In every other case the stored state is left unchanged.
     */
    public void setAutoLogin() {
        if (GlobalValues.isLogin() && !GlobalValues.isEmpty(GlobalValues.getUserId())
                && !GlobalValues.isEmpty(GlobalValues.getUserPw())) {
            GlobalValues.setLogin(true);
        }
    }

    /**
     * Finds each menu button in the inflated layout and attaches its click action. Buttons that
     * open GarnevanActivity put the tab index in the tabNum extra and store the same index in
     * GlobalValues.currentTab: mypagebtn 0, mainrecommandbtn 1, mainclubbtn 2, mainitvbtn 3,
     * maindownloadbtn 4.
     */
    public void setbtnAction() {


        Display display = ( (WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int mainheight = display.getHeight();
        int tenheight = mainheight / 10;
        final Locale lc = getResources().getConfiguration().locale;

        final Button mypageBtn = (Button)findViewById(R.id.mypagebtn);
        final Button mainItvBtn = (Button)findViewById(R.id.mainitvbtn);
        final Button mainDownloadBtn = (Button)findViewById(R.id.maindownloadbtn);
        final Button mainClubBtn = (Button)findViewById(R.id.mainclubbtn);
        final Button friendBtn = (Button)findViewById(R.id.friendbtn);
        final Button mainRecommandBtn = (Button)findViewById(R.id.mainrecommandbtn);
        final Button mainStoreBtn = (Button)findViewById(R.id.mainstorebtn);
        final Button mainCompBtn = (Button)findViewById(R.id.maincompbtn);
        final Button mainNearBtn = (Button)findViewById(R.id.mainnearbtn);
        final Button mainBillchanBtn = (Button)findViewById(R.id.mainbillchanbtn);
        // The time-sale and club-sale buttons are looked up only on a Korean locale. Elsewhere
        // these variables stay null, so every use of them has to stay inside the same ko check, as
        // the listeners below do.
        final Button mainTimeSaleBtn = lc.getLanguage().equals("ko")?(Button)findViewById(R.id.maintimesalebtn):null;
        final Button mainClubSaleBtn = lc.getLanguage().equals("ko")?(Button)findViewById(R.id.mainclubsalebtn):null;


        mypageBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mainMetroActivity.this, GarnevanActivity.class);
                intent.putExtra("tabNum", 0);
                GlobalValues.currentTab = 0;
                startActivity(intent);;
            }
        });
        if(lc.getLanguage().equals("ko")) {
            // Opens timesale with tab 0 and resets GlobalValues.currentTab to 0.
            mainTimeSaleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mainMetroActivity.this,timesale.class);
                    intent.putExtra("tabNum",0);
                    GlobalValues.currentTab=0;
                    startActivity(intent);
                }
            });
            // Opens battlezone with tab 0 and resets GlobalValues.currentTab to 0.
            mainClubSaleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mainMetroActivity.this,battlezone.class);
                    intent.putExtra("tabNum",0);
                    GlobalValues.currentTab=0;
                    startActivity(intent);
                }
            });
        }

        mainItvBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mainMetroActivity.this, GarnevanActivity.class);
                intent.putExtra("tabNum", 3);
                GlobalValues.currentTab = 3;
                startActivity(intent);
            }
        });

        mainClubBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainMetroActivity.this, GarnevanActivity.class);
                intent.putExtra("tabNum", 2);
                GlobalValues.currentTab = 2;
                startActivity(intent);
            }
        });

        mainRecommandBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mainMetroActivity.this, GarnevanActivity.class);
                intent.putExtra("tabNum", 1);
                GlobalValues.currentTab = 1;
                startActivity(intent);
            }
        });

        mainDownloadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mainMetroActivity.this, GarnevanActivity.class);
                intent.putExtra("tabNum", 4);
                GlobalValues.currentTab = 4;
                startActivity(intent);
            }
        });

        // Korean locale opens the club map, and every other locale opens SettingsActivity instead.
        mainNearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lc.getLanguage().equals("ko")){
                    Intent intent = new Intent(mainMetroActivity.this, NearClubMap.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(mainMetroActivity.this, SettingsActivity.class);
                    startActivity(intent);
                }
            }
        });

        mainCompBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainMetroActivity.this,showcompetition.class);
                startActivity(intent);
            }
        });

        // mainstorebtn gets a listener only on a Korean locale, so on other locales tapping it
        // does nothing. The store opens with modify set to false and type set to "a".
        if(lc.getLanguage().equals("ko")) {
            mainStoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mainMetroActivity.this,bzstore.class);
                    intent.putExtra("modify", false);
                    intent.putExtra("type", "a");
                    startActivity(intent);
                }
            });
        }

        mainBillchanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainMetroActivity.this,showpbatour.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens NoticeActivity only when GlobalValues.getcanPopup() allows it. GetNoticeAyncTask calls
     * this once the server answers 1.
     */
    public void goNotice(){
        if(GlobalValues.getcanPopup()){
            Intent intent = new Intent(this, NoticeActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Takes the shared HttpsSender for this context and starts GetNoticeAyncTask. doInBackground
     * never reads the two null parameters.
     */
    public void getNotice() {
        httpsender = HttpsSender.getInstance(mContext);

        getNoticeTask = new GetNoticeAyncTask().execute(new String[] { null, null });
    }

    /**
     * Marks the screen as in front and points topContext back at this instance, so processNoti
     * uses this activity again after the user returns from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.isInFront = true;
        topContext = this;
    }

    /**
     * FinishAction.isEnd is set here only when the pause comes from finishing, such as after the
     * back-key popup or a permission dialog calls finish().
     */
    @Override
    public void onPause() {
        super.onPause();
        this.isInFront = false;
        if(this.isFinishing()){
            FinishAction.isEnd=true;
        }
    }

    /**
     * Fetches /getMobileNotice.action in the background with EUC-KR decoding and passes the answer
     * through the static _result. On the main thread, a trimmed answer equal to 1 opens the
     * notice; anything else, including null or a failed request, does nothing.
     */
    public class GetNoticeAyncTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (_result == null) {
                return;
            }

            if (_result.equals("1")) {

                goNotice();

            }
        }

        @Override
        protected Boolean doInBackground(String... param) {
            String result = null;
            try {

                ArrayList kvPair = new ArrayList();

                httpsender.setEncoding("euc-kr");
                httpsender.sendRequestString("/getMobileNotice.action", kvPair);
                result = httpsender.result;
            } catch (Exception e) {
                // A request that throws clears _result, so an earlier answer cannot trigger the
                // notice.
                _result = null;
                System.out.println("" + e.getMessage());
                e.printStackTrace();

                return false;
            }

            if (result == null) {
                _result = null;
            } else {
                // Trimming lets a body such as "1\n" match the "1" check in onPostExecute.
                _result = result.trim();
            }
            return false;
        }
    }

    /**
     * Shows a login-required alert on the given context. Its Confirm button only closes the alert.
     */
    public void showNeedLogin(Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(getString(R.string.NeedLogin));
        alertDialog.setMessage(getString(R.string.DoLogin));
        alertDialog.setButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        alertDialog.show();
    }
    /**
     * Unregisters the receiver that onCreate registered. This pairing matters, because
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    protected void onDestroy() {
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    /**
     * Passes each DISPLAY_MESSAGE_ACTION broadcast to processNoti for as long as the activity
     * exists, from onCreate to onDestroy.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            processNoti(context, intent);
        }
    };

    /**
     * Reads title, message, url and page from the broadcast extras and acts only when both title
     * and message are non-empty. Without a url, it shows the popup layout as a cancelable dialog
     * on topContext. With a url, it starts PushActivity with all four values and the new-task
     * flag.
     */
    public void processNoti(Context context, Intent intent) {
        if (intent.getExtras() == null)
            return;
        String title = intent.getExtras().getString("title");
        String message = intent.getExtras().getString("message");
        String url = intent.getExtras().getString("url");
        String page = intent.getExtras().getString("page");

        if(title != null && !title.equals("") && message != null && !message.equals("") &&
                title != null && !title.equals("")){

            Intent intent_ = new Intent(topContext, PushActivity.class);
            intent_.putExtra("title", title);
            intent_.putExtra("message", message);

            // A null url and an empty url are treated alike, so both lead to the in-place dialog.
            if (url == null || url.equals("")) {

                final Dialog dialog = new Dialog(topContext);
                dialog.requestWindowFeature( Window.FEATURE_LEFT_ICON );
                dialog.setContentView(R.layout.popup);
                dialog.setTitle(title);
                dialog.setCancelable(true);
                dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
                TextView push_popup_message = (TextView)dialog.findViewById(R.id.push_popup_message);
                push_popup_message.setText(message);
                Button btn_popup_confirm = (Button) dialog.findViewById(R.id.btn_popup_confirm);

                btn_popup_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();

            }else{
                intent_.putExtra("url", url);
                intent_.putExtra("page",page);
                intent_.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                topContext.startActivity(intent_);

            }
        }
    }

    /**
     * Android calls this instead of restarting the activity only for the changes that the manifest
     * declares this activity handles itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Back is consumed by returning true, so the default finish does not run and the exit
     * confirmation decides instead. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            showDefaultClosePopup();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirm finishes the activity. Cancel has a null listener, so pressing it only closes the
     * dialog.
     */
    private void showDefaultClosePopup() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        // TITLE
        alert.setTitle("");

        // MESSAGE
        alert.setMessage(getString(R.string.Goodbye));

        // 확인 버튼 리스너
        alert.setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });

        // 취소 버튼 리스너
        alert.setNegativeButton(getString(R.string.Cancel),null);

        // 창 띄우기
        alert.show();
    }
}
