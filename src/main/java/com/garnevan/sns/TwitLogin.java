/*
 * Shows Twitter's authorization page in a portrait WebView and returns the OAuth token and
 * verifier to TwCtl once the browser reaches the callback URL. If the mobile Twitter home page is
 * reached instead, the screen closes without setting a result, which the caller sees as
 * RESULT_CANCELED.
 */
package com.garnevan.sns;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnevan.R;
import com.garnevan.view.mainMetroActivity;

public class TwitLogin extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //고정: 세로, 가로:.._LANDSCAPE
        setContentView(R.layout.twit_login);

        WebView mWeb = (WebView)findViewById(R.id.webView);
        // The client is set before loadUrl so every finished page, including the callback
        // redirect, passes through onPageFinished.
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (url == null)
                    return;
                if (url!=null && url.equals("http://mobile.Twitter.com/")){
                    finish();
                } else if ( url != null && url.startsWith(BasicInfo.Twit_CALLBACK_URL) ) {
                    String[] result;
                    try {
                        // Example: the callback query "oauth_token=abc&oauth_verifier=xyz" splits
                        // into ["oauth_token=abc", "oauth_verifier=xyz"], giving token abc and
                        // verifier xyz in either order. Only the first two parameters are checked,
                        // so a key not found there stays empty. A URL without a query throws; the
                        // exception is printed and the page stays open.
                        result = url.split("\\?")[1].split("&");
                        String oauthToken = "";
                        String oauthVerifier = "";
                        if (result[0].startsWith("oauth_token"))
                            oauthToken = result[0].split("=")[1];
                        else if (result[1].startsWith("oauth_token"))
                            oauthToken = result[1].split("=")[1];

                        if (result[0].startsWith("oauth_verifier"))
                            oauthVerifier = result[0].split("=")[1];
                        else if (result[1].startsWith("oauth_verifier"))
                            oauthVerifier = result[1].split("=")[1];

                        // 결과를 RESULT_OK 하면서 트위터에서 수신한 값들을 되돌려준다.
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("oauthToken", oauthToken);
                        resultIntent.putExtra("oauthVerifier", oauthVerifier);
                        setResult(RESULT_OK, resultIntent);
                        finish();

                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // 트위터의 계정연동 URL 가지고 인증 처리 URL을 불러왔던 것을 다시 로딩한다.
        mWeb.loadUrl(getIntent().getStringExtra("authUrl"));
    }
    /* 프로그램 재진입시 Top Activity 지정 */
    protected void onResume() {
        super.onResume();
        mainMetroActivity.topContext = this;
    }
}
