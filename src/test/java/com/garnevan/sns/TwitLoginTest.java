/*
 * Checks the Twitter login web activity, which is started with an authUrl extra and loads that
 * URL; each test then fires the WebViewClient's onPageFinished with a chosen URL. A callback URL
 * holding both oauth_token and oauth_verifier ends the activity with RESULT_OK and both values as
 * extras. The mobile home page ends it without a result, and a callback missing the verifier
 * leaves it open.
 */
package com.garnevan.sns;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.garnevan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwitLoginTest {
	private static final String AUTH = "https://api.twitter.com/oauth/authorize?oauth_token=t";

	/**
	 * Builds the activity, checks it loaded the authorize URL, then reports url as a finished
	 * page, so each test varies only the redirect target.
	 */
	private TwitLogin finish(String url) {
		TwitLogin a = Robolectric.buildActivity(TwitLogin.class,
				new Intent().putExtra("authUrl", AUTH)).setup().get();
		WebView web = a.findViewById(R.id.webView);
		assertEquals(AUTH, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		return a;
	}

	@Test
	public void callbackReturnsTokenAndVerifierInEitherOrder() {
		// Both parameter orders are tried, so the parsing must not rely on the token coming first.
		for (String query : new String[] {"?oauth_token=t&oauth_verifier=v", "?oauth_verifier=v&oauth_token=t"}) {
			TwitLogin a = finish(BasicInfo.Twit_CALLBACK_URL + query);
			assertTrue(a.isFinishing());
			assertEquals(RESULT_OK, shadowOf(a).getResultCode());
			assertEquals("t", shadowOf(a).getResultIntent().getStringExtra("oauthToken"));
			assertEquals("v", shadowOf(a).getResultIntent().getStringExtra("oauthVerifier"));
		}
	}

	@Test
	public void mobileHomeFinishesWithoutResultAndMalformedCallbackStaysOpen() {
		TwitLogin home = finish("http://mobile.Twitter.com/");
		assertTrue(home.isFinishing());
		assertEquals(RESULT_CANCELED, shadowOf(home).getResultCode());
		assertNull(shadowOf(home).getResultIntent());

		// Only oauth_token is present, so the activity must keep waiting instead of finishing.
		TwitLogin bad = finish(BasicInfo.Twit_CALLBACK_URL + "?oauth_token=t");
		assertFalse(bad.isFinishing());
	}
}
