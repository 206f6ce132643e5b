/*
 * Checks that the nearby-club map activity posts the x and y coordinates to the nearClub URL when
 * the location is known and no one is logged in, and posts only the user id once logged in.
 */
package com.garnevan.subview;

import static com.garnevan.WebRun.*;
import static org.junit.Assert.*;

import android.webkit.WebView;

import com.garnevan.AppRun;
import com.garnevan.R;
import com.garnevan.data.GlobalValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearClubMapTest {
	WebView start() {
		return Robolectric.buildActivity(NearClubMap.class).setup().get().findViewById(R.id.timesaleview);
	}

	@Test
	public void postsLocationWhenKnownAndUserWhenLoggedIn() {
		AppRun.resetPreferences();
		GlobalValues.setLogin(false);
		GlobalValues.latitude = 37.5;
		GlobalValues.longitude = 127.25;
		WebView w = start();
		assertEquals(w.getContext().getString(R.string.nearClub), host(w).getLastPostedUrl());
		assertEquals("x=37.5&y=127.25", host(w).getLastPostedBody());
		GlobalValues.setLogin(true);
		GlobalValues.setUserId("kim");
		// Latitude 0 counts as unknown, so the second page sends userId without any coordinates.
		GlobalValues.latitude = 0;
		assertEquals("userId=kim", host(start()).getLastPostedBody());
	}

}
