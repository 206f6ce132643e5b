/*
 * Checks the notice popups: each activity loads its own notice URL, the close button only
 * finishes, and the hide button clears the matching can-popup flag in GlobalValues.
 */
package com.garnevan.subview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.garnevan.AppRun;
import com.garnevan.R;
import com.garnevan.data.GlobalValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
	@Test
	public void closeOnlyClosesAndHideKeepsNoticeHidden() {
		AppRun.resetPreferences();
		NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		assertEquals(a.getString(R.string.noticeUrl), shadowOf(a.webview).getLastLoadedUrl());
		// Close finishes the activity but leaves getcanPopup true, so the notice can show again.
		a.findViewById(R.id.notice_close).performClick();
		assertTrue(a.isFinishing());
		assertTrue(GlobalValues.getcanPopup());
		// A second notice activity is built because the first one is already finishing.
		Robolectric.buildActivity(NoticeActivity.class).setup().get().findViewById(R.id.notice_hide).performClick();
		assertFalse(GlobalValues.getcanPopup());
	}

	@Test
	public void managerNoticeHidesForSevenDays() {
		AppRun.resetPreferences();
		NoticeActivityForManager a = Robolectric.buildActivity(NoticeActivityForManager.class).setup().get();
		assertEquals(a.getString(R.string.noticeMGRUrl), shadowOf(a.webview).getLastLoadedUrl());
		assertTrue(GlobalValues.getcanPopupForMGR());
		// The manager notice's hide clears only the manager flag; the general notice flag stays
		// true.
		a.findViewById(R.id.notice_hide).performClick();
		assertFalse(GlobalValues.getcanPopupForMGR());
		assertTrue(GlobalValues.getcanPopup());
	}
}
