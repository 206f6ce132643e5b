/*
 * Checks which map key, fixed text or formatted value each DataParser getter returns for a given
 * app type. It uses one item shaped like a shot-movie entry and one shaped like a game entry.
 */
package com.garnevan.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.garnevan.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataParserTest {
	/**
	 * Builds a map from alternating key and value arguments; an odd count throws
	 * ArrayIndexOutOfBoundsException at the last key.
	 */
	private static Map<String, String> item(String... pairs) {
		Map<String, String> m = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2)
			m.put(pairs[i], pairs[i + 1]);
		return m;
	}

	@Test
	public void fieldsFollowTheAppType() {
		Context c = RuntimeEnvironment.getApplication();
		Map shot = item("filName", "http://h/movie/halla_0101.mp4", "imageName", "s.jpg");
		// For APP_SHOP the title is the number passed in followed by "Shot", so 3 gives "3Shot";
		// the timesale writer and date are fixed text, not read from the item.
		assertEquals("3Shot", DataParser.getTitle(shot, GlobalValues.APP_SHOP, 3));
		assertEquals("My Page", DataParser.getWriter(shot, GlobalValues.APP_TIMESALE));
		assertEquals("한라당구클럽", DataParser.getDate(shot, GlobalValues.APP_TIMESALE));
		assertEquals("http://h/movie/halla_0101.mp4", DataParser.getUrl(shot, GlobalValues.APP_SHOP));
		assertEquals("s.jpg", DataParser.getImage(shot, GlobalValues.APP_TIMESALE));
		assertEquals("", DataParser.getHit(c, shot, GlobalValues.APP_TIMESALE));

		Map game = item("title", "Final", "writer", "kim", "recommand", "4", "regdate", "2020-01-02",
				"movie", "m.mp4", "image", "g.jpg", "hit", "9");
		assertEquals("Final", DataParser.getTitle(game, GlobalValues.APP_COMPETITION, 3));
		assertEquals("kim", DataParser.getWriter(game, GlobalValues.APP_COMPETITION));
		// The recommend count gets a "Like:" prefix and the hit count gets the viewcount string
		// and ": ", while APP_TIMESALE gave an empty hit.
		assertEquals("Like:4", DataParser.getRecommand(game, GlobalValues.APP_COMPETITION));
		assertEquals("2020-01-02", DataParser.getDate(game, GlobalValues.APP_CLUBMAIN));
		assertEquals("m.mp4", DataParser.getUrl(game, GlobalValues.APP_COMPETITION));
		assertEquals("g.jpg", DataParser.getImage(game, GlobalValues.APP_CLUBMAIN));
		assertEquals(c.getString(R.string.viewcount) + ": 9", DataParser.getHit(c, game, GlobalValues.APP_COMPETITION));
		assertEquals("", DataParser.getWriter(game, GlobalValues.APP_CLUBMAIN));

		// APP_ACADEMY gives a fixed writer and an empty url even though the item has a movie key.
		assertEquals("Club Games", DataParser.getWriter(game, GlobalValues.APP_ACADEMY));
		assertEquals("", DataParser.getUrl(game, GlobalValues.APP_ACADEMY));
	}
}
