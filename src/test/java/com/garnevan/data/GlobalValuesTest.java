/*
 * Tests GlobalValues' preference-backed state: the login flag, the times that hold popups back,
 * the notice slots and the values read before anything is stored. Each test starts from fresh
 * preferences and writes raw values into garnevan_pref to put the class into a given state.
 */
package com.garnevan.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.garnevan.AppRun;
import com.garnevan.R;
import com.garnevan.sns.BasicInfo;
import com.garnevan.sns.FbInfo;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalValuesTest {
	private SharedPreferences pref;

	@Before
	public void setUp() {
		AppRun.resetPreferences();
		// Writes to this file change what GlobalValues reads, as the tests below rely on.
		pref = RuntimeEnvironment.getApplication().getSharedPreferences("garnevan_pref", 0);
	}

	@Test
	public void loginIsSavedAndEndsSnsLogins() {
		// Setting the login turns off both SNS login flags; the stored form is "y" under
		// save_isLogin, which isLogin reads back.
		FbInfo.FacebookLogin = BasicInfo.TwitLogin = true;
		GlobalValues.setLogin(true);
		assertTrue(GlobalValues.isLogin());
		assertFalse(FbInfo.FacebookLogin || BasicInfo.TwitLogin);
		GlobalValues.setLogin(false);
		assertFalse(GlobalValues.isLogin());
		pref.edit().putString("save_isLogin", "y").commit();
		assertTrue(GlobalValues.isLogin());
	}

	@Test
	public void hiddenNoticesWaitOutTheirWindow() {
		long now = System.currentTimeMillis();
		assertTrue(GlobalValues.getcanPopup());
		GlobalValues.saveCurrentTime();
		assertFalse(GlobalValues.getcanPopup());
		// A popup time 24 hours and one minute old lets popups show again.
		pref.edit().putLong("popupTime", now - GlobalValues.TIME_24HOUR - 60000).commit();
		assertTrue(GlobalValues.getcanPopup());

		// Asking getcanNoticeMGR records no time: 5 stays true on a second call until
		// saveCurrentTimeForMGR, after which 5 is false while 6 is still true.
		assertFalse(GlobalValues.getcanNoticeMGR(0));
		assertTrue(GlobalValues.getcanNoticeMGR(5));
		assertTrue(GlobalValues.getcanNoticeMGR(5));
		GlobalValues.saveCurrentTimeForMGR();
		assertFalse(GlobalValues.getcanNoticeMGR(5));
		assertTrue(GlobalValues.getcanNoticeMGR(6));
		assertFalse(GlobalValues.getcanPopupForMGR());
		// Six days after the MGR save, popups are still held back; seven days and a minute make
		// getcanNoticeMGR(6) true.
		pref.edit().putLong("popupTimeMGR", now - GlobalValues.TIME_24HOUR * 6).commit();
		assertFalse(GlobalValues.getcanPopupForMGR());
		pref.edit().putLong("popupTimeMGR", now - GlobalValues.TIME_7DAYS - 60000).commit();
		assertTrue(GlobalValues.getcanNoticeMGR(6));
	}

	@Test
	public void storedSettingsHaveTheirUnsetValues() {
		Map empty = GlobalValues.getNoticeItem(1);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.NotExist), empty.get("message"));
		assertEquals("None", empty.get("category"));
		Map<String, String> notice = new HashMap<>();
		notice.put("category", "c");
		notice.put("message", "m");
		notice.put("date", "d");
		GlobalValues.setNoticeItem(notice, 2);
		assertEquals(notice, GlobalValues.getNoticeItem(2));
		// Slots are kept apart: writing slot 2 leaves slot 1 at its "None" defaults.
		assertEquals("None", GlobalValues.getNoticeItem(1).get("date"));

		// Unset values: the country is the text "null", a null save path reads back as "", and the
		// user level is -1.
		assertEquals("null", GlobalValues.getCountry());
		GlobalValues.setSavePath(null);
		assertEquals("", GlobalValues.getSavePath());
		assertEquals(-1, GlobalValues.getUserlevel());
		GlobalValues.setCountry("KR");
		GlobalValues.setSavePath("/sdcard");
		GlobalValues.setUserlevel(2);
		assertEquals("KR", GlobalValues.getCountry());
		assertEquals("/sdcard", GlobalValues.getSavePath());
		assertEquals(2, GlobalValues.getUserlevel());
	}
}
