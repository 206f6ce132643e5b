package com.garnevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.garnevan.data.GlobalValues;
import com.garnevan.stubs.HostWebView;
import com.garnevan.view.GarnevanActivity;
import com.garnevan.view.action.FinishAction;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;

/** What the web-page tests share: driving a screen's WebView as the WebView itself would. */
public final class WebRun {
	private WebRun() {
	}

	/** Starts the tab screen logged out, with fresh preferences, and selects tab n. */
	public static Activity tab(int n) {
		AppRun.resetPreferences();
		GlobalValues.setLogin(false);
		GlobalValues.currentTab = 0;
		FinishAction.isEnd = true;
		GarnevanActivity g = Robolectric.buildActivity(GarnevanActivity.class).setup().get();
		g.getTabHost().setCurrentTab(n);
		return g.getLocalActivityManager().getActivity("Tab " + (n + 1));
	}

	public static HostWebView host(WebView w) {
		return Shadow.extract(w);
	}

	/**
	 * Feeds a link to the page's client. Returns what it opened instead: a started screen's class
	 * name or "action data"; null when the page loaded it, which then enters the history.
	 */
	public static String follow(Activity a, WebView w, String url) {
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
		Intent i = shadowOf(a).getNextStartedActivity();
		if (i != null)
			return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getDataString();
		if (url.equals(shadowOf(w).getLastLoadedUrl()))
			shadowOf(w).pushEntryToHistory(url);
		return null;
	}

	public static void back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The title in the action bar's custom view, the tab screen's for a tab page. */
	public static String title(Activity a) {
		Activity bar = a.getParent() != null ? a.getParent() : a;
		return ((TextView) bar.getActionBar().getCustomView().findViewById(R.id.actionbar_textview)).getText().toString();
	}

	/** The back title left of the custom view. */
	public static CharSequence backTitle(Activity a) {
		return a.getParent().getActionBar().getTitle();
	}
}
