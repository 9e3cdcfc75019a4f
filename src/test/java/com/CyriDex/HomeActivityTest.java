/*
 * Tests HomeActivity's web screen: the home URL loads with JavaScript on, and a placeholder stays
 * on screen until the first page finishes. It also runs the shared checks on link routing, HTTP
 * auth limited to the home host, PDF download and hand-off to the viewer, history navigation and
 * full-screen video. Page events are simulated by calling the clients that the Robolectric shadow
 * exposes, and only the PDF tests talk to a real loopback server.
 */
package com.CyriDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * The URL loaded on start; its host is the one that receives credentials.
	 */
	private static final String HOME = "https://jobs.example/html/videos.php?video=step9";

	private static HomeActivity start() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private static WebViewClient client(HomeActivity activity) {
		return shadowOf(activity.super_job_search_webview).getWebViewClient();
	}

	@Test
	public void placeholderGivesWayToTheWebViewWhenThePageFinishes() {
		HomeActivity activity = start();
		WebView web = activity.super_job_search_webview;
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(activity.contentContainer.isShown());

		client(activity).onPageStarted(web, HOME, null);
		assertTrue(activity.dialog.isShowing());
		// Finishing the page dismisses the spinner, hides the placeholder container and leaves the
		// web view on screen.
		client(activity).onPageFinished(web, HOME);
		assertFalse(activity.dialog.isShowing());
		assertEquals(View.GONE, activity.contentContainer.getVisibility());
		assertTrue(web.isShown());
	}

	@Test
	public void linksAreRoutedAndOnlyTheHomeHostGetsCredentials() {
		HomeActivity activity = start();
		WebView web = activity.super_job_search_webview;
		WebViewClient client = client(activity);

		TestSupport.assertLinkRouting(client, web, "https://jobs.example");
		// The host is passed in upper case while HOME is lower case, so the match holds only if
		// the host comparison ignores case.
		TestSupport.assertCredentialsOnlyFor(client, web, "JOBS.example", "USERNAME:PASSWORD");
	}

	@Test
	public void pdfLinkIsDownloadedWithHomeCredentialsAndOpened() throws Exception {
		try (TestSupport.PdfServer server = new TestSupport.PdfServer("USERNAME", "PASSWORD")) {
			HomeActivity activity = start();
			activity.web_address = server.url();
			client(activity).shouldOverrideUrlLoading(activity.super_job_search_webview, server.url());
			Dialog spinner = activity.dialog;
			assertTrue(spinner.isShowing());

			Intent viewer = TestSupport.awaitStartedActivity(activity);
			assertFalse(spinner.isShowing());
			TestSupport.assertPdfOpened(activity, viewer);
		}
	}

	@Test
	public void otherHostsGetNoCredentialsAndNoViewerOpensForAFailedPdf() throws Exception {
		try (TestSupport.PdfServer server = new TestSupport.PdfServer("USERNAME", "PASSWORD")) {
			HomeActivity activity = start();
			client(activity).shouldOverrideUrlLoading(activity.super_job_search_webview, server.url());
			// Waits for the spinner to close, which marks the end of the refused download.
			TestSupport.awaitDismissed(activity.dialog);
			// The BasicAuthenticator rejects the request before the handler counts it, so zero
			// shows that no credentials were sent. No file is written and no viewer is opened.
			assertEquals(0, server.served.get());
			assertFalse(new File(activity.getFilesDir(), "download.pdf").exists());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void menuBackKeyAndBackViewWalkTheHistory() {
		HomeActivity activity = start();
		WebView web = activity.super_job_search_webview;
		TestSupport.assertNavigation(activity, web, HOME);

		shadowOf(web).pushEntryToHistory("https://jobs.example/a.php");
		View other = new View(activity);
		// A view without the back id leaves the history where it is.
		activity.onClick(other);
		assertEquals("https://jobs.example/a.php", web.getUrl());
		View back = new View(activity);
		back.setId(R.id.back);
		// The back view steps one entry back, from a.php to HOME.
		activity.onClick(back);
		assertEquals(HOME, web.getUrl());
	}

	@Test
	public void fullScreenVideoIsShownOverTheWebView() {
		HomeActivity activity = start();
		WebView web = activity.super_job_search_webview;
		// The hide step here calls the chrome client directly; the other web screen's test uses
		// the back key instead.
		TestSupport.assertFullScreenVideo(activity, web, shadowOf(web).getWebChromeClient()::onHideCustomView);
	}
}
