package com.garnevan.subview;

import static com.garnevan.WebRun.*;
import static org.junit.Assert.*;

import android.content.Intent;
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
		return Robolectric.buildActivity(NearClubMap.class).setup().get().findViewById(R.id.clubmapwebview);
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
		GlobalValues.latitude = 0;
		assertEquals("userId=kim", host(start()).getLastPostedBody());
	}

	@Test
	public void popsUpOutsideAndBackStepsBack() {
		NearClubMap a = Robolectric.buildActivity(NearClubMap.class).setup().get();
		WebView w = a.findViewById(R.id.clubmapwebview);
		String s = a.getString(R.string.server_url);
		assertEquals(Intent.ACTION_VIEW + " " + s + "/e.php", follow(a, w, s + "/e.php?_bzpopUp_"));
		follow(a, w, s + "/a.php");
		follow(a, w, s + "/b.php");
		back(a);
		assertEquals(s + "/a.php", w.getUrl());
	}
}
