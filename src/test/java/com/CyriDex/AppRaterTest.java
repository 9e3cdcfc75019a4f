/*
 * Checks when the rating prompt appears over repeated starts of the web-app screen, and what each
 * of its three buttons does to later starts. launch() keeps a running launch total in a field, so
 * each asserted number counts every start within one test. A start counts as prompting only when
 * it leaves a new dialog on screen. buttons() collects the prompt's buttons and press() clicks the
 * one whose text matches.
 */
package com.CyriDex;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rating prompt, as each start of the web-app screen runs AppRater.app_launched. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	private TestHTML5WebView screen;
	private Dialog prompt;
	/**
	 * Never reset within a test, so launch(4) after launch(5) reports launches six to nine.
	 */
	private int launches;

	/** Starts the web-app screen that many times; returns the launches that showed the prompt. */
	private List<Integer> launch(int times) {
		List<Integer> prompted = new ArrayList<>();
		for (int i = 0; i < times; i++) {
			screen = Robolectric.buildActivity(TestHTML5WebView.class).setup().get();
			launches++;
			Dialog latest = ShadowDialog.getLatestDialog();
			// getLatestDialog keeps returning the last dialog shown. Without the identity check,
			// one prompt would be counted again on every later start, and isShowing leaves out a
			// prompt that was already dismissed.
			if (latest != null && latest != prompt && latest.isShowing()) {
				prompt = latest;
				prompted.add(launches);
			}
		}
		return prompted;
	}

	private List<Button> buttons() {
		List<Button> buttons = new ArrayList<>();
		ViewGroup content = prompt.findViewById(android.R.id.content);
		// Expects the dialog's content to hold one layout whose direct children include the
		// buttons; only Button children are kept, in layout order.
		ViewGroup layout = (ViewGroup) content.getChildAt(0);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof Button) {
				buttons.add((Button) layout.getChildAt(i));
			}
		}
		return buttons;
	}

	private void press(String text) {
		for (Button button : buttons()) {
			if (button.getText().toString().equals(text)) {
				button.performClick();
			}
		}
	}

	@Test
	public void fifthLaunchPromptsAndADismissedPromptReturns() {
		assertEquals(asList(5), launch(5));
		List<String> texts = new ArrayList<>();
		for (Button button : buttons()) {
			texts.add(button.getText().toString());
		}
		assertEquals(asList("Rate Super Job Search", "Remind me later", "No, thanks"), texts);
		// Closing the prompt without choosing a button leaves prompting on, so the very next
		// start, number six, prompts again.
		prompt.dismiss();
		assertEquals(asList(6), launch(1));
	}

	@Test
	public void rateOpensTheStoreAndStopsAllPrompts() {
		launch(5);
		press("Rate Super Job Search");
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.CyriDex", store.getDataString());
		assertEquals(emptyList(), launch(20));
	}

	@Test
	public void remindMeLaterPromptsFourLaunchesLaterEachTime() {
		launch(5);
		press("Remind me later");
		// Each "Remind me later" moves the next prompt four starts on: from 5 to 9, and then from
		// 9 to 13.
		assertEquals(asList(9), launch(4));
		press("Remind me later");
		assertEquals(asList(13), launch(4));
	}

	@Test
	public void noThanksPromptsOnceMoreAtFifteen() {
		launch(5);
		press("No, thanks");
		// After "No, thanks" at launch 5, the next prompt comes at launch 19, and a second refusal
		// stops prompts for the next twenty starts.
		assertEquals(asList(19), launch(14));
		press("No, thanks");
		assertEquals(emptyList(), launch(20));
	}
}
