package com.garnevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garnevan.data.GlobalValues;
import com.garnevan.downloadmovie.DownloadMovieFileDBHandler;
import com.garnevan.stubs.HostWebView;
import com.garnevan.view.GarnevanActivity;
import com.garnevan.view.action.FinishAction;
import com.garnevan.view.mainMetroActivity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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

	/** Taps the up part (the back title) of the action bar, the tab screen's for a tab page. */
	public static void up(Activity a) {
		Activity bar = a.getParent() != null ? a.getParent() : a;
		View actionBarView = ReflectionHelpers.getField(bar.getActionBar(), "mDecorToolbar");
		((View) ReflectionHelpers.getField(actionBarView, "mUpGoerFive")).performClick();
	}

	/** The back title left of the custom view. */
	public static CharSequence backTitle(Activity a) {
		return a.getParent().getActionBar().getTitle();
	}

	/** The main menu's first start: it stores the save path and makes the Garnevan folder. */
	public static void firstStart() {
		GlobalValues.setSavePath("");
		GlobalValues.isFirstStart = true;
		Robolectric.buildActivity(mainMetroActivity.class).setup();
	}

	/** Feeds a page title to the page's chrome client and waits for the download it starts. */
	public static ProgressDialog download(WebView w, String title) {
		shadowOf(w).getWebChromeClient().onReceivedTitle(w, title);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(AppRun.waitFor(() -> !dialog.isShowing()));
		return dialog;
	}

	/** The movie is saved as <save path>/Garnevan/name, told to the user and recorded first. */
	public static void assertSaved(Activity a, String name, byte[] movie) throws IOException {
		String path = GlobalValues.getSavePath() + "/Garnevan/" + name;
		assertArrayEquals(movie, Files.readAllBytes(Paths.get(path)));
		assertEquals(a.getString(R.string.DownloadOK) + path + ")", ShadowToast.getTextOfLatestToast());
		Cursor rows = DownloadMovieFileDBHandler.open(a).selectAll();
		assertTrue(rows.moveToFirst());
		assertEquals(name + " " + path, rows.getString(1) + " " + rows.getString(2));
	}
}
