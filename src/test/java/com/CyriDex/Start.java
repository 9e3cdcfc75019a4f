package com.CyriDex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, with Robolectric as the Android host: launches the app as the launcher would, lets
 * the splash time run out, starts the screen that the splash asks for and prints what each screen
 * holds. The README's start command runs it; the test command does not.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Activity splash = show(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.CyriDex"));
		show(TestSupport.awaitStartedActivity(splash));
	}

	private static Activity show(Intent intent) throws Exception {
		Class<? extends Activity> type =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("== " + type.getSimpleName());
		print(activity.findViewById(android.R.id.content), "  ");
		return activity;
	}

	private static void print(View view, String indent) {
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() >>> 24 == 0x7f) {
			line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() > 0) {
			line.append(" background ").append(view.getResources()
					.getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId()));
		}
		if (view instanceof TextView) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof WebView) {
			line.append(" loading ").append(shadowOf((WebView) view).getLastLoadedUrl());
		}
		if (view.getVisibility() != View.VISIBLE) {
			line.append(" (hidden)");
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
