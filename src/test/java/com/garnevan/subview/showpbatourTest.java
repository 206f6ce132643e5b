/*
 * Robolectric test of the showpbatour web screen. While logged out, its first post carries only
 * the country and the params extra. Followed links go to the movie player or to an outside
 * ACTION_VIEW viewer, or load in place with a back history.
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
public class showpbatourTest {
	@Test
	public void postsCountryAndParamsOpensLinksAndBackStepsBackThenCloses() {
		AppRun.resetPreferences();
		GlobalValues.setLogin(false);
		showpbatour a = Robolectric.buildActivity(showpbatour.class,
				new Intent().putExtra("params", "&seq=3")).setup().get();
		WebView w = a.findViewById(R.id.push_page);
		String s = a.getString(R.string.server_url);
		assertEquals(a.getString(R.string.PbatourURL), host(w).getLastPostedUrl());
		assertEquals("country=en&seq=3", host(w).getLastPostedBody());
		assertEquals(RealTimeMovieViewActivity.class.getName(), follow(a, w, "rtsp://h/live"));
		// An mp4, a pdf and endtime_games.php are all expected to leave the app through
		// ACTION_VIEW rather than load in place.
		for (String url : new String[] {s + "/a.mp4", s + "/a.pdf", s + "/endtime_games.php"})
			assertEquals(Intent.ACTION_VIEW + " " + url, follow(a, w, url));
		assertEquals(Intent.ACTION_VIEW + " " + s + "/e.php", follow(a, w, s + "/e.php?_bzpopUp_"));
		follow(a, w, s + "/a.php");
		follow(a, w, s + "/b.php");
		back(a);
		assertEquals(s + "/a.php", w.getUrl());
		// After android_index_itv.php is followed, one back press is expected to finish the screen
		// even though a.php is still behind it.
		follow(a, w, s + "/android_index_itv.php");
		back(a);
		assertTrue(a.isFinishing());
	}
}
