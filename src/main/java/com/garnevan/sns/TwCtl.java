/*
 * Activity base class that links a Twitter account through twitter4j OAuth and keeps the client
 * and tokens in BasicInfo's static fields. tw_connect either builds a client from the stored
 * access token and calls doWithTw, or fetches a request token and opens TwitLogin so the user can
 * authorize. onActivityResult exchanges the returned verifier for an access token, marks the
 * account as linked and calls doWithTw on the UI thread. doWithTw is the hook that subclasses
 * override.
 */
package com.garnevan.sns;

import android.content.Intent;

import com.garnevan.view.AsyncActivity;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwCtl extends AsyncActivity {
    protected void tw_connect() {
        // The stored token and secret are used as they are; if building the client throws, the
        // method returns without calling doWithTw.
        if (BasicInfo.TwitLogin) {	// 계정 연동을 이미 했다.
            try {
                ConfigurationBuilder conf = new ConfigurationBuilder();
                conf.setOAuthAccessToken(BasicInfo.Twit_KEY_TOKEN);
                conf.setOAuthAccessTokenSecret(BasicInfo.Twit_KEY_TOKEN_SECRET);
                conf.setOAuthConsumerKey(BasicInfo.Twit_CONSUMER_KEY);
                conf.setOAuthConsumerSecret(BasicInfo.Twit_CONSUMER_SECRET);
                Configuration configuration = conf.build();

                // 위의 객체 설정을 이용해서 트위터
                // 인스턴스를 만든다.
                TwitterFactory twitterFactory = new TwitterFactory(configuration);
                BasicInfo.TwitInstance = twitterFactory.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            doWithTw();
        } else {
            try {	// 계정 연동을 하지 않은 상태이면 트위터 로그인 URL을 가지고 트위터로그인 프로세스 진행
                ConfigurationBuilder conf = new ConfigurationBuilder();
                conf.setDebugEnabled(true);
                conf.setOAuthConsumerKey(BasicInfo.Twit_CONSUMER_KEY);
                conf.setOAuthConsumerSecret(BasicInfo.Twit_CONSUMER_SECRET);
                System.setProperty("twitter4j.http.useSSL", "false");
                TwitterFactory twitterFactory = new TwitterFactory(conf.build());
                Twitter mTwitter = twitterFactory.getInstance();
                // getOAuthRequestToken is a network call made on the caller's thread; if it fails,
                // nothing is stored and TwitLogin is not started.
                RequestToken requestToken = mTwitter.getOAuthRequestToken();
                String  reqToken = requestToken.getToken();
                System.out.println( "Request Token : " + reqToken );
                System.out.println("AuthorizationURL : " + requestToken.getAuthorizationURL());
                // The client and request token are kept in BasicInfo because onActivityResult must
                // exchange the verifier using this same pair.
                BasicInfo.TwitInstance = mTwitter;
                BasicInfo.TwitRequestToken = requestToken;
                Intent intent = new Intent(TwCtl.this, TwitLogin.class);
                intent.putExtra("authUrl",requestToken.getAuthorizationURL());
                startActivityForResult(intent, BasicInfo.REQ_CODE_Twit_LOGIN);
            } catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == BasicInfo.REQ_CODE_Twit_LOGIN && resultCode == RESULT_OK) {
            final String oauthVerifier = data.getStringExtra("oauthVerifier");
            // The token exchange is a network request, so it runs off the UI thread, and doWithTw
            // runs back on it.
            new Thread(new Runnable(){
                @Override
                public void run() {
                    try {
                        // Relies on TwitInstance and TwitRequestToken from the tw_connect call
                        // that started this login; if either is missing, the exchange throws and
                        // the exception is only printed.
                        AccessToken TwitAccessToken = BasicInfo.TwitInstance.getOAuthAccessToken(
                                BasicInfo.TwitRequestToken, oauthVerifier);

                        // 트위터 계정이 연동되었다고 표기하고
                        BasicInfo.TwitLogin = true;
                        BasicInfo.Twit_KEY_TOKEN = TwitAccessToken.getToken();
                        BasicInfo.Twit_KEY_TOKEN_SECRET = TwitAccessToken.getTokenSecret();
                        BasicInfo.TwitAccessToken = TwitAccessToken;
                        // getScreenName runs after the linked flag and keys are stored, so if it
                        // fails the account still counts as linked but doWithTw does not run.
                        BasicInfo.TwitScreenName = BasicInfo.TwitInstance.getScreenName();

                        // 이렇게 저장해 놓은 계정 정보를 가지고 트위터 기능을 수행한다.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                doWithTw();
                            }
                        });
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
    /**
     * Empty hook, called from tw_connect for a stored account or on the UI thread after a new
     * login; subclasses override it.
     */
    protected void doWithTw() {

    }
}
