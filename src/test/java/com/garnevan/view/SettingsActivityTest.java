/*
 * Robolectric tests of the settings screen against a stub server. The country spinner is filled
 * from a server reply that arrives off the main thread, and a choice is saved to GlobalValues as
 * an ISO code and an index. The push checkbox reports the device's choice to the server.
 */
package com.garnevan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.garnevan.AppRun;
import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.stubs.StubServer;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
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

	@Test
	public void countrySpinnerFilledFromServerAndChoiceSaved() {
		// The stored index is set before the build, so the filled spinner is expected to come up
		// on it.
		GlobalValues.setCountryIndex(2);
		SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Spinner spinner = a.findViewById(R.id.setting_countryname);
		// The adapter appears only when the reply comes back, so the test polls instead of reading
		// it at once.
		assertTrue(AppRun.waitFor(() -> spinner.getAdapter() != null));
		SpinnerAdapter ad = spinner.getAdapter();
		// One entry per ISO country, plus the Not selected entry at position 0.
		assertEquals(Locale.getISOCountries().length + 1, ad.getCount());
		assertEquals("Not selected", ad.getItem(0));
		assertEquals(2, spinner.getSelectedItemPosition());

		// Entries are English display names, so Korea's position is found by scanning for its
		// name.
		String korea = new Locale("", "KR").getDisplayCountry(Locale.ENGLISH);
		int kr = 0;
		while (!ad.getItem(kr).equals(korea))
			kr++;
		spinner.setSelection(kr);
		// Idling lets the selection listener run before the saved values are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("KR", GlobalValues.getCountry());
		assertEquals(kr, GlobalValues.getCountryIndex());
	}

	@Test
	public void pushCheckBoxTellsServer() {
		// The server records the device under this ANDROID_ID.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		GlobalValues.setRecvPush(true);
		SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		CheckBox recv = a.findViewById(R.id.recv_puch);
		// Push starts on, so the first click turns it off (n) and the second turns it back on (y).
		recv.performClick();
		assertTrue(AppRun.waitFor(() -> server.devices.containsKey("device-1") && "n".equals(server.devices.get("device-1").get("push_recv"))));
		recv.performClick();
		assertTrue(AppRun.waitFor(() -> "y".equals(server.devices.get("device-1").get("push_recv"))));
	}
}
