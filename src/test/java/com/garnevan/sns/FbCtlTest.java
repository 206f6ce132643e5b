/*
 * Exercises the Facebook controller activity through a subclass that counts calls to its doWithFb
 * hook. Every test sets static login fields on FbInfo before acting, so each one relies on setUp
 * resetting RetryLogin and building a fresh activity first. The tests check three things: a saved
 * token skips the login dialog, the login state round-trips through the FACEBOOK shared
 * preferences on pause and resume, and a failing status post clears the login flag and shows an
 * error toast.
 */
package com.garnevan.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.facebook.android.Facebook;
import com.facebook.widget.WebDialog;
import com.garnevan.AppRun;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FbCtlTest {
	/**
	 * Test subclass whose hook only increments done, so assertions can count how many connect
	 * attempts ended in the hook.
	 */
	public static class Fb extends FbCtl {
		int done;

		@Override
		protected void doWithFb() {
			done++;
		}
	}

	private ActivityController<Fb> fb;

	@Before
	public void setUp() {
		// RetryLogin is static and the first test turns it on, so it is reset before each activity
		// is built.
		FbInfo.RetryLogin = false;
		fb = Robolectric.buildActivity(Fb.class).setup();
	}

	@Test
	public void savedLoginUsesTokenElseAuthorizeOpensLoginDialog() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		Fb a = fb.get();
		FbInfo.FacebookLogin = true;
		FbInfo.FACEBOOK_ACCESS_TOKEN = "tok";
		// With FacebookLogin true and a token set, connect calls the hook once and puts the token
		// on the shared Facebook instance without showing any dialog.
		a.fb_connect();
		assertEquals(1, a.done);
		assertEquals("tok", ReflectionHelpers.getField(FbInfo.FacebookInstance, "accessToken"));
		assertNull(ShadowDialog.getLatestDialog());

		// With RetryLogin on, the same saved login goes through authorization instead: the hook
		// count stays at 1, and after the main looper idles a WebDialog is showing.
		FbInfo.RetryLogin = true;
		a.fb_connect();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, a.done);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof WebDialog && d.isShowing());
		String url = shadowOf((WebView) ReflectionHelpers.getField(d, "webView")).getLastLoadedUrl();
		// The trailing & in each check ties the match to a whole query value, so a longer value
		// with the same prefix would not match.
		assertTrue(url, url.contains("client_id=" + FbInfo.FACEBOOK_APP_ID + "&"));
		assertTrue(url, url.contains("scope=publish_stream&"));
	}

	@Test
	public void loginStateSavedOnPauseAndReloadedOnResume() {
		FbInfo.FacebookLogin = true;
		FbInfo.FACEBOOK_ACCESS_TOKEN = "tok";
		FbInfo.FACEBOOK_NAME = "me";
		// Pausing writes the three static login fields into the FACEBOOK preferences file under
		// their own names.
		fb.pause();
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("FACEBOOK", 0);
		assertTrue(sp.getBoolean("FacebookLogin", false));
		assertEquals("tok", sp.getString("FACEBOOK_ACCESS_TOKEN", ""));
		assertEquals("me", sp.getString("FACEBOOK_NAME", ""));

		// The statics are cleared before resume, so the asserts below can only pass if resume
		// reads them back from preferences.
		FbInfo.FacebookLogin = false;
		FbInfo.FACEBOOK_ACCESS_TOKEN = FbInfo.FACEBOOK_NAME = "";
		fb.resume();
		assertTrue(FbInfo.FacebookLogin);
		assertEquals("tok", FbInfo.FACEBOOK_ACCESS_TOKEN);
		assertEquals("me", FbInfo.FACEBOOK_NAME);
	}

	@Test
	public void failedPostClearsLoginAndShowsError() {
		Bundle[] sent = new Bundle[1];
		FbInfo.FacebookLogin = true;
		// The anonymous Facebook records the posted Bundle and then throws IOException, so the
		// failure branch runs without any network.
		FbInfo.FacebookInstance = new Facebook(FbInfo.FACEBOOK_APP_ID) {
			@Override
			public String request(String path, Bundle params, String method) throws IOException {
				sent[0] = params;
				throw new IOException("offline");
			}
		};
		// The result is awaited through the toast because the error is reported after the call
		// returns. The recorded bundle shows the text goes out as message and the URL as link.
		fb.get().updateFbStatus("hi", "http://x/");
		assertTrue(AppRun.waitFor(() -> ShadowToast.getLatestToast() != null));
		assertFalse(FbInfo.FacebookLogin);
		assertEquals("글 업데이트 중 에러가 발생하였습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("hi", sent[0].getString("message"));
		assertEquals("http://x/", sent[0].getString("link"));
	}
}
