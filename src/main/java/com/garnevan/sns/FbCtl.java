/*
 * Activity base class that adds Facebook login and feed posting on top of TwCtl's Twitter flow,
 * keeping session state in FbInfo's static fields. fb_connect either reuses a saved access token
 * or opens the authorization dialog, whose listener fetches the user's name on a worker thread. In
 * both cases doWithFb runs once a session is ready. onPause saves the login flag, token and name
 * to the "FACEBOOK" preferences and onResume reads them back.
 */
package com.garnevan.sns;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.garnevan.R;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import org.json.JSONObject;

public class FbCtl extends TwCtl{
    public static final String TAG = "FacebookAppActivity";
    Facebook mFacebook;
    Activity act;
    String text;
    String text_link;


    /**
     * Text and link are also stored in fields; the worker thread posts the ones of its own call.
     */
    protected void updateFbStatus( final String text, final String text_link ) {
        this.text = text;
        this.text_link = text_link;
        // 멀티태스킹 처리
        new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    Bundle params = new Bundle();
                    params.putString( "message", text );
                    params.putString( "link", text_link );

                    // Uses FbInfo.FacebookInstance, so fb_connect must have run first. The request
                    // blocks on the network, which is why it runs on this thread, and the Toasts
                    // go through runOnUiThread because they must be shown from the UI thread.
                    FbInfo.FacebookInstance.request("me/feed", params, "POST");
                    // Toast 처리
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.UpdateDone), Toast.LENGTH_LONG).show();
                        }
                    });
                } catch( Exception e ) {
                    // Any failure clears the login flag, so the next fb_connect opens the
                    // authorization dialog instead of reusing the stored token.
                    FbInfo.FacebookLogin = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "글 업데이트 중 에러가 발생하였습니다." , Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }
    protected void fb_connect() {
        try {
            mFacebook = new Facebook( FbInfo.FACEBOOK_APP_ID );
            FbInfo.FacebookInstance = mFacebook;
            // Example: a saved session (FacebookLogin true) with RetryLogin false skips the dialog
            // and calls doWithFb right away on the caller's thread, while RetryLogin true forces a
            // new authorization even when a token is saved.
            if( !FbInfo.RetryLogin && FbInfo.FacebookLogin ) {
                mFacebook.setAccessToken( FbInfo.FACEBOOK_ACCESS_TOKEN );
                doWithFb();
            } else {
                mFacebook.authorize( this, FbInfo.FACEBOOK_PERMISSIONS,
                        new AuthorizationListener());
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so TwCtl still handles the Twitter login result; only results with
        // request code 32665 and RESULT_OK reach authorizeCallback, so a cancelled dialog is not
        // forwarded.
        super.onActivityResult(requestCode, resultCode, data);
        /*
         * if this is the activity result from authorization flow, do a call back
         * to authorizeCallback
         */
        if( requestCode == 32665 && resultCode == RESULT_OK) {
            FbInfo.FacebookInstance.authorizeCallback( requestCode, resultCode, data );
        }
    }
    protected void onPause(){
        super.onPause();
        saveProperties();
    }
    protected void onResume(){
        super.onResume();
        loadProperties();
    }
    /**
     * commit writes synchronously before onPause returns, so the saved state is on disk even if
     * the process is killed afterwards.
     */
    private void saveProperties(){
        SharedPreferences SP = getSharedPreferences("FACEBOOK", MODE_PRIVATE);
        SharedPreferences.Editor SPEdit = SP.edit();
        SPEdit.putBoolean("FacebookLogin", FbInfo.FacebookLogin);
        SPEdit.putString("FACEBOOK_ACCESS_TOKEN", FbInfo.FACEBOOK_ACCESS_TOKEN); //key, value
        SPEdit.putString("FACEBOOK_NAME", FbInfo.FACEBOOK_NAME);
        SPEdit.commit();
    }
    /**
     * Overwrites the in-memory FbInfo state on every resume. With nothing saved, login is false
     * and token and name are empty, which sends fb_connect to the dialog.
     */
    private void loadProperties(){
        SharedPreferences SP = getSharedPreferences("FACEBOOK", MODE_PRIVATE);
        FbInfo.FacebookLogin = SP.getBoolean("FacebookLogin", false);
        FbInfo.FACEBOOK_ACCESS_TOKEN = SP.getString("FACEBOOK_ACCESS_TOKEN", "");
        FbInfo.FACEBOOK_NAME = SP.getString("FACEBOOK_NAME", "");
    }

    public class AuthorizationListener implements Facebook.DialogListener
    {
        public void onComplete(Bundle values)
        {
                // request("me") is a blocking network call, so it runs on a new thread. The name,
                // login flag and token are stored only if the JSON parses, and only then does
                // doWithFb run on the UI thread.
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            // FacebookInstance 를 동일하게 갖기 위해서 FbInfo의 값 사용

                            String jsonObj = FbInfo.FacebookInstance.request("me");
                            JSONObject jObject = new JSONObject(jsonObj);
                            FbInfo.FACEBOOK_NAME = jObject.getString("name");
                            FbInfo.FacebookLogin = true;
                            FbInfo.FACEBOOK_ACCESS_TOKEN = FbInfo.FacebookInstance.getAccessToken();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    doWithFb();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "Authorization completed : " + FbInfo.FACEBOOK_NAME);
                    }
                }).start();
        }
        /**
         * Cancel and error callbacks leave FbInfo unchanged and do not call doWithFb.
         */
        public void onCancel() {}
        public void onError(DialogError e) {}
        public void onFacebookError(FacebookError e) {}
    }
    /**
     * Does nothing here; subclasses override it to act once a Facebook session is ready.
     */
    protected void doWithFb() {

    }
}
