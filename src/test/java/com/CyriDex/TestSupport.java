package com.CyriDex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.artifex.mupdf.MuPDFActivity;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/** What the tests of both web screens share. */
final class TestSupport {

	static final byte[] PDF = "%PDF-1.4 served by the test".getBytes();

	/** Serves PDF at /doc.pdf, behind Basic auth, to one user; counts the requests it serves. */
	static final class PdfServer implements AutoCloseable {
		final AtomicInteger served = new AtomicInteger();
		private final HttpServer server;

		PdfServer(final String user, final String password) throws IOException {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/doc.pdf", exchange -> {
				served.incrementAndGet();
				exchange.sendResponseHeaders(200, PDF.length);
				exchange.getResponseBody().write(PDF);
				exchange.close();
			}).setAuthenticator(new BasicAuthenticator("pdf") {
				@Override
				public boolean checkCredentials(String u, String p) {
					return u.equals(user) && p.equals(password);
				}
			});
			server.start();
		}

		String url() {
			return "http://127.0.0.1:" + server.getAddress().getPort() + "/doc.pdf";
		}

		@Override
		public void close() {
			server.stop(0);
		}
	}

	static final class RecordingAuthHandler extends HttpAuthHandler {
		String answer;

		@Override
		public void proceed(String user, String password) {
			answer = user + ":" + password;
		}

		@Override
		public void cancel() {
			answer = "cancel";
		}
	}

	/** newtab:URL loads URL, a logout.php link loads nothing and any other link loads, all on site. */
	static void assertLinkRouting(WebViewClient client, WebView web, String site) {
		assertTrue(client.shouldOverrideUrlLoading(web, "newtab:" + site + "/tab.php"));
		assertEquals(site + "/tab.php", shadowOf(web).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(web, site + "/logout.php"));
		assertEquals(site + "/tab.php", shadowOf(web).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(web, site + "/list.php"));
		assertEquals(site + "/list.php", shadowOf(web).getLastLoadedUrl());
	}

	/** An HTTP auth request is answered with the credentials for the home host alone, in any case. */
	static void assertCredentialsOnlyFor(WebViewClient client, WebView web, String home, String credentials) {
		String[][] answers = {{home, credentials}, {"other.example", "cancel"}, {null, "cancel"}};
		for (String[] answer : answers) {
			RecordingAuthHandler handler = new RecordingAuthHandler();
			client.onReceivedHttpAuthRequest(web, handler, answer[0], "realm");
			assertEquals(answer[0], answer[1], handler.answer);
		}
	}

	/** Runs the main looper until the activity starts another one, for up to ten seconds. */
	static Intent awaitStartedActivity(Activity activity) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no activity was started");
	}

	/** Runs the main looper until the download's spinner is dismissed, for up to ten seconds. */
	static void awaitDismissed(Dialog spinner) throws InterruptedException {
		for (int i = 0; i < 200 && spinner.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(spinner.isShowing());
	}

	/** The served bytes are in files/download.pdf and the viewer was sent to open that path. */
	static void assertPdfOpened(Activity activity, Intent viewer) throws IOException {
		File pdf = new File(activity.getFilesDir(), "download.pdf");
		assertArrayEquals(PDF, Files.readAllBytes(pdf.toPath()));
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(MuPDFActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(pdf.getPath(), viewer.getData().getPath());
	}

	/** The options menu's back, forward and home over two pages of history, then the back key. */
	static void assertNavigation(Activity activity, WebView web, String home) {
		Menu menu = new PopupMenu(activity, web).getMenu();
		activity.onCreateOptionsMenu(menu);
		shadowOf(web).pushEntryToHistory(home);
		shadowOf(web).pushEntryToHistory(home + "#next");

		activity.onOptionsItemSelected(menu.getItem(0));
		assertEquals(home, web.getUrl());
		activity.onOptionsItemSelected(menu.getItem(2));
		assertEquals(home + "#next", web.getUrl());
		activity.onOptionsItemSelected(menu.getItem(1));
		assertEquals(home, shadowOf(web).getLastLoadedUrl());

		activity.onBackPressed();
		assertEquals(home, web.getUrl());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	/**
	 * A custom view from the web view's chrome client is on screen in fullscreen_custom_content
	 * over the hidden web view, a second one is refused, and hide brings the web view back.
	 */
	static void assertFullScreenVideo(Activity activity, WebView web, Runnable hide) {
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		FrameLayout container = activity.findViewById(R.id.fullscreen_custom_content);
		int[] hidden = new int[2];
		View video = new View(activity);

		chrome.onShowCustomView(video, () -> hidden[0]++);
		assertSame(container, video.getParent());
		assertTrue(video.isShown());
		assertEquals(View.GONE, web.getVisibility());
		chrome.onShowCustomView(new View(activity), () -> hidden[1]++);
		assertEquals(1, hidden[1]);
		assertEquals(1, container.getChildCount());
		assertSame(chrome.getVideoLoadingProgressView(), chrome.getVideoLoadingProgressView());

		hide.run();
		assertEquals(1, hidden[0]);
		assertEquals(View.GONE, container.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
	}
}
