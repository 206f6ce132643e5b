package com.garnevan.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garnevan.AppRun;
import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.stubs.StubServer;
import com.garnevan.subview.NotificationActivity;
import com.garnevan.subview.battlezone;
import com.garnevan.subview.showcompetition;
import com.garnevan.subview.timesale;
import com.garnevan.view.bzstore;
import com.garnevan.view.mainMetroActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
	MyFirebaseMessagingService service;
	NotificationManager nm;

	@Before
	public void setUp() {
		service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Builds the bundle form of a notification message, gcm.n.e plus the gcm.notification keys,
	 * with extra data pairs; the size check shows that each post replaces the one notification
	 * rather than adding another.
	 */
	private Notification receive(String image, String... data) {
		Bundle b = new Bundle();
		b.putString("gcm.n.e", "1");
		b.putString("gcm.notification.title", "Sale");
		b.putString("gcm.notification.body", "Today only");
		if (image != null)
			b.putString("gcm.notification.image", image);
		for (int i = 0; i < data.length; i += 2)
			b.putString(data[i], data[i + 1]);
		service.onMessageReceived(new RemoteMessage(b));
		assertEquals(1, shadowOf(nm).size());
		return shadowOf(nm).getNotification(0);
	}

	/**
	 * Reads the intents the notification would start, then cancels the PendingIntent so the next
	 * message in a loop builds its own.
	 */
	private Intent[] opened(Notification n) {
		Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
		n.contentIntent.cancel();
		return intents;
	}

	@Test
	public void pushOpensItsPageThroughParentWithBigPicture() throws Exception {
		HttpServer http = AppRun.serve(AppRun.png());
		Notification n;
		try {
			n = receive(AppRun.url(http, "/p.png"),
					"type", "2", "page", "3", "params", "&no=7");
		} finally {
			// The server stops right after receive, yet the picture is present, so it is fetched
			// before onMessageReceived returns.
			http.stop(0);
		}
		assertEquals(service.getString(R.string.default_notification_channel_id), n.getChannelId());
		assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Today only", n.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
		// Type 2, page 3 opens the store above the main menu with type "a", modify false and the
		// message's params unchanged.
		Intent[] stack = opened(n);
		assertEquals(2, stack.length);
		assertEquals(mainMetroActivity.class.getName(), stack[0].getComponent().getClassName());
		assertEquals(bzstore.class.getName(), stack[1].getComponent().getClassName());
		assertFalse(stack[1].getBooleanExtra("modify", true));
		assertEquals("a", stack[1].getStringExtra("type"));
		assertEquals("&no=7", stack[1].getStringExtra("params"));
	}

	@Test
	public void routesByTypeAndPage() {
		Class<?>[] screens = {timesale.class, showcompetition.class, battlezone.class, NotificationActivity.class};
		String[] pages = {"1", "2", "6", "4"};
		for (int i = 0; i < pages.length; i++) {
			// With type 0, pages 1, 2, 6 and 4 open timesale, showcompetition, battlezone and
			// NotificationActivity, each above the main menu and without params; the first and
			// third also get tab 0.
			Intent[] stack = opened(receive(null, "type", "0", "page", pages[i]));
			Intent screen = stack[stack.length - 1];
			assertEquals(screens[i].getName(), screen.getComponent().getClassName());
			assertEquals(mainMetroActivity.class.getName(), stack[0].getComponent().getClassName());
			assertNull(screen.getStringExtra("params"));
			if (i == 0 || i == 2)
				assertEquals(0, screen.getIntExtra("tabNum", -1));
		}
		// Type 1 with a link opens NotificationActivity alone, carrying the link, in a new cleared
		// task, with exactly these two flags.
		Intent link = opened(receive(null, "type", "1", "page", "0", "link", "http://x/n"))[0];
		assertEquals(NotificationActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://x/n", link.getStringExtra("link"));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, link.getFlags());
	}

	@Test
	public void messageWithoutNotificationBlockPostsNothing() {
		Bundle b = new Bundle();
		b.putString("type", "1");
		b.putString("page", "0");
		b.putString("link", "http://x/n");
		// Without the gcm.notification keys the message carries no notification block, and nothing
		// is posted.
		service.onMessageReceived(new RemoteMessage(b));
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void newTokenIsUploaded() {
		// Only this test talks to the server, so it resets preferences and starts the server
		// itself.
		AppRun.resetPreferences();
		StubServer server = AppRun.startServer();
		try {
			GlobalValues.setUserId("tester");
			GlobalValues.setUserlevel(3);
			service.onNewToken("token-2");
			// The upload runs on another thread, so the test waits for the server to record it;
			// the level is sent as text, the language here is "en", and the token is also kept in
			// GlobalValues.
			assertTrue(AppRun.waitFor(() -> server.tokens.containsKey("token-2")));
			Map<String, String> sent = server.tokens.get("token-2");
			assertEquals("tester", sent.get("userId"));
			assertEquals("3", sent.get("userLevel"));
			assertEquals("en", sent.get("lang"));
			assertEquals("android", sent.get("os"));
			assertEquals("token-2", GlobalValues.token);
		} finally {
			server.stop();
		}
	}
}
