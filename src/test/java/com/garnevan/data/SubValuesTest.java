/*
 * Tests SubValues' static state: the login flag, the movie list and the list it hands back, and
 * the preference-backed notice slots and flags.
 */
package com.garnevan.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garnevan.sns.BasicInfo;
import com.garnevan.sns.FbInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SubValuesTest {
	@Test
	public void loginEndsSnsLoginsAndMovieListSkipsTrailingMarker() {
		FbInfo.FacebookLogin = BasicInfo.TwitLogin = true;
		SubValues.setLogin(true);
		assertTrue(SubValues.isLogin());
		assertFalse(FbInfo.FacebookLogin || BasicInfo.TwitLogin);

		List<Map> movies = new ArrayList<>(Collections.nCopies(3, new HashMap()));
		SubValues.setMovieList(movies);
		// Three items give last index 2; a trailing item holding special_key is not counted, so
		// the index stays 2 after one is appended to the stored list.
		assertEquals(2, SubValues.getMovieListLastIndex());
		movies.add(Collections.singletonMap("special_key", "more"));
		assertEquals(2, SubValues.getMovieListLastIndex());
		SubValues.setMovieList(new ArrayList<>(Collections.nCopies(1, new HashMap())));
		// returnMovieList brings back the earlier list as the very same object, not a copy.
		SubValues.returnMovieList();
		assertSame(movies, SubValues.getMovieList());
	}

	@Test
	public void noticeSlotsStoredInPreferences() {
		// The static preferences are cleared so initSharedPref binds to this run's Application.
		ReflectionHelpers.setStaticField(SubValues.class, "pref", null);
		SubValues.initSharedPref(RuntimeEnvironment.getApplication());
		// An unset slot reads "None", and push reception reads true with nothing stored.
		assertEquals("None", SubValues.getNoticeItem(0).get("message"));
		Map<String, String> notice = new HashMap<>();
		notice.put("category", "c");
		notice.put("message", "m");
		notice.put("date", "d");
		SubValues.setNoticeItem(notice, 0);
		assertEquals(notice, SubValues.getNoticeItem(0));
		SubValues.setFirstRun(false);
		assertFalse(SubValues.isFirstRun());
		assertTrue(SubValues.isRecvPush());
	}
}
