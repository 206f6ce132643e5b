/*
 * Robolectric test of the exit prompt raised by back on a top-level tab page. Only one prompt is
 * shown at a time, and cancelling it allows a fresh one. Confirming finishes the whole tab host,
 * not the page alone.
 */
package com.garnevan.view.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.garnevan.AppRun;
import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.view.GarnevanActivity;
import com.garnevan.view.RealTimeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FinishActionTest {
	/**
	 * Sends back straight to the page activity and returns the newest alert.
	 */
	private static AlertDialog back(Activity page) {
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idling the main looper lets the click's dismiss or finish work run before the caller
	 * asserts.
	 */
	private static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backAtTopLevelAsksOnceAndConfirmFinishesTheTabScreen() {
		AppRun.resetPreferences();
		GlobalValues.currentTab = 3;
		GarnevanActivity tabs = Robolectric.buildActivity(GarnevanActivity.class).setup().get();
		Activity page = tabs.getLocalActivityManager().getCurrentActivity();
		assertTrue(page instanceof RealTimeActivity);
		AlertDialog first = back(page);
		assertEquals(page.getString(R.string.Goodbye), shadowOf(first).getMessage());
		// A second back while the prompt is open must not stack another dialog.
		back(page);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// The negative button dismisses the prompt, so the next back builds a new dialog.
		press(first, DialogInterface.BUTTON_NEGATIVE);
		AlertDialog second = back(page);
		assertNotSame(first, second);
		assertFalse(tabs.isFinishing());
		press(second, DialogInterface.BUTTON_POSITIVE);
		assertTrue(tabs.isFinishing());
	}
}
