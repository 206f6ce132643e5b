/*
 * Base activity holding a context and two result lists for subclasses, with empty before, after
 * and failure hooks they can override.
 */
package com.garnevan.view;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.Map;

public class AsyncActivity extends Activity{
protected Context mContext;
	
	protected List result_title_list;
	protected List result_data_list;
	public void doBefore(){}
	public void doAfter(Map result) {
	}
	public void doAfterWhenFailed() {}	
	public void postDoAfter(){}
}
