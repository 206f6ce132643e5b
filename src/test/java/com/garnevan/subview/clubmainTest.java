/*
 * Tests the club tab, tab 2, opened with a known location that setUp sets. The tests cover
 * downloading a movie whose URL arrives as a page title, the posts for the club list and club
 * detail pages, and which origins get geolocation. They also cover page titles and levels as the
 * user moves between pages and back. The stub and movie servers start only in tests that need a
 * movie URL, so tearDown stops each one only if it was started.
 */
package com.garnevan.subview;

import static com.garnevan.WebRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garnevan.AppRun;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.downloadmovie.DownloadMovieFileDBHandler;
import com.garnevan.stubs.StubServer;
import com.garnevan.view.GarnevanActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class clubmainTest {
	clubmain a;
	WebView w;
	StubServer server;
	HttpServer movies;
	static final byte[] MOVIE = "fake movie".getBytes();

	@Before
	public void setUp() {
		GlobalValues.latitude = 37.5;
		GlobalValues.longitude = 127.25;
		a = (clubmain) tab(2);
		w = a.findViewById(R.id.clubmapwebview);
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
		if (movies != null)
			movies.stop(0);
	}

	/** Serves MOVIE; the main menu sets the save path and makes the Garnevan folder, as on a first start. */
	String movieUrl() throws Exception {
		server = AppRun.startServer();
		movies = AppRun.serve(MOVIE);
		firstStart();
		return AppRun.url(movies, "/1/2/3/4/5/6/game.mp4");
	}

	Cursor rows() {
		return DownloadMovieFileDBHandler.open(a).selectAll();
	}

	@Test
	public void movieUrlTitleIsDownloadedIntoGarnevanFolderAndRecorded() throws Exception {
		assertEquals(100, download(w, movieUrl()).getProgress());
		// The URL has six path segments before game.mp4, and the saved file takes only the last
		// segment as its name.
		assertSaved(a, "game.mp4", MOVIE);
	}

	@Test
	public void nonHttpTitleIsIgnoredAndUnreachableUrlRecordsNothing() throws Exception {
		String url = movieUrl();
		// A title starting with file: is not treated as a download, so no progress dialog appears.
		shadowOf(w).getWebChromeClient().onReceivedTitle(w, "file:///1/2/3/4/5/6/7/game.mp4");
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		movies.stop(0);
		// With the movie server stopped, the download fails with an Error toast and records no
		// row.
		download(w, url);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error:"));
		assertEquals(0, rows().getCount());
	}

	String s(int id) {
		return a.getString(id);
	}

	@Test
	public void clubListPostsTheKnownLocationAndDetailPostsTheClub() {
		assertEquals(s(R.string.clubmainurl), host(w).getLastPostedUrl());
		// With known coordinates and no login, the club list posts x, y and country.
		assertEquals("x=37.5&y=127.25&country=en", host(w).getLastPostedBody());
		GlobalValues.setLogin(true);
		GlobalValues.setUserId("kim");
		GlobalValues.latitude = 0;
		GarnevanActivity g = (GarnevanActivity) a.getParent();
		// Index 1 reposts the club list as the logged-in user, without coordinates now that
		// latitude is 0, under the ClubMovie title.
		g.goToClubMain(1);
		assertEquals("userId=kim&country=en", host(w).getLastPostedBody());
		assertEquals(s(R.string.ClubMovie), title(a));
		// Following a detail URL keeps its clubId, and goToClubMain(2) then posts that id with the
		// user id, leaving out other query values such as a=1. A later detail link replaces the id
		// with 9.
		follow(a, w, s(R.string.clubdetailurl) + "?clubId=7&a=1");
		g.goToClubMain(2);
		assertEquals(s(R.string.clubdetailurl), host(w).getLastPostedUrl());
		assertEquals("clubId=7&userId=kim", host(w).getLastPostedBody());
		assertEquals(s(R.string.clubmain), title(a));
		follow(a, w, s(R.string.clubdetailurl) + "?clubId=9");
		g.goToClubMain(2);
		assertEquals("clubId=9&userId=kim", host(w).getLastPostedBody());

		boolean[] granted = new boolean[2];
		WebChromeClient chrome = shadowOf(w).getWebChromeClient();
		// Geolocation is allowed only for an origin under the server URL; the other origin is
		// refused.
		chrome.onGeolocationPermissionsShowPrompt("https://example.com/", (o, allow, retain) -> granted[0] = allow);
		chrome.onGeolocationPermissionsShowPrompt(s(R.string.server_url) + "/", (o, allow, retain) -> granted[1] = allow);
		assertFalse(granted[0]);
		assertTrue(granted[1]);
	}

	@Test
	public void pagesSetTheirTitlesAndBackStepsToTheClub() {
		// The detail page sits at level 1 with ClubMovie as its back title. clubIntroduce.php
		// moves to level 2 with its own title, and back returns to level 1 and the club title.
		follow(a, w, s(R.string.clubdetailurl) + "?clubId=7&a=1");
		assertEquals(s(R.string.clubmain), title(a));
		assertEquals(s(R.string.ClubMovie), backTitle(a));
		follow(a, w, s(R.string.server_url) + "/mobile/clubIntroduce.php");
		assertEquals(s(R.string.clubinformation), title(a));
		assertEquals(2, GlobalValues.level_of_location);
		back(a);
		assertEquals(s(R.string.clubmain), title(a));
		assertEquals(1, GlobalValues.level_of_location);
		// Receiving the club-list URL as the page title resets the page to level 0 with the
		// ClubMovie title.
		shadowOf(w).getWebChromeClient().onReceivedTitle(w, s(R.string.clubmainurl));
		assertEquals(s(R.string.ClubMovie), title(a));
		assertEquals(0, GlobalValues.level_of_location);
	}
}
