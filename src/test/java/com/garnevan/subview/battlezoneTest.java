/*
 * Tests the battlezone page: it loads the battlezone URL with the params extra and opens a
 * _bzpopUp_ link outside as an ACTION_VIEW for the URL without that query. Ordinary links stay in
 * the view, and back returns to the page before.
 */
package com.garnevan.subview;

import static com.garnevan.WebRun.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.webkit.WebView;

import com.garnevan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class battlezoneTest {
	@Test
	public void loadsPageWithParamsPopsUpOutsideAndBackStepsBack() {
		battlezone a = Robolectric.buildActivity(battlezone.class,
				new Intent().putExtra("tabNum", 0).putExtra("params", "?seq=3")).setup().get();
		WebView w = a.findViewById(R.id.timesaleview);
		String s = a.getString(R.string.server_url);
		assertEquals(a.getString(R.string.battlezoneUrl) + "?seq=3", w.getUrl());
		assertEquals(Intent.ACTION_VIEW + " " + s + "/e.php", follow(a, w, s + "/e.php?_bzpopUp_"));
		assertNull(follow(a, w, s + "/a.php"));
		follow(a, w, s + "/b.php");
		back(a);
		assertEquals(s + "/a.php", w.getUrl());
	}
}
