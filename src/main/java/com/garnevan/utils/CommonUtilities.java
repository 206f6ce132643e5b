package com.garnevan.utils;

import android.content.Context;
import android.content.Intent;

public class CommonUtilities {

	public static final String DISPLAY_MESSAGE_ACTION = "com.garnevan.DISPLAY_MESSAGE";

	/**
	 * Broadcasts a push message inside the app so an open screen can show it.
	 */
	public static void displayMessage(Context context, String title, String message, String url, String page) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("url", url);
		intent.putExtra("page", page);
		context.sendBroadcast(intent);
	}
}
