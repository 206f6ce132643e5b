/*
 * Process-wide static holder for Twitter OAuth state. TwCtl fills in the client, the request and
 * access tokens and the screen name during login, and TwitLogin matches redirects against the
 * callback URL.
 */
package com.garnevan.sns;

import java.text.SimpleDateFormat;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class BasicInfo {
    public static final String Twit_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    public static final String Twit_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    public static final String Twit_CALLBACK_URL = "https://Twitter.com/";

    /**
     * Request code that TwCtl passes to startActivityForResult and checks again in
     * onActivityResult.
     */
    public static final int REQ_CODE_Twit_LOGIN = 1001;
    public static boolean TwitLogin = false;

    public static Twitter TwitInstance;
    public static RequestToken TwitRequestToken;
    public static AccessToken TwitAccessToken;
    public static String Twit_KEY_TOKEN = "";
    public static String Twit_KEY_TOKEN_SECRET = "";
    public static String TwitScreenName = "";

    public static SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy년 MM월 dd일 HH시 mm분");
}
