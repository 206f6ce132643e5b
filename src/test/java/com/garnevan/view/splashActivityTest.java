/*
 * Robolectric tests of the splash screen, which in each case here ends by starting the main menu
 * and finishing itself. The first launch shows a web splash and waits three seconds, while later
 * launches go straight on. A launch intent with type and page extras also starts a screen chosen
 * from them before the main menu. The static splashLoaded field decides whether the delay is
 * skipped.
 */
package com.garnevan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.garnevan.R;
import com.garnevan.subview.NotificationActivity;
import com.garnevan.subview.battlezone;
import com.garnevan.subview.showcompetition;
import com.garnevan.subview.timesale;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class splashActivityTest {
	@Test
	public void firstLaunchShowsSplashForThreeSecondsThenLaterLaunchesGoStraightToMain() {
		splashActivity first = Robolectric.buildActivity(splashActivity.class).setup().get();
		WebView web = first.findViewById(R.id.splash_web);
		assertEquals(first.getString(R.string.splash_web), shadowOf(web).getLastLoadedUrl());
		// Nothing starts until the three-second delay has passed on the main looper.
		assertNull(shadowOf(first).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent main = shadowOf(first).getNextStartedActivity();
		assertEquals(mainMetroActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(first.isFinishing());

		// A second launch in the same run skips the splash and starts the main menu with only
		// REORDER_TO_FRONT set.
		splashActivity second = Robolectric.buildActivity(splashActivity.class).setup().get();
		main = shadowOf(second).getNextStartedActivity();
		assertEquals(mainMetroActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, main.getFlags());
		assertTrue(second.isFinishing());
	}

	/**
	 * Extras come as key, value pairs. When two screens start, the first is the target and the
	 * second the main menu. When only one starts, it is the main menu and null is returned.
	 */
	private Intent launch(String... extras) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		splashActivity splash = Robolectric.buildActivity(splashActivity.class, intent).setup().get();
		Intent screen = shadowOf(splash).getNextStartedActivity();
		Intent main = shadowOf(splash).getNextStartedActivity();
		if (main == null) {
			main = screen;
			screen = null;
		}
		assertEquals(mainMetroActivity.class.getName(), main.getComponent().getClassName());
		return screen;
	}

	@Test
	public void launchFromNoticeOpensItsScreen() {
		// Marking the splash as loaded skips the delay, so the intents are started during setup;
		// the finally block restores the static field for later tests.
		ReflectionHelpers.setStaticField(splashActivity.class, "splashLoaded", true);
		try {
			Intent link = launch("type", "1", "link", "http://x/n");
			assertEquals(NotificationActivity.class.getName(), link.getComponent().getClassName());
			assertEquals("http://x/n", link.getStringExtra("link"));
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, link.getFlags());
			// An empty link falls back to the errorpage resource.
			link = launch("type", "1", "link", "");
			assertEquals(NotificationActivity.class.getName(), link.getComponent().getClassName());
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errorpage), link.getStringExtra("link"));

			// Page 3 opens the store with modify false and type a, and passes the params extra
			// through.
			Intent store = launch("type", "2", "page", "3", "params", "&no=7");
			assertEquals(bzstore.class.getName(), store.getComponent().getClassName());
			assertFalse(store.getBooleanExtra("modify", true));
			assertEquals("a", store.getStringExtra("type"));
			assertEquals("&no=7", store.getStringExtra("params"));
			// Pages 1, 2, 6 and 5 map to these screens in order, and the timesale and battlezone
			// screens also get tabNum 0.
			Class<?>[] screens = {timesale.class, showcompetition.class, battlezone.class, NotificationActivity.class};
			String[] pages = {"1", "2", "6", "5"};
			for (int i = 0; i < pages.length; i++) {
				Intent screen = launch("type", "2", "page", pages[i]);
				assertEquals(screens[i].getName(), screen.getComponent().getClassName());
				assertNull(screen.getStringExtra("params"));
				if (i == 0 || i == 2)
					assertEquals(0, screen.getIntExtra("tabNum", -1));
			}
			// Without a page, or without a type, no extra screen is started.
			assertNull(launch("type", "2"));
			assertNull(launch("page", "3"));
		} finally {
			ReflectionHelpers.setStaticField(splashActivity.class, "splashLoaded", false);
		}
	}
}
