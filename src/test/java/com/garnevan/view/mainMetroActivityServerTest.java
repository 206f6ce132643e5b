/*
 * Robolectric tests of the main menu's startup jobs, a notice check and a store version check, run
 * against a stub server. AsyncTasks are queued on a paused executor, so each test decides when the
 * background work runs and then idles the main looper to deliver the results. The location and
 * storage permissions are granted up front so startup does not stop at a permission request. The
 * last test stops the server to drive each job down its failure path.
 */
package com.garnevan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.garnevan.AppRun;
import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.gcm.GCMCtl;
import com.garnevan.gcm.MyFirebaseMessagingService;
import com.garnevan.stubs.StubServer;
import com.garnevan.subview.NoticeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class mainMetroActivityServerTest {
	private StubServer server;
	/**
	 * Holds queued AsyncTask work until runAll, so results arrive only when the test asks for
	 * them.
	 */
	private final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void setUp() {
		AppRun.resetPreferences();
		server = AppRun.startServer();
		ShadowPausedAsyncTask.overrideExecutor(background);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void tearDown() {
		server.stop();
		background.shutdown();
	}

	// Builds the main menu and lets its server tasks finish; returns the first screen it opened.
	private Intent start() {
		mainMetroActivity main = Robolectric.buildActivity(mainMetroActivity.class).setup().get();
		background.runAll();
		// runAll runs the queued tasks, and idling then delivers their results on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void noticeOpensOnlyWhenServerHasOneAndPopupTimeAllows() {
		RuntimeEnvironment.setQualifiers("ko");
		// Under the ko locale, an empty notice opens nothing and a non-empty one opens
		// NoticeActivity.
		server.notice = "";
		assertNull(start());

		server.notice = "Closed on Monday";
		assertEquals(NoticeActivity.class.getName(), start().getComponent().getClassName());

		// Saving the current time as the popup time keeps the notice from opening on the next
		// start.
		GlobalValues.saveCurrentTime();
		assertNull(start());
	}

	@Test
	public void updateDialogOnlyWhenStoreVersionIsNewer() {
		// A store version of 1.0 is not treated as newer and brings no dialog, while 1.1 does.
		server.store.put("com.garnevan", "1.0");
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.store.put("com.garnevan", "1.1");
		mainMetroActivity main = Robolectric.buildActivity(mainMetroActivity.class).setup().get();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.UpdateMessage), shadowOf(dialog).getMessage().toString());
		// The negative answer on the update dialog finishes the menu.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void unreachableServerLeavesEachJobInItsFailurePath() {
		RuntimeEnvironment.setQualifiers("ko");
		server.notice = "Closed on Monday";
		server.store.put("com.garnevan", "1.1");
		// The server is stopped before any job runs, so every request fails.
		server.stop();
		GlobalValues.setUserId("tester");
		GlobalValues.setLogin(true);
		GlobalValues.currentTab = 0;
		GlobalValues.USER_PRIVILEGES = 3;

		// Neither the notice nor the update dialog appears when the server cannot be reached.
		assertNull(start());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Settings, the tab host and the messaging token are started too, so their queued jobs
		// fail in the same run.
		Spinner countries = Robolectric.buildActivity(SettingsActivity.class).setup().get()
				.findViewById(R.id.setting_countryname);
		Robolectric.buildActivity(GarnevanActivity.class).setup();
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-3");
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// On failure, the spinner stays without an adapter, the latest toast reads UpdateFail, and
		// privileges drop from 3 to 0.
		assertNull(countries.getAdapter());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.UpdateFail),
				ShadowToast.getTextOfLatestToast());
		assertEquals(0, GlobalValues.USER_PRIVILEGES);

		// These calls only need to return without throwing while the server is down.
		GCMCtl.set_push_to_garnevan(RuntimeEnvironment.getApplication(), "reg-1", true);
		GCMCtl.check_regId_to_garnevan(RuntimeEnvironment.getApplication(), "reg-1");
	}
}
