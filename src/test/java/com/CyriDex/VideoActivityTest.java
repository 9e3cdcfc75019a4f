/*
 * Checks that VideoActivity plays the URI passed in its "Video" extra. The VideoView must receive
 * that URI, start playback and have a media controller attached, and the activity must finish when
 * playback completes.
 */
package com.CyriDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	@Test
	public void playsTheGivenVideoAndFinishesWhenItCompletes() {
		String uri = "https://videos.example/step9.mp4";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
				.putExtra("Video", uri);
		VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		VideoView video = activity.findViewById(R.id.videoInfoView);
		ShadowVideoView shadowVideo = shadowOf(video);
		// The URI reaches the VideoView exactly as it was passed in the extra.
		assertEquals(uri, shadowVideo.getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
		// Read by reflection because VideoView has no public getter for its controller; a non-null
		// value means one was attached.
		assertNotNull(ReflectionHelpers.getField(video, "mMediaController"));

		// Completion is fired by hand through the listener the activity registered, and the
		// activity finishes in response.
		shadowVideo.getOnCompletionListener().onCompletion(null);
		assertTrue(activity.isFinishing());
	}
}
