/*
 * Converts a nested map holding text that needs escaping, numbers, a boolean, nulls and a list to
 * a JSON string with JSONUtil. It then parses the string back with org.json to check that each
 * value survives.
 */
package com.garnevan.data;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilTest {
	@Test
	public void nestedListsAndMapsBecomeJsonWithEscapedText() throws Exception {
		HashMap<String, Object> inner = new HashMap<>();
		inner.put("n", 3L);
		HashMap<String, Object> map = new HashMap<>();
		map.put("text", "a\"b<c>&d\r\n\\e");
		map.put("avg", 0.75);
		map.put("pro", true);
		map.put("none", null);
		map.put("price", new BigDecimal("1.50"));
		map.put("list", new ArrayList<>(Arrays.asList(inner, 7, null, "x")));

		// The quote, angle brackets, ampersand, CR/LF and backslash all read back unchanged, so
		// they are escaped into valid JSON.
		JSONObject o = new JSONObject(JSONUtil.convertMap2JSONString(map));
		assertEquals("a\"b<c>&d\r\n\\e", o.getString("text"));
		assertEquals(0.75, o.getDouble("avg"), 0);
		assertEquals(true, o.getBoolean("pro"));
		// Null, as a map value or a list element, is written as an empty string, and the
		// BigDecimal keeps its scale as "1.50".
		assertEquals("", o.getString("none"));
		assertEquals("1.50", o.getString("price"));
		JSONArray list = o.getJSONArray("list");
		assertEquals(3, list.getJSONObject(0).getInt("n"));
		assertEquals("[{\"n\":3},7,\"\",\"x\"]", list.toString());
	}
}
