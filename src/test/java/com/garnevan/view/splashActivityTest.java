package com.garnevan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.garnevan.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class splashActivityTest {
	@Test
	public void firstLaunchShowsSplashForThreeSecondsThenLaterLaunchesGoStraightToMain() {
		splashActivity first = Robolectric.buildActivity(splashActivity.class).setup().get();
		WebView web = first.findViewById(R.id.splash_web);
		assertEquals(first.getString(R.string.splash_web), shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(first).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent main = shadowOf(first).getNextStartedActivity();
		assertEquals(mainMetroActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(first.isFinishing());

		splashActivity second = Robolectric.buildActivity(splashActivity.class).setup().get();
		main = shadowOf(second).getNextStartedActivity();
		assertEquals(mainMetroActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, main.getFlags());
		assertTrue(second.isFinishing());
	}
}
