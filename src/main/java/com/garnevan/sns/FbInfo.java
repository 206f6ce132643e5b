package com.garnevan.sns;

import com.facebook.android.Facebook;

/**
 * Process-wide Facebook session state shared by FbCtl and the login values. It lives only in
 * static fields.
 */
public class FbInfo {
	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final String[] FACEBOOK_PERMISSIONS = {"publish_stream"};

	public static Facebook FacebookInstance;
	/**
	 * When true and RetryLogin is false, FbCtl reuses FACEBOOK_ACCESS_TOKEN instead of authorizing.
	 */
	public static boolean FacebookLogin = false;
	public static boolean RetryLogin = false;
	public static String FACEBOOK_ACCESS_TOKEN = "";
	public static String FACEBOOK_NAME = "";
}
