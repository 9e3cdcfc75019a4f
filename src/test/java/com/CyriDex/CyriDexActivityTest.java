/*
 * Checks the launch path. The package's launcher intent names CyriDexActivity, whose splash
 * background follows the screen orientation. After the splash time runs out, it starts the web-app
 * screen and finishes itself.
 */
package com.CyriDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CyriDexActivityTest {

	@Test
	public void splashFollowsRotationThenOpensTheWebApp() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.CyriDex");
		assertEquals(CyriDexActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<CyriDexActivity> controller =
				Robolectric.buildActivity(CyriDexActivity.class, launch).setup();
		CyriDexActivity activity = controller.get();
		View splash = activity.findViewById(R.id.splashLayout);
		assertEquals(R.drawable.splash_page, shadowOf(splash.getBackground()).getCreatedFromResId());

		// Switching to landscape qualifiers before the configuration change makes the splash pick
		// its landscape drawable.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// The same instance survives the change instead of being recreated, so the splash view
		// fetched earlier is still the one on screen.
		assertSame(activity, controller.get());
		assertEquals(R.drawable.splash_landscape,
				shadowOf(splash.getBackground()).getCreatedFromResId());

		// A short splash time lets awaitStartedActivity, which polls for up to ten seconds, see
		// the next screen quickly.
		activity._splashTime = 100;
		Intent next = TestSupport.awaitStartedActivity(activity);
		assertTrue(activity.isFinishing());
		assertEquals(TestHTML5WebView.class.getName(), next.getComponent().getClassName());
	}
}
