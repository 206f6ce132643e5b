/*
 * Robolectric tests of the timesale web screen. It loads its URL by GET with the params extra
 * appended and retitles itself by which club page is open. From a club detail page, its back title
 * leads to the nearby-clubs post.
 */
package com.garnevan.subview;

import static com.garnevan.WebRun.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.webkit.WebView;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class timesaleTest {
	@Test
	public void loadsPageWithParamsPopsUpOutsideTitlesClubPagesAndBackStepsBack() {
		timesale a = Robolectric.buildActivity(timesale.class,
				new Intent().putExtra("tabNum", 0).putExtra("params", "?seq=3")).setup().get();
		WebView w = a.findViewById(R.id.timesaleview);
		String s = a.getString(R.string.server_url);
		// The params extra is appended raw, so it must bring its own leading ?.
		assertEquals(a.getString(R.string.timesaleUrl) + "?seq=3", w.getUrl());
		assertEquals(Intent.ACTION_VIEW + " " + s + "/e.php", follow(a, w, s + "/e.php?_bzpopUp_"));
		String club = s + "/mobile/clubDetailPage.php?clubId=7&a=1";
		follow(a, w, club);
		assertEquals(a.getString(R.string.clubmain), title(a));
		follow(a, w, s + "/mobile/clubIntroduce.php");
		assertEquals(a.getString(R.string.clubinformation), title(a));
		back(a);
		assertEquals(club, w.getUrl());
	}

	@Test
	public void backTitleTapLeadsFromClubDetailToNearbyClubs() {
		timesale a = Robolectric.buildActivity(timesale.class, new Intent().putExtra("tabNum", 0)).setup().get();
		WebView w = a.findViewById(R.id.timesaleview);
		// Clearing the id first shows that following the detail link is what stores the clubId
		// query value.
		GlobalValues.clubmainId = null;
		follow(a, w, a.getString(R.string.server_url) + "/mobile/clubDetailPage.php?clubId=7");
		assertEquals("7", GlobalValues.clubmainId);
		assertEquals(a.getString(R.string.NearBZ), a.getActionBar().getTitle());
		// Tapping the back title on a club detail page is expected to post the nearby-clubs URL
		// instead of stepping back.
		up(a);
		assertEquals(a.getString(R.string.nearClub), host(w).getLastPostedUrl());
	}
}
