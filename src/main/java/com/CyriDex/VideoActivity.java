/*
 * Plays the video whose URI string arrives in the "Video" extra, without a title bar and with
 * playback controls, and closes itself when playback completes.
 */
package com.CyriDex;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoActivity extends Activity {
	String videoUri;
	VideoView videoInfoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.videoview);
			
		MediaController mc = new MediaController(this);
		videoInfoView = findViewById(R.id.videoInfoView);
		mc.setAnchorView(videoInfoView);
		videoInfoView.setMediaController(mc);
		Bundle extras = getIntent().getExtras();
		videoUri = extras.getString("Video");
		videoInfoView.setVideoURI(Uri.parse(videoUri));
		videoInfoView.start();
		// Finishing on completion returns the user to the activity that started this one.
		videoInfoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
	}
}
