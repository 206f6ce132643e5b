package com.garnevan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.garnevan.data.GlobalValues;
import com.garnevan.stubs.StubServer;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: the stand-in server at the app's URL setting, and waiting for tasks. */
public final class AppRun {
	private AppRun() {
	}

	/** Starts the stand-in server on the port of R.string.server_url. */
	public static StubServer startServer() {
		Context context = RuntimeEnvironment.getApplication();
		return StubServer.start(URI.create(context.getString(R.string.server_url)).getPort());
	}

	/**
	 * GlobalValues keeps the preferences of the first Application it saw; each run has a new one.
	 * The save path is the one the main menu stores on a first start.
	 */
	public static void resetPreferences() {
		Context context = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(GlobalValues.class, "pref", null);
		GlobalValues.initSharedPref(context);
		GlobalValues.setSavePath(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/");
	}

	/** Runs the main looper until the condition holds (AsyncTasks work on real threads), 10 s at most. */
	public static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}
}
