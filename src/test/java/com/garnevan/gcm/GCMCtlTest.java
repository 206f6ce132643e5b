package com.garnevan.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.garnevan.AppRun;
import com.garnevan.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMCtlTest {
	private StubServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		server = AppRun.startServer();
		// The server files registrations under the device's ANDROID_ID, so a fixed id lets the
		// test look them up.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void registrationKeptWhilePushOnAndDroppedWhenOff() {
		GCMCtl.set_push_to_garnevan(app, "reg-1", true);
		assertEquals("reg-1", server.devices.get("device-1").get("reg_id"));
		// With push on, the check starts no service.
		GCMCtl.check_regId_to_garnevan(app, "reg-1");
		assertNull(shadowOf(app).getNextStartedService());

		GCMCtl.set_push_to_garnevan(app, "reg-1", false);
		// With push off, the check starts an intent with the REGISTRATION action and the package
		// name as "unregistered".
		GCMCtl.check_regId_to_garnevan(app, "reg-1");
		Intent unregister = shadowOf(app).getNextStartedService();
		assertEquals(app.getPackageName(), unregister.getStringExtra("unregistered"));
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", unregister.getAction());

		// When the server cannot be reached, the check starts nothing.
		server.stop();
		GCMCtl.check_regId_to_garnevan(app, "reg-1");
		assertNull(shadowOf(app).getNextStartedService());
	}
}
