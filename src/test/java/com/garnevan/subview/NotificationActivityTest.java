/*
 * Checks that the notification page loads its link extra with the params extra appended, and loads
 * the errorpage URL followed by the params when no link is given.
 */
package com.garnevan.subview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.garnevan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
	/**
	 * Starts the activity with the given extras and returns the URL its push_page web view last
	 * loaded.
	 */
	private String loaded(Intent intent) {
		NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
		return shadowOf((WebView) page.findViewById(R.id.push_page)).getLastLoadedUrl();
	}

	@Test
	public void loadsItsLinkWithParams() {
		assertEquals("http://x/n?a=1", loaded(new Intent().putExtra("link", "http://x/n").putExtra("params", "?a=1")));
	}

	@Test
	public void withoutLinkLoadsErrorPage() {
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errorpage) + "?a=1",
				loaded(new Intent().putExtra("params", "?a=1")));
	}
}
