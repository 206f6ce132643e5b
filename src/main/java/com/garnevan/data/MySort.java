/*
 * Sorts a list of maps by one key by copying each map into a comparable MySortObj that carries the
 * key's value under "_tmp_key_for_sort", then sorting the copies; the input list is only read.
 */
package com.garnevan.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySort {

	/**
	 * -1 sorts descending and 1 sorts ascending; the inner class reads this from its MySort
	 * instance each time it compares.
	 */
	public int direction = -1;

	@SuppressWarnings("unchecked")
	public List sortListOfMap(List list, String key) {

		List result = new ArrayList();
		for(int i = 0; i < list.size(); i++) {
			Map item = (Map)list.get(i);
			MySortObj obj = new MySortObj();
			obj.putAll(item);
			// The copies keep this extra entry, so maps in the result have one more key than the
			// originals.
			obj.put("_tmp_key_for_sort",  item.get(key));
			result.add(obj);
		}

		Collections.sort(result);
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public class MySortObj extends HashMap implements Comparable<MySortObj> {
		
		public int compareTo(MySortObj target) {
			// Every item needs a non-null String under the sort key, or the cast or the comparison
			// throws. With direction -1, keys "a" and "b" put "b" first.
			return ((String)this.get("_tmp_key_for_sort")).compareTo((String)target.get("_tmp_key_for_sort")) * direction;
		}
		
	}	


}
