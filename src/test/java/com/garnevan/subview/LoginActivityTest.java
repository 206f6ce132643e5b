package com.garnevan.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.garnevan.AppRun;
import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.stubs.StubServer;
import com.garnevan.view.GarnevanActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		AppRun.resetPreferences();
		server = AppRun.startServer();
		GlobalValues.currentTab = 0;
		GlobalValues.setLogin(false);
		GlobalValues.setUserName(null);
		GlobalValues.USER_PRIVILEGES = 0;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private LoginActivity loginTab() {
		GarnevanActivity tabs = Robolectric.buildActivity(GarnevanActivity.class).setup().get();
		return (LoginActivity) tabs.getLocalActivityManager().getActivity("Tab 1");
	}

	@Test
	public void unknownLevelIsFetchedFromServerAndStoredLevelKept() {
		GlobalValues.setUserId("tester");
		GlobalValues.setLogin(true);
		LoginActivity login = loginTab();
		assertTrue(AppRun.waitFor(() -> GlobalValues.getUserlevel() == 3));
		assertEquals("Tester", GlobalValues.getUserName());
		assertEquals(3, GlobalValues.USER_PRIVILEGES);
		assertEquals("tester", server.lastParams("/getMemberInfoMobile.action").get("userId"));

		GlobalValues.setUserlevel(9);
		int requests = server.log.size();
		login.checkUserLevel("tester");
		assertEquals(9, GlobalValues.USER_PRIVILEGES);
		assertEquals(requests, server.log.size());
	}

	@Test
	public void bzloginSendsDeviceKey() throws Exception {
		GlobalValues.token = "token-1";
		WebView web = loginTab().findViewById(R.id.clubmapwebview);
		Object js = shadowOf(web).getJavascriptInterface("MypageJSInterface");
		js.getClass().getMethod("bzlogin", String.class, String.class, int.class).invoke(js, "tester", "pw", 3);
		assertTrue(AppRun.waitFor(() -> server.tokens.containsKey("token-1")));
		Map<String, String> sent = server.tokens.get("token-1");
		assertEquals("tester", sent.get("userId"));
		assertEquals("3", sent.get("userLevel"));
		assertEquals("en", sent.get("lang"));
		assertEquals("android", sent.get("os"));
	}
}
