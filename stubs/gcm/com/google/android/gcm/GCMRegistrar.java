/*
 * Stand-in for the GCM client library's registrar (see GCMBaseIntentService). With no push
 * service to ask, unregister answers at once: the app's GCMIntentService gets the unregistration
 * intent that the service would send.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

public final class GCMRegistrar {
	private GCMRegistrar() {
	}

	public static void unregister(Context context) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.putExtra("unregistered", context.getPackageName());
		deliver(context, intent);
	}

	static void deliver(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
