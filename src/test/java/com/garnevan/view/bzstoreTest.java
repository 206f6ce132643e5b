/*
 * Robolectric test that the store screen loads its URL by GET, with the query built from its
 * extras.
 */
package com.garnevan.view;

import static org.junit.Assert.*;

import android.content.Intent;
import android.webkit.WebView;

import com.garnevan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class bzstoreTest {
	@Test
	public void loadsStorePageOfTypeWithParams() {
		bzstore a = Robolectric.buildActivity(bzstore.class,
				new Intent().putExtra("modify", false).putExtra("type", "a").putExtra("params", "&seq=3")).setup().get();
		WebView w = a.findViewById(R.id.timesaleview);
		// type and modify come first after the ?, and the params extra, which starts with &, is
		// appended as given.
		assertEquals(a.getString(R.string.bzstoreUrl) + "?type=a&modify=false&seq=3", w.getUrl());
	}
}
