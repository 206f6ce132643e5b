/*
 * Robolectric test of the competition web screen. It first posts the login and the params extra to
 * the competition URL. Followed links are then routed by their form: an .m3u8 link goes to the
 * movie player, popup-marked links and documents go to an outside ACTION_VIEW viewer, and ordinary
 * pages load in place with a back history.
 */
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
public class showcompetitionTest {
	@Test
	public void postsLoginAndParamsOpensLinksAndBackStepsBackThenCloses() {
		AppRun.resetPreferences();
		GlobalValues.setLogin(true);
		GlobalValues.setUserId("kim");
		GlobalValues.setUserPw("p&w");
		showcompetition a = Robolectric.buildActivity(showcompetition.class,
				new Intent().putExtra("params", "&seq=3")).setup().get();
		WebView w = a.findViewById(R.id.push_page);
		String s = a.getString(R.string.server_url);
		assertEquals(a.getString(R.string.competitionUrl), host(w).getLastPostedUrl());
		// The password is form-encoded, so its & becomes %26, and the params extra is appended
		// unchanged after the country field.
		assertEquals("userId=kim&userPw=p%26w&country=en&seq=3", host(w).getLastPostedBody());
		assertEquals(RealTimeMovieViewActivity.class.getName(), follow(a, w, s + "/live/a.m3u8"));
		assertEquals(Intent.ACTION_VIEW + " " + s + "/e.php", follow(a, w, s + "/e.php?_bzpopUp_"));
		assertEquals(Intent.ACTION_VIEW + " " + s + "/a.pdf", follow(a, w, s + "/a.pdf"));
		follow(a, w, s + "/a.php");
		follow(a, w, s + "/b.php");
		back(a);
		assertEquals(s + "/a.php", w.getUrl());
		back(a);
		assertTrue(a.isFinishing());
	}
}
