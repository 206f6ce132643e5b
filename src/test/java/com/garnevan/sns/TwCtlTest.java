/*
 * Exercises the Twitter controller activity through a subclass that counts calls to its doWithTw
 * hook. The tests set static BasicInfo fields directly. They cover a saved login that builds the
 * client from stored tokens, and a missing login whose request-token fetch cannot reach the
 * server. They also cover the activity result that trades an OAuth verifier for an access token on
 * a background thread.
 */
package com.garnevan.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garnevan.AppRun;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;

@RunWith(RobolectricTestRunner.class)
public class TwCtlTest {
	public static class Tw extends TwCtl {
		int done;

		@Override
		protected void doWithTw() {
			done++;
		}
	}

	@Test
	public void savedTokensBuildClientOtherwiseUnreachableRequestTokenEndsQuietly() throws Exception {
		Tw a = Robolectric.buildActivity(Tw.class).setup().get();
		BasicInfo.TwitLogin = true;
		BasicInfo.Twit_KEY_TOKEN = "tok";
		BasicInfo.Twit_KEY_TOKEN_SECRET = "sec";
		// With TwitLogin true, connect puts the saved token and secret on TwitInstance and calls
		// the hook once.
		a.tw_connect();
		assertEquals(1, a.done);
		AccessToken token = BasicInfo.TwitInstance.getOAuthAccessToken();
		assertEquals("tok", token.getToken());
		assertEquals("sec", token.getTokenSecret());

		// Without a saved login the request-token step runs and cannot reach the server here. It
		// leaves the request token null, starts no login activity and does not call the hook.
		BasicInfo.TwitLogin = false;
		BasicInfo.TwitRequestToken = null;
		a.tw_connect();
		assertEquals(1, a.done);
		assertNull(BasicInfo.TwitRequestToken);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void verifierIsExchangedOffTheUiThreadThenDoWithTwRuns() {
		Tw a = Robolectric.buildActivity(Tw.class).setup().get();
		Thread[] caller = new Thread[1];
		// A dynamic proxy stands in for the Twitter client. Every call records its thread,
		// getScreenName returns kim and any other method returns a fixed access token, so the
		// exchange needs no network.
		BasicInfo.TwitInstance = (Twitter) Proxy.newProxyInstance(Twitter.class.getClassLoader(), new Class<?>[] {Twitter.class},
				(proxy, m, args) -> {
					caller[0] = Thread.currentThread();
					return m.getName().equals("getScreenName") ? "kim" : new AccessToken("1-tok", "sec");
				});
		a.onActivityResult(BasicInfo.REQ_CODE_Twit_LOGIN, Activity.RESULT_OK, new Intent().putExtra("oauthVerifier", "v"));
		assertTrue(AppRun.waitFor(() -> a.done == 1));
		// The thread of the proxy's last call must differ from the main looper thread, which shows
		// the token exchange ran off the UI thread.
		assertNotSame(Looper.getMainLooper().getThread(), caller[0]);
		assertEquals("1-tok kim", BasicInfo.Twit_KEY_TOKEN + " " + BasicInfo.TwitScreenName);
		// BasicInfo is static, so TwitLogin is turned off again to keep this flow's login from
		// reaching other tests.
		BasicInfo.TwitLogin = false;
	}
}
