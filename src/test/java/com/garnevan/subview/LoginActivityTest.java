/*
 * Tests the login tab, tab 0, with a stub server that setUp starts and tearDown stops along with
 * any movie server. The tests cover several areas: movie downloads into the save folder with
 * numbered names for taken ones, the login page's posted body, and the JavaScript bridge calls
 * bzlogin and bzlogout. They also cover the my-page menu, back navigation across page levels,
 * stream links that open the player, and fetching an unknown user level from the server. Most of
 * this state lives in static GlobalValues fields, which the tests set and read directly.
 */
package com.garnevan.subview;

import static com.garnevan.WebRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.webkit.WebView;

import com.garnevan.AppRun;
import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.downloadmovie.DownloadMovieFileDBHandler;
import com.garnevan.stubs.StubServer;
import com.garnevan.view.GarnevanActivity;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	LoginActivity a;
	StubServer server;
	HttpServer movies;
	static final byte[] MOVIE = "fake movie".getBytes();

	@Before
	public void setUp() {
		server = AppRun.startServer();
		a = (LoginActivity) tab(0);
	}

	@After
	public void tearDown() {
		server.stop();
		if (movies != null)
			movies.stop(0);
	}

	WebView web() {
		return a.findViewById(R.id.clubmapwebview);
	}

	String s(int id) {
		return a.getString(id);
	}

	/** Serves MOVIE; the main menu sets the save path and makes the Garnevan folder, as on a first start. */
	String movieUrl() throws Exception {
		movies = AppRun.serve(MOVIE);
		firstStart();
		return AppRun.url(movies, "/game/inn0101_Tb3_x_5.mp4");
	}

	Cursor rows() {
		// Opens the movie database and returns every recorded row; the tests read column 1 as the
		// file name and column 2 as the saved path.
		return DownloadMovieFileDBHandler.open(a).selectAll();
	}

	@Test
	public void movieTitleIsDownloadedIntoGarnevanFolderAndRecorded() throws Exception {
		assertEquals(100, download(web(), movieUrl()).getProgress());
		// The URL file name inn0101_Tb3_x_5.mp4 is saved as inn0101_Tb3_5.mp4, so the saved name
		// is built from parts of the URL name, not copied from it.
		assertSaved(a, "inn0101_Tb3_5.mp4", MOVIE);
	}

	@Test
	public void takenNameIsNumberedAndUnreachableUrlRecordsNothing() throws Exception {
		// Downloading the same URL twice keeps both copies: the second one takes the name with (1)
		// appended, and its row points at a real file.
		String url = movieUrl();
		download(web(), url);
		download(web(), url);
		Cursor rows = rows();
		assertTrue(rows.moveToLast());
		assertEquals("inn0101_Tb3_5(1).mp4", rows.getString(1));
		assertTrue(Files.isRegularFile(Paths.get(rows.getString(2))));
		// Once the movie server stops, a third download shows an Error toast and adds no row, so
		// the count stays at 2.
		movies.stop(0);
		download(web(), url);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error:"));
		assertEquals(2, rows().getCount());
	}

	@Test
	public void loginPagePostsLoginStateAndBridgeStoresOrClearsIt() {
		// The first page is a POST to the login URL with isLogin=0 because no one is logged in
		// yet.
		assertEquals(s(R.string.Login_URL), host(web()).getLastPostedUrl());
		assertEquals("is_mobile=1&country=en&isLogin=0", host(web()).getLastPostedBody());
		LoginActivity.WebViewInterface js = ReflectionHelpers.getField(a, "mWebViewInterface");
		// bzlogin is ignored while the current page is not the login URL, so the bridge acts only
		// for the login page itself.
		shadowOf(web()).getWebViewClient().onPageStarted(web(), "https://example.com/", null);
		js.bzlogin("eve", "x", 3);
		assertFalse(GlobalValues.isLogin());
		shadowOf(web()).getWebViewClient().onPageStarted(web(), s(R.string.Login_URL), null);
		GlobalValues.token = "token-1";
		// On the login page the bridge stores id, password and level and sends the token to the
		// server with userId, userLevel, lang and os. The password holds &, + and % so that the
		// escaping can be checked later.
		js.bzlogin("kim", "p&w+1%", 3);
		assertTrue(GlobalValues.isLogin());
		assertEquals("kim p&w+1% 3", GlobalValues.getUserId() + " " + GlobalValues.getUserPw() + " " + GlobalValues.getUserlevel());
		assertTrue(AppRun.waitFor(() -> server.tokens.containsKey("token-1")));
		Map<String, String> sent = server.tokens.get("token-1");
		assertEquals("kim 3 en android", sent.get("userId") + " " + sent.get("userLevel") + " " + sent.get("lang") + " " + sent.get("os"));
		// Rebuilding the login post sends the stored credentials form-encoded: & becomes %26, +
		// becomes %2B and % becomes %25.
		a.buildLogin(0);
		assertEquals("is_mobile=1&userId=kim&userPw=p%26w%2B1%25&country=en&isLogin=1", host(web()).getLastPostedBody());
		// Like bzlogin, bzlogout does nothing away from the login page. On the login page it
		// clears the user fields, sets the user level to 0 and resets level_of_myact from 1 to 0.
		GlobalValues.level_of_myact = 1;
		shadowOf(web()).getWebViewClient().onPageStarted(web(), "https://example.com/", null);
		js.bzlogout();
		assertTrue(GlobalValues.isLogin());
		shadowOf(web()).getWebViewClient().onPageStarted(web(), s(R.string.Login_URL), null);
		js.bzlogout();
		assertFalse(GlobalValues.isLogin());
		assertEquals("", GlobalValues.getUserId() + GlobalValues.getUserPw());
		assertEquals(0, GlobalValues.getUserlevel());
		assertEquals(0, GlobalValues.level_of_myact);
	}

	@Test
	public void myPagesPostUserAndCountryUnderTheirTitles() {
		GlobalValues.setUserId("kim");
		int[] urls = {R.string.myGameRecordURL, R.string.myAVGURL, R.string.myStatisticsURL, R.string.myDetailRecordsURL,
				R.string.myHighlightVideo, R.string.voucherURL, R.string.livescore_URL, R.string.remoteClubMgr};
		int[] titles = {R.string.mycareer, R.string.myAvg, R.string.myStatistics, R.string.myDetailInfo,
				R.string.MyMovie, R.string.Premium, R.string.LiveScore, R.string.LiveScore};
		// Each my-page index from 1 to 8 posts userId and country to its own URL and shows its
		// title under the MyPage back title at level 1. Indexes 7 and 8 share the LiveScore title.
		for (int i = 0; i < 8; i++) {
			// The level is reset every round, so the assertion shows that goToMyPage itself sets
			// it to 1.
			GlobalValues.level_of_myact = 0;
			((GarnevanActivity) a.getParent()).goToMyPage(i + 1);
			assertEquals(s(urls[i]), host(web()).getLastPostedUrl());
			assertEquals("userId=kim&country=en", host(web()).getLastPostedBody());
			assertEquals(s(titles[i]), title(a));
			assertEquals(s(R.string.MyPage), backTitle(a));
			assertEquals(1, GlobalValues.level_of_myact);
		}
	}

	@Test
	public void backWalksLevelsDownToGoodbye() {
		// Following pages sets level_of_myact: menu.php gives 0, the statistics page 1 and
		// inning_popup.php 2. Each back press steps down one level and reloads the earlier page,
		// level 0 reposts the login URL, and a back press at the bottom asks Goodbye.
		follow(a, web(), s(R.string.server_url) + "/new_mypage/menu.php");
		assertEquals(0, GlobalValues.level_of_myact);
		follow(a, web(), s(R.string.myStatisticsURL));
		assertEquals(s(R.string.myStatistics), title(a));
		assertEquals(1, GlobalValues.level_of_myact);
		follow(a, web(), s(R.string.server_url) + "/mypage/inning_popup.php");
		assertEquals(2, GlobalValues.level_of_myact);
		assertEquals(s(R.string.myDetailInfo), backTitle(a));
		back(a);
		assertEquals(1, GlobalValues.level_of_myact);
		assertEquals(s(R.string.myStatisticsURL), web().getUrl());
		assertEquals(s(R.string.myStatistics), title(a));
		back(a);
		assertEquals(0, GlobalValues.level_of_myact);
		assertEquals(s(R.string.Login_URL), host(web()).getLastPostedUrl());
		assertEquals("Home", backTitle(a));
		back(a);
		assertEquals(s(R.string.Goodbye), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void streamLinksOpenThePlayer() {
		// Both an rtsp URL and an m3u8 playlist on the server open RealTimeMovieViewActivity and
		// store the link in iTVUrl.
		for (String url : new String[] {"rtsp://h/live", s(R.string.server_url) + "/live/a.m3u8"}) {
			assertEquals(RealTimeMovieViewActivity.class.getName(), follow(a, web(), url));
			assertEquals(url, GlobalValues.iTVUrl.toString());
		}
	}

	@Test
	public void unknownLevelIsFetchedFromServerAndStoredLevelKept() {
		// A logged-in user with no name and privilege 0 makes the tab host request member info.
		// The test waits for level 3 and the name Tester to come back from the getMemberInfoMobile
		// request, which is sent with the user id.
		GlobalValues.setUserId("tester");
		GlobalValues.setLogin(true);
		GlobalValues.setUserName(null);
		GlobalValues.USER_PRIVILEGES = 0;
		GarnevanActivity tabs = Robolectric.buildActivity(GarnevanActivity.class).setup().get();
		LoginActivity login = (LoginActivity) tabs.getLocalActivityManager().getActivity("Tab 1");
		assertTrue(AppRun.waitFor(() -> GlobalValues.getUserlevel() == 3));
		assertEquals("Tester", GlobalValues.getUserName());
		assertEquals(3, GlobalValues.USER_PRIVILEGES);
		assertEquals("tester", server.lastParams("/getMemberInfoMobile.action").get("userId"));

		// With a stored level of 9, checkUserLevel copies it into USER_PRIVILEGES and sends no
		// request, as the unchanged log size shows.
		GlobalValues.setUserlevel(9);
		int requests = server.log.size();
		login.checkUserLevel("tester");
		assertEquals(9, GlobalValues.USER_PRIVILEGES);
		assertEquals(requests, server.log.size());
	}
}
