/*
 * Plays the stream whose Uri a caller stores in GlobalValues.iTVUrl before starting this screen,
 * with standard media controls, and closes itself when playback completes.
 */
package com.garnevan.subview;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;

// Plays the stream in GlobalValues.iTVUrl (rtsp/m3u8 links)
public class RealTimeMovieViewActivity extends Activity {

	// Who opened it: 0 the tab pages, 1 showpbatour/showcompetition
	private int from;
	VideoView videoview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_view);
		from = getIntent().getIntExtra("from", 0);

		videoview = (VideoView)findViewById(R.id.movie_videoview);
		videoview.setMediaController(new MediaController(this));
		videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		// The Uri comes from the static field, not the intent, so it must be set before this
		// activity starts.
		videoview.setVideoURI(GlobalValues.iTVUrl);
		videoview.start();
	}
}
