package com.garnevan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
		GlobalValues.setCountryIndex(2);
		SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Spinner spinner = a.findViewById(R.id.setting_countryname);
		assertTrue(AppRun.waitFor(() -> spinner.getAdapter() != null));
		SpinnerAdapter ad = spinner.getAdapter();
		assertEquals(Locale.getISOCountries().length + 1, ad.getCount());
		assertEquals("Not selected", ad.getItem(0));
		assertEquals(2, spinner.getSelectedItemPosition());

		String korea = new Locale("", "KR").getDisplayCountry(Locale.ENGLISH);
		int kr = 0;
		while (!ad.getItem(kr).equals(korea))
			kr++;
		spinner.setSelection(kr);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("KR", GlobalValues.getCountry());
		assertEquals(kr, GlobalValues.getCountryIndex());
	}
}
