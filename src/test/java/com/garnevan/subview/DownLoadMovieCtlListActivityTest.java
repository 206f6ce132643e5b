/*
 * Tests the downloaded-movie list tab against files prepared in setUp. setUp creates the save
 * folder and writes movie and thumbnail files for a and b, but only a thumbnail for gone. It
 * records all three movie paths in the movie database and then opens tab 4. The tests check that
 * the list drops the entry whose movie file is missing, shows thumbnails and plays a tapped movie.
 * They also check that the long-press menu renames a movie to a free name and deletes it along
 * with its thumbnail.
 */
package com.garnevan.subview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.garnevan.AppRun;
import com.garnevan.R;
import com.garnevan.WebRun;
import com.garnevan.data.GlobalValues;
import com.garnevan.downloadmovie.DownloadMovieFileDBHandler;
import com.garnevan.downloadmovie.FileCtl;
import com.garnevan.downloadmovie.GarnevanSaveMovieFileList;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class DownLoadMovieCtlListActivityTest {
	String dir;
	DownLoadMovieCtlListActivity page;
	ListView list;

	@Before
	public void setUp() throws Exception {
		AppRun.resetPreferences();
		Application app = RuntimeEnvironment.getApplication();
		FileCtl.makeFolder();
		dir = GlobalValues.getSavePath() + "/Garnevan/";
		DownloadMovieFileDBHandler db = DownloadMovieFileDBHandler.open(app);
		// gone gets a thumbnail and a database row but no movie file, making it the entry the list
		// should drop.
		for (String name : new String[] {"a", "gone", "b"}) {
			if (!name.equals("gone"))
				Files.write(Paths.get(dir + name + ".mp4"), name.getBytes());
			Files.write(Paths.get(dir + name + ".jpg"), name.getBytes());
			db.insertMoviePath(dir + name + ".mp4");
		}
		page = (DownLoadMovieCtlListActivity) WebRun.tab(4);
		list = page.getListView();
		// Idling the main looper lets the list lay out its rows before the tests read them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String name(int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.downloadFileName)).getText().toString();
	}

	/**
	 * Long-presses the first row and picks an item from the dialog it opens; the test below uses
	 * item 1 to rename and item 0 to delete.
	 */
	void menu(int item) {
		list.getChildAt(0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/**
	 * Presses the positive button of the latest dialog, then idles the looper so the list refresh
	 * runs before the asserts.
	 */
	void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsMoviesWithThumbnailsDropsMissingOnesAndPlaysTappedOne() {
		// The saved-file list activity is also started, to check that it builds a list view.
		assertNotNull(Robolectric.setupActivity(GarnevanSaveMovieFileList.class).getListView());
		// Only a and b remain, and the orphaned gone.jpg has been deleted as well.
		assertEquals(2, list.getChildCount());
		assertFalse(Files.exists(Paths.get(dir + "gone.jpg")));
		assertEquals("a.mp4", name(0));
		ImageView thumb = list.getChildAt(0).findViewById(R.id.videoPreView);
		assertEquals(dir + "a.jpg", shadowOf(((BitmapDrawable) thumb.getDrawable()).getBitmap()).getCreatedFromPath());
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		VideoView video = page.findViewById(R.id.downloadFileMovieView);
		View logo = page.findViewById(R.id.billizondLogoImageView);
		assertEquals(dir + "a.mp4", shadowOf(video).getVideoPath());
		assertEquals(View.INVISIBLE, logo.getVisibility());
		// Completing playback hides the video and shows the logo again.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertEquals(View.GONE, video.getVisibility());
	}

	@Test
	public void longPressMenuRenamesToFreeNameAndDeletes() throws Exception {
		// Renaming a to b finds b taken, so the movie and its thumbnail move to b(1) with their
		// contents kept, and the row shows the new name.
		menu(1);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.modifyEditText)).setText("b");
		confirm();
		assertFalse(Files.exists(Paths.get(dir + "a.mp4")) || Files.exists(Paths.get(dir + "a.jpg")));
		assertArrayEquals("a".getBytes(), Files.readAllBytes(Paths.get(dir + "b(1).mp4")));
		assertTrue(Files.exists(Paths.get(dir + "b(1).jpg")));
		assertEquals("b(1).mp4", name(0));
		// Deleting b(1) removes both of its files and its row, leaving only b.
		menu(0);
		confirm();
		assertFalse(Files.exists(Paths.get(dir + "b(1).mp4")) || Files.exists(Paths.get(dir + "b(1).jpg")));
		assertEquals(1, list.getChildCount());
		assertEquals("b.mp4", name(0));
	}
}
