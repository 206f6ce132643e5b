package com.garnevan.subview;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;

// Managers' notice popup opened by LoginActivity
public class NoticeActivityForManager extends NoticeActivity {

	@Override
	protected int pageUrl() {
		return R.string.noticeMGRUrl;
	}

	@Override
	protected int hideText() {
		return R.string.noticeHideWeek;
	}

	// Hidden for 7 days: store the time, getcanPopupForMGR reads it
	@Override
	protected void hide() {
		GlobalValues.saveCurrentTimeForMGR();
	}
}
