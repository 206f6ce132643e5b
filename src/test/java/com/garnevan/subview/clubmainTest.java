package com.garnevan.subview;

import static com.garnevan.WebRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.view.GarnevanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class clubmainTest {
	clubmain a;
	WebView w;

	@Before
	public void setUp() {
		GlobalValues.latitude = 37.5;
		GlobalValues.longitude = 127.25;
		a = (clubmain) tab(2);
		w = a.findViewById(R.id.clubmapwebview);
	}

	String s(int id) {
		return a.getString(id);
	}

	@Test
	public void clubListPostsTheKnownLocationAndDetailPostsTheClub() {
		assertEquals(s(R.string.clubmainurl), host(w).getLastPostedUrl());
		assertEquals("x=37.5&y=127.25&country=en", host(w).getLastPostedBody());
		GlobalValues.setLogin(true);
		GlobalValues.setUserId("kim");
		GlobalValues.latitude = 0;
		GarnevanActivity g = (GarnevanActivity) a.getParent();
		g.goToClubMain(1);
		assertEquals("userId=kim&country=en", host(w).getLastPostedBody());
		assertEquals(s(R.string.ClubMovie), title(a));
		follow(a, w, s(R.string.clubdetailurl) + "?clubId=7&a=1");
		g.goToClubMain(2);
		assertEquals(s(R.string.clubdetailurl), host(w).getLastPostedUrl());
		assertEquals("clubId=7&userId=kim", host(w).getLastPostedBody());
		assertEquals(s(R.string.clubmain), title(a));
	}

	@Test
	public void pagesSetTheirTitlesAndBackStepsToTheClub() {
		follow(a, w, s(R.string.clubdetailurl) + "?clubId=7&a=1");
		assertEquals(s(R.string.clubmain), title(a));
		assertEquals(s(R.string.ClubMovie), backTitle(a));
		follow(a, w, s(R.string.server_url) + "/mobile/clubIntroduce.php");
		assertEquals(s(R.string.clubinformation), title(a));
		assertEquals(2, GlobalValues.level_of_location);
		back(a);
		assertEquals(s(R.string.clubmain), title(a));
		assertEquals(1, GlobalValues.level_of_location);
		shadowOf(w).getWebChromeClient().onReceivedTitle(w, s(R.string.clubmainurl));
		assertEquals(s(R.string.ClubMovie), title(a));
		assertEquals(0, GlobalValues.level_of_location);
	}
}
