/*
 * A portrait-locked list screen that shows the saved-movie layout and, on every resume, stores
 * itself in the shared static mainMetroActivity.topContext.
 */
package com.garnevan.downloadmovie;

import android.app.ListActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.garnevan.R;
import com.garnevan.view.mainMetroActivity;

public class GarnevanSaveMovieFileList extends ListActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		
		setContentView(R.layout.test_billizonesavemoviefilelist);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mainMetroActivity.topContext = this;
	}
}
