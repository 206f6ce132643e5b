/*
 * Tests tab 1, the academy page. It posts the user id and country to the academy URL, and
 * following a game page raises level_of_recommand to 1. Back returns to the start page with a
 * fresh post, and a back press at the start asks Goodbye.
 */
package com.garnevan.subview;

import static com.garnevan.WebRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class academyTest {
	@Test
	public void tabPostsStartPageAndBackReturnsToItThenAsksGoodbye() {
		academy a = (academy) tab(1);
		WebView w = a.findViewById(R.id.club_management);
		assertEquals(a.getString(R.string.academyUrl), host(w).getLastPostedUrl());
		// No user is set yet, so userId goes out empty next to the country.
		assertEquals("userId=&country=en", host(w).getLastPostedBody());
		assertEquals(a.getString(R.string.RecommandGame), title(a));
		assertNull(follow(a, w, a.getString(R.string.server_url) + "/mobile/game.php"));
		assertEquals(1, GlobalValues.level_of_recommand);
		assertEquals(a.getString(R.string.RecommandGame), backTitle(a));
		// The user id is set before going back, so the repost shows that the start page is rebuilt
		// from current values, not replayed.
		GlobalValues.setUserId("kim");
		back(a);
		assertEquals("userId=kim&country=en", host(w).getLastPostedBody());
		assertEquals("Home", backTitle(a));
		back(a);
		assertEquals(a.getString(R.string.Goodbye), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
