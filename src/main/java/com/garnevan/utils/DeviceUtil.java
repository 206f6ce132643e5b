package com.garnevan.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {

	/**
	 * The device's ANDROID_ID, used as the device key sent to the server.
	 */
	public static String getGlobalDeviceToken(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
