/*
 * Tests the web-app screen built on HTML5WebView. Its content view is the web view's wrapper
 * layout, and the splash sits inside the web view until the first page finishes. A missing network
 * shows a retry screen instead, and links, HTTP auth, PDF downloads, history and full-screen video
 * must pass the shared checks. Page events are driven through the WebViewClient taken from the
 * Robolectric shadow. The PDF test uses a loopback server behind Basic auth and covers a refused,
 * a served and a repeated download.
 */
package com.CyriDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
public class TestHTML5WebViewTest {

	private static final String HOME = "https://webapp.example/index.php";

	private static TestHTML5WebView start() {
		return Robolectric.buildActivity(TestHTML5WebView.class).setup().get();
	}

	/**
	 * The first child of android.R.id.content is the view the activity passed to setContentView.
	 */
	private static View content(TestHTML5WebView activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void webAppScreenLoadsOverTheSplash() {
		ActivityController<TestHTML5WebView> controller =
				Robolectric.buildActivity(TestHTML5WebView.class).setup();
		TestHTML5WebView activity = controller.get();
		HTML5WebView web = activity.mWebView;
		// The activity shows the wrapper layout, because the web view already has main_content as
		// its parent.
		assertSame(web.getLayout(), content(activity));
		// The splash layout is a child of the web view, so it covers the page until it is set to
		// GONE.
		assertSame(web, activity.splashImageLayout.getParent());
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// One start adds one to launch_count in the "apprater" preferences.
		assertEquals(1, activity.getSharedPreferences("apprater", Context.MODE_PRIVATE).getLong("launch_count", 0));

		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, HOME, null);
		assertTrue(activity.dialog.isShowing());
		client.onPageFinished(web, HOME);
		assertFalse(activity.dialog.isShowing());
		assertEquals(View.GONE, activity.splashImageLayout.getVisibility());

		shadowOf(web).pushEntryToHistory(HOME);
		Bundle state = new Bundle();
		// The shadow writes its history under this key when the web view saves its state, so a
		// non-null list shows that the activity passes its bundle to the web view.
		controller.saveInstanceState(state);
		assertNotNull(state.getStringArrayList("ShadowWebView.History"));
	}

	@Test
	public void noConnectionOffersRetry() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored later in the test.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		ShadowConnectivityManager shadowConnectivity = shadowOf(connectivity);
		shadowConnectivity.setActiveNetworkInfo(null);

		TestHTML5WebView activity = start();
		// With no active network the web view is never created, and the retry layout becomes the
		// content instead.
		assertNull(activity.mWebView);
		assertSame(activity.relative, content(activity));
		TextView message = (TextView) activity.relative.getChildAt(0);
		Button retry = (Button) activity.relative.getChildAt(1);
		assertEquals("No Internet Connection", message.getText().toString());
		assertEquals("Retry", retry.getText().toString());
		// The message is laid out above the retry button.
		assertEquals(retry.getId(), ((RelativeLayout.LayoutParams) message.getLayoutParams())
				.getRule(RelativeLayout.ABOVE));

		// Retry while still offline leaves the retry screen in place.
		retry.performClick();
		assertSame(activity.relative, content(activity));
		shadowConnectivity.setActiveNetworkInfo(network);
		// Once the network is back, retry builds the web screen and shows its layout.
		retry.performClick();
		assertSame(activity.mWebView.getLayout(), content(activity));
	}

	@Test
	public void linksAreRoutedAndOnlyTheHomeHostGetsCredentials() {
		TestHTML5WebView activity = start();
		HTML5WebView web = activity.mWebView;
		WebViewClient client = shadowOf(web).getWebViewClient();

		TestSupport.assertLinkRouting(client, web, "https://webapp.example");
		TestSupport.assertCredentialsOnlyFor(client, web, "WEBAPP.example", "YOUR_USERNAME:YOUR_PASSWORD");
	}

	@Test
	public void pdfLinkIsDownloadedOnceAndOpened() throws Exception {
		try (TestSupport.PdfServer server = new TestSupport.PdfServer("YOUR_USERNAME", "YOUR_PASSWORD")) {
			TestHTML5WebView activity = start();
			WebViewClient client = shadowOf(activity.mWebView).getWebViewClient();
			// Another host than webaddress's gets no credentials, and the failed download opens nothing.
			client.shouldOverrideUrlLoading(activity.mWebView, server.url());
			TestSupport.awaitDismissed(activity.dialog);
			assertEquals(0, server.served.get());
			assertNull(shadowOf(activity).getNextStartedActivity());

			// Now the server's host is the home host, so the request carries the credentials and
			// the download succeeds.
			activity.webaddress = server.url();
			client.shouldOverrideUrlLoading(activity.mWebView, server.url());
			assertTrue(activity.dialog.isShowing());

			Intent viewer = TestSupport.awaitStartedActivity(activity);
			assertFalse(activity.dialog.isShowing());
			TestSupport.assertPdfOpened(activity, viewer);

			// Records the serve count so the repeated request can be checked against it.
			int served = server.served.get();
			client.shouldOverrideUrlLoading(activity.mWebView, server.url());
			// Only an idle pass is needed here because nothing new is fetched. The file already on
			// disk is opened again, and the server count stays the same.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(served, server.served.get());
			assertEquals(viewer.getData(), shadowOf(activity).getNextStartedActivity().getData());

			// Opening the viewer with the sent intent shows that it finds the downloaded file at
			// that path; the reported size is PDF.length bytes.
			MuPDFActivity shown = Robolectric.buildActivity(MuPDFActivity.class, viewer).setup().get();
			TextView text = (TextView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals("download.pdf: " + TestSupport.PDF.length + " bytes", text.getText().toString());
		}
	}

	@Test
	public void menuAndBackKeyWalkTheHistory() {
		TestHTML5WebView activity = start();
		TestSupport.assertNavigation(activity, activity.mWebView, HOME);
	}

	@Test
	public void fullScreenVideoCoversTheWebViewUntilTheBackKey() {
		TestHTML5WebView activity = start();
		// The back key closes the video while a custom view is shown.
		TestSupport.assertFullScreenVideo(activity, activity.mWebView, () -> activity.onKeyDown(
				KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// The back key was used to close the video, so the activity keeps running.
		assertFalse(activity.isFinishing());
	}
}
