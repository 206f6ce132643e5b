package com.garnevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garnevan.data.GlobalValues;
import com.garnevan.stubs.StubServer;
import com.garnevan.subview.PushActivity;
import com.garnevan.view.mainMetroActivity;
import com.google.android.gcm.GCMBaseIntentService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
	StubServer server;
	mainMetroActivity main;
	GCMIntentService service;
	NotificationManager nm;

	@Before
	public void setUp() {
		AppRun.resetPreferences();
		server = AppRun.startServer();
		main = Robolectric.buildActivity(mainMetroActivity.class).setup().get();
		// Building the main menu can start screens of its own; clearing them leaves only what the
		// service starts.
		shadowOf(main).clearNextStartedActivities();
		service = Robolectric.buildIntentService(GCMIntentService.class).create().get();
		nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void receive(String title, String message, String url) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_RECEIVE);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("url", url);
		intent.putExtra("page", "2");
		service.onHandleIntent(intent);
		// The condition holds at once, so this idles the main looper exactly once, running the
		// popup or page start the service posted there.
		AppRun.waitFor(() -> true);
	}

	@Test
	public void registrationStoresId() {
		// Cleared first so only this intent can make the assertion pass.
		GlobalValues.regId = "";
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.putExtra("registration_id", "reg-42");
		service.onHandleIntent(intent);
		assertEquals("reg-42", GlobalValues.regId);
	}

	@Test
	public void messagePostsNoticeAndShowsPopup() {
		// Title and message arrive form-encoded and must come out decoded, "Club+night" as "Club
		// night", in the notice and the popup alike; an empty url starts no page.
		receive("Club+night", "Free%20cue%0Afor+all", "");
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("Club night", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Free cue\nfor all", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertEquals("Club night", shadowOf(popup).getTitle().toString());
		assertEquals("Free cue\nfor all", ((TextView) popup.findViewById(R.id.push_popup_message)).getText().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void messageWithUrlOpensPushPageAndPicture() throws Exception {
		// An empty message shows no popup.
		receive("Sale", "", "");
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(main).getNextStartedActivity());

		HttpServer http = AppRun.serve(AppRun.png());
		String url = AppRun.url(http, "/p.png");
		try {
			// Clears the earlier notice so the wait below sees only this message's notice, which
			// is posted once the picture has been fetched.
			nm.cancelAll();
			receive("Sale", "Half+price", url);
			Intent push = shadowOf(main).getNextStartedActivity();
			assertEquals(PushActivity.class.getName(), push.getComponent().getClassName());
			assertEquals("Half price", push.getStringExtra("message"));
			assertEquals(url, push.getStringExtra("url"));
			assertEquals("2", push.getStringExtra("page"));
			assertTrue(AppRun.waitFor(() -> shadowOf(nm).getNotification(0) != null));
			assertNotNull(shadowOf(nm).getNotification(0).extras.get(Notification.EXTRA_PICTURE));
		} finally {
			http.stop(0);
		}
		nm.cancelAll();
		// With the picture server stopped the fetch fails, yet a notice is still posted.
		receive("Sale", "Half+price", url + "?gone");
		assertTrue(AppRun.waitFor(() -> shadowOf(nm).getNotification(0) != null));
	}
}
