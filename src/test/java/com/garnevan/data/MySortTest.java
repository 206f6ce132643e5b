/*
 * Checks that MySort.sortListOfMap orders a list of maps by one key's value, descending by default
 * and ascending once direction is 1.
 */
package com.garnevan.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySortTest {
	/**
	 * Joins each item's date and title, so "2020-05" with title "/0" reads "2020-05/0".
	 */
	private static String order(List list) {
		StringBuilder sb = new StringBuilder();
		for (Object item : list)
			sb.append(((Map) item).get("date")).append(((Map) item).get("title")).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void sortsByKeyDescendingUnlessDirectionIsOne() {
		List<Map> list = new ArrayList<>();
		for (String date : new String[] {"2020-05", "2021-01", "2019-12"}) {
			Map<String, String> m = new HashMap<>();
			m.put("date", date);
			// The title is the year's last digit, e.g. "/1" for "2021-01", tying each title to its
			// own item in the result.
			m.put("title", "/" + date.charAt(3));
			list.add(m);
		}
		MySort sort = new MySort();
		assertEquals("2021-01/1 2020-05/0 2019-12/9", order(sort.sortListOfMap(list, "date")));
		sort.direction = 1;
		assertEquals("2019-12/9 2020-05/0 2021-01/1", order(sort.sortListOfMap(list, "date")));
	}
}
