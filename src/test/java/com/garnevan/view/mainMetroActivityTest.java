/*
 * Robolectric tests of the main menu screen with a stub server. Its buttons start the tab host or
 * other screens depending on the locale. Back asks before finishing, and startup asks for four
 * permissions until all are granted.
 */
package com.garnevan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.garnevan.AppRun;
import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.stubs.StubServer;
import com.garnevan.subview.NearClubMap;
import com.garnevan.subview.battlezone;
import com.garnevan.subview.showcompetition;
import com.garnevan.subview.showpbatour;
import com.garnevan.subview.timesale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class mainMetroActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		AppRun.resetPreferences();
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Clears anything started while the menu set itself up, so each click reads only the intent it
	 * caused.
	 */
	private static mainMetroActivity start() {
		mainMetroActivity a = Robolectric.buildActivity(mainMetroActivity.class).setup().get();
		shadowOf(a).clearNextStartedActivities();
		return a;
	}

	/**
	 * Returns null when the click started nothing.
	 */
	private static Intent click(mainMetroActivity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static String opened(mainMetroActivity a, int id) {
		return click(a, id).getComponent().getClassName();
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idles the main looper so the button's handler finishes before the caller asserts.
	 */
	private static void press(int button) {
		latest().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void buttonsOpenTheirScreens() {
		mainMetroActivity a = start();
		int[] tabs = {R.id.mypagebtn, R.id.mainrecommandbtn, R.id.mainclubbtn, R.id.mainitvbtn, R.id.maindownloadbtn};
		for (int i = 0; i < tabs.length; i++) {
			// currentTab is reset before each click, so the check below proves the click itself
			// set it.
			GlobalValues.currentTab = -1;
			Intent tab = click(a, tabs[i]);
			assertEquals(GarnevanActivity.class.getName(), tab.getComponent().getClassName());
			// Button order matches tab index: button i opens the tab host with tabNum i.
			assertEquals(i, tab.getIntExtra("tabNum", -1));
			assertEquals(i, GlobalValues.currentTab);
		}
		assertEquals(showcompetition.class.getName(), opened(a, R.id.maincompbtn));
		assertEquals(showpbatour.class.getName(), opened(a, R.id.mainbillchanbtn));
		// Outside the ko locale, the near button opens settings and the store button starts
		// nothing.
		assertEquals(SettingsActivity.class.getName(), opened(a, R.id.mainnearbtn));
		assertNull(click(a, R.id.mainstorebtn));
	}

	@Test
	public void koreanMenuOpensSalesStoreAndNearbyClubs() {
		// Under ko, the sale buttons open timesale and battlezone, the store opens bzstore with
		// modify false and type a, and the near button opens the club map.
		RuntimeEnvironment.setQualifiers("ko");
		mainMetroActivity a = start();
		assertEquals(timesale.class.getName(), opened(a, R.id.maintimesalebtn));
		assertEquals(battlezone.class.getName(), opened(a, R.id.mainclubsalebtn));
		Intent store = click(a, R.id.mainstorebtn);
		assertEquals(bzstore.class.getName(), store.getComponent().getClassName());
		assertFalse(store.getBooleanExtra("modify", true));
		assertEquals("a", store.getStringExtra("type"));
		assertEquals(NearClubMap.class.getName(), opened(a, R.id.mainnearbtn));
	}

	@Test
	public void backAsksGoodbyeAndConfirmFinishes() {
		mainMetroActivity a = start();
		// onKeyDown returns true, consuming back, and the menu stays open until the positive
		// button is pressed.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(a.getString(R.string.Goodbye), shadowOf(latest()).getMessage());
		assertFalse(a.isFinishing());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void permissionsAreAskedUntilGrantedAndARefusalLeadsToSettings() {
		mainMetroActivity a = start();
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		assertEquals(123, asked.requestCode);
		assertEquals(4, asked.requestedPermissions.length);
		// A result of 0 means granted and -1 denied. A single denial out of four raises the
		// Repermission dialog, whose positive button opens the app's detail settings and finishes
		// the menu.
		a.onRequestPermissionsResult(123, asked.requestedPermissions, new int[] {0, -1, 0, 0});
		assertEquals(a.getString(R.string.Repermission), shadowOf(latest()).getMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		assertTrue(a.isFinishing());

		// Once all four permissions are granted, a new menu requests nothing.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		assertNull(shadowOf(start()).getLastRequestedPermission());
	}
}
