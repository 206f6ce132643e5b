package com.garnevan.view;

import android.content.Intent;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.subview.battlezone;

// Store page (main menu / push page 3); type "a" is all. A page like the club sale's.
public class bzstore extends battlezone {

	@Override
	protected int titleId() {
		return R.string.menu_store;
	}

	@Override
	protected void loadPage() {
		Intent intent = getIntent();
		String url = getString(R.string.bzstoreUrl)+"?type="+intent.getStringExtra("type")+"&modify="+intent.getBooleanExtra("modify", false);
		if(!GlobalValues.isEmpty(paramsValues)){
			url = url+paramsValues;
		}
		webview.loadUrl(url);
	}
}
