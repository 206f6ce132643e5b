package com.garnevan.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		a.tw_connect();
		assertEquals(1, a.done);
		AccessToken token = BasicInfo.TwitInstance.getOAuthAccessToken();
		assertEquals("tok", token.getToken());
		assertEquals("sec", token.getTokenSecret());

		BasicInfo.TwitLogin = false;
		BasicInfo.TwitRequestToken = null;
		a.tw_connect();
		assertEquals(1, a.done);
		assertNull(BasicInfo.TwitRequestToken);
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
