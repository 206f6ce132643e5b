/*
 * Starts the push activity with title, message, url and page extras and checks that it shows the
 * title and message as visible text and loads the url in its web view.
 */
package com.garnevan.subview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garnevan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {
	@Test
	public void showsTitleMessageAndPage() {
		Intent intent = new Intent().putExtra("title", "Sale").putExtra("message", "Half price")
				.putExtra("url", "http://x/sale").putExtra("page", "2");
		PushActivity push = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
		TextView title = push.findViewById(R.id.push_title);
		TextView message = push.findViewById(R.id.push_message);
		assertEquals("Sale", title.getText().toString());
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("Half price", message.getText().toString());
		assertEquals(View.VISIBLE, message.getVisibility());
		// The web view loads the url extra exactly as given, with nothing appended.
		WebView web = push.findViewById(R.id.push_page);
		assertEquals("http://x/sale", shadowOf(web).getLastLoadedUrl());
	}
}
