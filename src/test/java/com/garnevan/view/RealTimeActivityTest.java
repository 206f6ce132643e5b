/*
 * Robolectric test of the iTV tab page, whose depth is tracked in GlobalValues.level_of_realtime.
 * The list page sits at level 1 and a playing stream at level 2. One back from a stream returns to
 * level 0 and reposts the first page, and the next back brings the goodbye prompt.
 */
package com.garnevan.view;

import static com.garnevan.WebRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.VideoView;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.subview.RealTimeMovieViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RealTimeActivityTest {
	@Test
	public void iTvPagePostsStreamLinksPlayAndBackStepsToGoodbye() {
		RealTimeActivity a = (RealTimeActivity) tab(3);
		WebView w = a.findViewById(R.id.club_management);
		assertEquals(a.getString(R.string.iTV_URL), host(w).getLastPostedUrl());
		String page = a.getString(R.string.server_url) + "/mobile/itv_list.php";
		// follow returns null for the list page, which stays in the WebView, unlike the stream
		// links below.
		assertNull(follow(a, w, page));
		assertEquals(1, GlobalValues.level_of_realtime);
		assertEquals(a.getString(R.string.BillizoneiTV), backTitle(a));
		for (String url : new String[] {"rtsp://h/live", page + "?v=a.m3u8"}) {
			assertEquals(RealTimeMovieViewActivity.class.getName(), follow(a, w, url));
			assertEquals(2, GlobalValues.level_of_realtime);
			// The player is built without an intent yet must play the URL just followed, so that
			// URL reaches it outside the intent.
			RealTimeMovieViewActivity player = Robolectric.buildActivity(RealTimeMovieViewActivity.class).setup().get();
			VideoView video = player.findViewById(R.id.movie_videoview);
			assertEquals(url, shadowOf(video).getVideoURIString());
		}
		// The user id is set only now, so the assertion shows that the repost after back reads the
		// current id.
		GlobalValues.setUserId("kim");
		back(a);
		assertEquals("userId=kim&country=en", host(w).getLastPostedBody());
		assertEquals(0, GlobalValues.level_of_realtime);
		assertEquals("Home", backTitle(a));
		back(a);
		assertEquals(a.getString(R.string.Goodbye), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
