/*
 * Robolectric tests of the five-tab host screen, each run against a stub server that is started
 * before it and stopped after it. Tests pick the opening tab through the shared
 * GlobalValues.currentTab before building the host. They reach the hosted page activities through
 * its LocalActivityManager and read what each page's WebView posted through the HostWebView
 * shadow. Much of the checked state lives in GlobalValues (the login fields, the per-tab
 * navigation levels and the notice list), so setUp begins by resetting preferences.
 */
package com.garnevan.view;

import static com.garnevan.WebRun.backTitle;
import static com.garnevan.WebRun.follow;
import static com.garnevan.WebRun.title;
import static com.garnevan.WebRun.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;

import androidx.drawerlayout.widget.DrawerLayout;

import com.garnevan.AppRun;
import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.stubs.HostWebView;
import com.garnevan.stubs.StubServer;
import com.garnevan.subview.DownLoadMovieCtlListActivity;
import com.garnevan.subview.LoginActivity;
import com.garnevan.subview.academy;
import com.garnevan.subview.clubmain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GarnevanActivityTest {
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
	 * currentTab must be set before the build because the host picks its first tab from it; -1 is
	 * expected to fall back to tab 2.
	 */
	private static GarnevanActivity start(int tab) {
		GlobalValues.currentTab = tab;
		return Robolectric.buildActivity(GarnevanActivity.class).setup().get();
	}

	/**
	 * The local activity ids are one-based, so tab index 0 is registered as Tab 1.
	 */
	private static Activity page(GarnevanActivity g, int tab) {
		return g.getLocalActivityManager().getActivity("Tab " + (tab + 1));
	}

	/**
	 * Extracts the HostWebView shadow of a page's WebView so the test can read the last URL and
	 * body it posted.
	 */
	private static HostWebView web(Activity page, int id) {
		return Shadow.extract((WebView) page.findViewById(id));
	}

	@Test
	public void tabsHostTheirPagesAndShowTheActiveIcon() {
		GarnevanActivity g = start(-1);
		assertEquals(2, g.getTabHost().getCurrentTab());
		TabWidget tabs = g.getTabWidget();
		Class<?>[] pages = {LoginActivity.class, academy.class, clubmain.class, RealTimeActivity.class,
				DownLoadMovieCtlListActivity.class};
		int[] on = {R.drawable.tab_mypage, R.drawable.tab_recommand, R.drawable.tab_clubs,
				R.drawable.tab_garnevan_itv, R.drawable.tab_download};
		int[] off = {R.drawable.tab_mypage_disa, R.drawable.tab_recommand_disa, R.drawable.tab_clubs_disa,
				R.drawable.tab_garnevan_itv_disa, R.drawable.tab_download_disa};
		// Starting on tab 2 and clicking from tab 4 down to 0 makes every click a real change of
		// tab.
		for (int i = 4; i >= 0; i--) {
			tabs.getChildAt(i).performClick();
			Activity page = g.getLocalActivityManager().getCurrentActivity();
			assertEquals(pages[i], page.getClass());
			assertSame(g, page.getParent());
			// Only the selected tab shows its normal icon; every other tab must show its _disa
			// variant.
			for (int y = 0; y < 5; y++)
				assertEquals(y == i ? on[y] : off[y],
						shadowOf(((ImageView) tabs.getChildAt(y)).getDrawable()).getCreatedFromResId());
		}
		assertEquals(4, start(4).getTabHost().getCurrentTab());
	}

	@Test
	public void tapOnTheCurrentTabReloadsItsFirstPage() {
		GarnevanActivity g = start(1);
		Activity page = page(g, 1);
		WebView web = page.findViewById(R.id.club_management);
		// Following the game link through the WebViewClient moves the recommended page one level
		// deep.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/game");
		assertEquals(1, GlobalValues.level_of_recommand);
		// Leaving tab 1 and returning to it keeps both the level and the same WebView.
		g.getTabWidget().getChildAt(0).performClick();
		g.getTabWidget().getChildAt(1).performClick();
		assertEquals(1, GlobalValues.level_of_recommand);
		assertSame(web, page.findViewById(R.id.club_management));
		// A click on the tab already shown resets the level to 0 and replaces the WebView with a
		// new one, which posts the academy URL again.
		g.getTabWidget().getChildAt(1).performClick();
		assertEquals(0, GlobalValues.level_of_recommand);
		assertNotSame(web, page.findViewById(R.id.club_management));
		assertEquals(g.getString(R.string.academyUrl), web(page, R.id.club_management).getLastPostedUrl());
	}

	@Test
	public void drawerOpensSettingsAndLogsOutOnlyWhileLoggedIn() {
		GlobalValues.setLogin(false);
		GarnevanActivity g = start(2);
		DrawerLayout drawer = g.findViewById(R.id.dl_activity_main_drawer);
		ListView list = g.findViewById(R.id.lv_activity_main_nav_list);
		// While logged out, the drawer list holds one entry, and that entry starts the settings
		// screen.
		drawer.openDrawer(Gravity.RIGHT, false);
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(SettingsActivity.class.getName(),
				shadowOf((Activity) g).getNextStartedActivity().getComponent().getClassName());

		GlobalValues.setUserId("kim");
		GlobalValues.setUserPw("pw");
		GlobalValues.setUserlevel(3);
		GlobalValues.setLogin(true);
		// The count is read after a fresh open, once the login fields are set; the second entry
		// then logs out.
		drawer.closeDrawer(Gravity.RIGHT, false);
		drawer.openDrawer(Gravity.RIGHT, false);
		assertEquals(2, list.getCount());
		// Logging out clears the id, password and level, moves the host to tab 0 and has that page
		// post again with isLogin=0.
		list.performItemClick(null, 1, 1);
		assertFalse(GlobalValues.isLogin());
		assertEquals("", GlobalValues.getUserId());
		assertEquals("", GlobalValues.getUserPw());
		assertEquals(0, GlobalValues.getUserlevel());
		assertEquals(0, g.getTabHost().getCurrentTab());
		assertTrue(web(page(g, 0), R.id.clubmapwebview).getLastPostedBody().contains("isLogin=0"));
	}

	@Test
	public void backTitleTapGoesToFirstPageThenMainMenu() {
		GarnevanActivity g = start(0);
		Activity myPage = page(g, 0);
		// On the my-page tab, up from the inning popup posts the detailed-records URL.
		follow(myPage, myPage.findViewById(R.id.clubmapwebview), g.getString(R.string.server_url) + "/mypage/inning_popup.php");
		up(myPage);
		assertEquals(g.getString(R.string.myDetailRecordsURL), web(myPage, R.id.clubmapwebview).getLastPostedUrl());

		g.getTabHost().setCurrentTab(1);
		Activity recommended = page(g, 1);
		WebView web = recommended.findViewById(R.id.club_management);
		// On the recommended tab, the back title names the page one level deep. Up returns to
		// level 0 and the title becomes Home, and one more up opens the main menu with CLEAR_TOP.
		follow(recommended, web, "http://127.0.0.1/game");
		assertEquals(g.getString(R.string.RecommandGame), backTitle(recommended));
		up(recommended);
		assertEquals(0, GlobalValues.level_of_recommand);
		assertEquals("Home", backTitle(recommended));
		up(recommended);
		Intent menu = shadowOf((Activity) g).getNextStartedActivity();
		assertEquals(mainMetroActivity.class.getName(), menu.getComponent().getClassName());
		assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void switchingTabsShowsEachPagesOwnTitle() {
		GarnevanActivity g = start(3);
		int[] tabs = {1, 4, 3};
		int[] titles = {R.string.RecommandGame, R.string.DownLoadFile, R.string.BillizoneiTV};
		// Each tab switch is expected to set the title from the page now shown.
		for (int i = 0; i < tabs.length; i++) {
			g.getTabHost().setCurrentTab(tabs[i]);
			assertEquals(g.getString(titles[i]), title(page(g, tabs[i])));
		}
		// setActionBarTitle sets the host's own title; index 0 gives MyPage.
		g.setActionBarTitle(0);
		assertEquals(g.getString(R.string.MyPage), title(g));
	}

	@Test
	public void pushNoticeIsShownAndStoredFirst() {
		GarnevanActivity g = start(2);
		// Each notice shows an alert with its message and is stored newest first; an index past
		// the stored items reads as NotExist.
		g.processNoti(g, new Intent().putExtra("title", "T1").putExtra("message", "M1"));
		g.processNoti(g, new Intent().putExtra("title", "T2").putExtra("message", "M2"));
		assertEquals("M2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("T2", GlobalValues.getNoticeItem(0).get("category"));
		assertEquals("M1", GlobalValues.getNoticeItem(1).get("message"));
		assertEquals(g.getString(R.string.NotExist), GlobalValues.getNoticeItem(2).get("category"));
		// An intent without a message is not stored, so T2 stays at index 0.
		g.processNoti(g, new Intent().putExtra("title", "T3"));
		assertEquals("T2", GlobalValues.getNoticeItem(0).get("category"));
	}
}
