/*
 * Tests the movie download activity against a local HttpServer whose status and Content-Length can
 * change between requests. start puts the chosen movie at index 1 of the static movie list with
 * the club-main type and then launches the activity, which downloads into the save folder. The
 * cases are a normal download with progress and a success toast, a response without a declared
 * length, a 404 failure, and a title containing .. that would leave the folder.
 */
package com.garnevan.subview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.garnevan.AppRun;
import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.downloadmovie.FileCtl;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MovieDownLoaderTest {
	static final byte[] MOVIE = "fake movie".getBytes();
	File saved;
	File outside;
	/**
	 * Counts requests to the server, so a test can tell that a download was attempted even when
	 * nothing is saved.
	 */
	final AtomicInteger hits = new AtomicInteger();
	/**
	 * volatile because the server thread reads these while the test thread changes them between
	 * downloads.
	 */
	volatile int status = 200;
	volatile long length = MOVIE.length;
	HttpServer movies;

	@Before
	public void setUp() throws Exception {
		AppRun.resetPreferences();
		FileCtl.makeFolder();
		// saved and outside are the paths a title maps to inside the folder and one level above
		// it; tearDown deletes both.
		saved = new File(FileCtl.getNewFilePath("MovieDownLoaderTest.mp4"));
		outside = new File(FileCtl.getNewFilePath("../MovieDownLoaderTest.mp4"));
		movies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		movies.createContext("/", ex -> {
			hits.incrementAndGet();
			// HttpServer treats a length of 0 as chunked with no declared size and -1 as no body
			// at all; the body is written only for 200, which fits the -1 used for the error case.
			ex.sendResponseHeaders(status, length);
			if (status == 200)
				ex.getResponseBody().write(MOVIE);
			ex.close();
		});
		movies.start();
	}

	@After
	public void tearDown() {
		movies.stop(0);
		saved.delete();
		outside.delete();
	}

	MovieDownLoader start(String title) {
		Map<String, String> movie = new HashMap<>();
		movie.put("title", title);
		movie.put("movie", "http://127.0.0.1:" + movies.getAddress().getPort() + "/movie.mp4");
		GlobalValues.setMovieType(GlobalValues.APP_CLUBMAIN);
		// The list's first entry is empty, so the activity must pick the movie at index 1 and not
		// simply take the first one.
		GlobalValues.setMovieList(Arrays.asList(new HashMap<>(), movie));
		GlobalValues.setMovieIndex(1);
		return Robolectric.setupActivity(MovieDownLoader.class);
	}

	@Test
	public void downloadsSelectedMovieWithProgressAndFinishes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Checks that the activity is declared in the manifest, so the package manager can resolve
		// an intent for it.
		assertNotNull(app.getPackageManager().resolveActivity(new Intent(app, MovieDownLoader.class), 0));
		MovieDownLoader page = start("MovieDownLoaderTest");
		assertTrue(AppRun.waitFor(() -> page.isFinishing() && saved.length() == MOVIE.length));
		assertArrayEquals(MOVIE, Files.readAllBytes(saved.toPath()));
		assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
		// The success toast is the DownloadOK text followed by the saved path and a closing
		// parenthesis.
		assertEquals(app.getString(R.string.DownloadOK) + FileCtl.getNewFilePath("MovieDownLoaderTest.mp4") + ")", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void movieWithoutLengthFinishesAndFailureIsShown() {
		// A length of 0 makes the response chunked, so the download must finish without knowing
		// the size in advance.
		length = 0;
		MovieDownLoader page = start("MovieDownLoaderTest");
		assertTrue(AppRun.waitFor(() -> page.isFinishing() && saved.length() == MOVIE.length));
		// A 404 with no body ends in an Error toast, with the progress dialog no longer showing
		// while the activity finishes.
		status = 404;
		length = -1;
		MovieDownLoader failed = start("MovieDownLoaderTest");
		assertTrue(AppRun.waitFor(failed::isFinishing));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error:"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void titleLeadingOutsideTheFolderIsRefused() {
		MovieDownLoader page = start("../MovieDownLoaderTest");
		// The wait needs the one request served and the AsyncTask pool idle, so the download has
		// fully ended before the test checks that nothing was written outside and the activity
		// stays open.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		assertTrue(AppRun.waitFor(() -> hits.get() == 1 && pool.getActiveCount() == 0));
		assertFalse(outside.exists());
		assertFalse(page.isFinishing());
	}
}
