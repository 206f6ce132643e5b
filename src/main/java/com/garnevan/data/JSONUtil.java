/*
 * Serialises nested lists and maps to JSON text by hand. convertList2JSONString and
 * convertMap2JSONString call each other recursively, dispatching each value by its exact class.
 * normalizeForXML separately escapes text for XML.
 */
package com.garnevan.data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JSONUtil {
	private static final char ValueQuote = '"';
	private static final char Splitter = ',';
	private static final char MapSplitter = ':';

	public static String convertList2JSONString(List mapList) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (Iterator lit = mapList.iterator(); lit.hasNext();) {
			Object item = lit.next();
			if(item == null) {
				sb.append("\"\"");
			} else if(item.getClass() == ArrayList.class) {
				sb.append(convertList2JSONString((List)item));
			} else if(item.getClass() == HashMap.class) {
				sb.append(convertMap2JSONString((Map)item));
			} else if(item.getClass() == String.class) {
				sb.append(JSONObject.quote((String)item));
			} else if(item.getClass() == BigDecimal.class) {
				sb.append("\"" + item.toString() + "\"");
			} else if(item instanceof Number || item instanceof Boolean) {
				sb.append(item.toString());
			} else {
				sb.append(JSONObject.quote(item.toString()));
			}
			if (lit.hasNext())
				sb.append(Splitter);
		}
		sb.append("]");

		return sb.toString();
	}

	public static String convertMap2JSONString(Map map) {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		for (Iterator mit = map.entrySet().iterator(); mit.hasNext();) {
			Map.Entry entry = (Map.Entry)mit.next();
			// Keys are cast to String, so every map passed in must use String keys.
			sb.append(JSONObject.quote((String)entry.getKey()) + ":");
			Object item = entry.getValue();
			if (item == null) {
				sb.append("\"\"");
			} else if(item.getClass() == ArrayList.class) {
				sb.append(convertList2JSONString((List)item));
			} else if(item.getClass() == HashMap.class) {
				sb.append(convertMap2JSONString((Map)item));
			} else if(item.getClass() == String.class) {
				sb.append(JSONObject.quote((String)item));
			} else if(item.getClass() == BigDecimal.class) {
				sb.append("\"" + item.toString() + "\"");
			} else if(item instanceof Number || item instanceof Boolean) {
				sb.append(item.toString());
			} else {
				sb.append(JSONObject.quote(item.toString()));
			}
			if (mit.hasNext())
				sb.append(Splitter);
		}
		sb.append("}");

		return sb.toString();
	}

	/**
	 * Escapes &, <, >, " and carriage return; apostrophes and newlines pass through unchanged, so
	 * "a<b & c" becomes "a&lt;b &amp; c".
	 */
	public static final String normalizeForXML(String plain) {
		StringBuffer sb = new StringBuffer();
		for (int ix = 0; ix < plain.length(); ix++) {
			char ch = plain.charAt(ix);
			switch (ch) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\r':
				sb.append("&#xD;");
				break;
			default:
				sb.append(ch);
			}
		}
		return sb.toString();
	}
}
