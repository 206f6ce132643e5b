package com.garnevan.subview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnevan.R;

// A push with a url (mainMetroActivity.processNoti): title and message above the page
public class PushActivity extends NotificationActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		// push_big keeps these hidden for its other users
		TextView title = (TextView)findViewById(R.id.push_title);
		title.setText(intent.getStringExtra("title"));
		title.setVisibility(View.VISIBLE);
		TextView message = (TextView)findViewById(R.id.push_message);
		message.setText(intent.getStringExtra("message"));
		message.setVisibility(View.VISIBLE);
	}

	@Override
	protected String pageUrl() {
		return getIntent().getStringExtra("url");
	}
}
