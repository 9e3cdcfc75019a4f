/*
 * Shows a fixed web page in a WebView and routes each tapped link: links ending in ".pdf" are
 * downloaded in the background and opened in MuPDFActivity, "newtab:" links are loaded in the same
 * view without the prefix, and other links load in place. A progress dialog is shown from page
 * start to page finish. MyChromeClient swaps the WebView for a fullscreen view (used for video)
 * inside the inflated custom_screen layout. The dialog field is shared by page loading and the PDF
 * download, and onCreateDialog replaces it. HTTP credentials are given only to the host of
 * web_address.
 */
package com.CyriDex;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.artifex.mupdf.MuPDFActivity;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;

/**
 * This is home activity which contents webview to show the login screen or home
 * page of the web site. This activity has additional menu like back,home,forward
 * navigation.
 * 
 * 
 */
public class HomeActivity extends Activity implements View.OnClickListener {

	WebView super_job_search_webview;
	LinearLayout contentContainer;
	Context myApp;
	Activity activity;
	Dialog dialog;
	MenuItem back, home, forward;
	private ProgressDialog mProgressDialog;
	/**
	 * Start page and Home target; its host is what isHomeHost compares against, so changing it
	 * also changes which host receives credentials.
	 */
	String web_address="https://jobs.example/html/videos.php?video=step9";
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		myApp = this;
		
		
		/* Hide the title bar */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		
		setContentView(R.layout.home_page);

		activity = this;
		// mLayout wraps the inflated custom_screen layout and is added over home_page by
		// addContentView at the end of onCreate; its fullscreen_custom_content frame holds the
		// views passed to onShowCustomView.
		mLayout = new FrameLayout(myApp);
		mBrowserFrameLayout = (FrameLayout) LayoutInflater.from(activity)
				.inflate(R.layout.custom_screen, null);
		mContentView = mBrowserFrameLayout
				.findViewById(R.id.main_content);
		mCustomViewContainer = mBrowserFrameLayout
				.findViewById(R.id.fullscreen_custom_content);
		mLayout.addView(mBrowserFrameLayout);
		
		// The page load callbacks show and dismiss this dialog; once onCreateDialog replaces it,
		// they act on the replacement instead.
		dialog = new Dialog(myApp, R.style.NewDialog);
		ProgressBar progressBar = new ProgressBar(myApp);
		dialog.addContentView(progressBar, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		contentContainer = findViewById(R.id.LinearLayout1);
		super_job_search_webview = findViewById(R.id.super_job_search_webview);
		
		super_job_search_webview.setWebChromeClient(new MyChromeClient());
		super_job_search_webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Log.e("URL", url);
				// The suffix checks are case-sensitive, so "a.PDF" takes the last branch and loads
				// in the view. Every branch returns true, so the WebView never loads the URL by
				// itself; a logout.php link therefore only logs and stays on the current page.
				if (url.endsWith(".pdf")) {
					new DownloadFile().execute(url);
					Log.e("PDF URL", url);
					
				} else if (url.endsWith("logout.php")) {
					Log.e("Log Out URL", url);
				} else if (url.startsWith("newtab:")) {
					Log.e("NON-PDF URL", url.substring("newtab:".length()));
					view.loadUrl(url.substring("newtab:".length()));
				} else {

					Log.e("HTML URL", url);
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				dialog.show();
				Log.e("onPageStarted URL", url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

					// The first finished page hides the LinearLayout1 container and reveals the
					// WebView in its place.
					dialog.dismiss();
					contentContainer.setVisibility(View.GONE);
					super_job_search_webview.setVisibility(View.VISIBLE);
				Log.e("onPageFinished URL", url);
				if (url.endsWith(".pdf")) {
				}
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {

				// Only the host of web_address, matched without regard to case, gets the stored
				// credentials; any other host gets the default WebViewClient handling.
				if (isHomeHost(host)) {
					handler.proceed("USERNAME", "PASSWORD");
				} else {
					super.onReceivedHttpAuthRequest(view, handler, host, realm);
				}

			}

		});

		super_job_search_webview.getSettings().setUseWideViewPort(true);

		WebSettings webSettings = super_job_search_webview.getSettings();
		webSettings.setJavaScriptEnabled(true); // enable javascript if needed
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setPluginsEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		super_job_search_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		super_job_search_webview.loadUrl(web_address);
		addContentView(mLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
	
		
	}

	/**
	 * For showing progress while downloading
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Reached through showDialog from DownloadFile.onPreExecute; it shows a new spinner dialog
		// itself and stores it in the dialog field, which is the one onPostExecute dismisses.
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
			dialog = new Dialog(myApp, R.style.NewDialog);
			ProgressBar progressBar = new ProgressBar(myApp);
			dialog.addContentView(progressBar,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}

	/**
	 * For enabling context menu
	 **/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.context_menu, menu);
		// Items are taken by position, so reordering the context_menu resource changes which item
		// each field refers to.
		back = menu.getItem(0);
		home = menu.getItem(1);
		forward = menu.getItem(2);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * For Enabling home ,back and forward button functionality
	 **/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = true;
		
		switch (item.getItemId()) {
		case R.id.back:
			
			// Back and Forward do nothing when the WebView has no history in that direction.
			if (super_job_search_webview.canGoBack()) {
				super_job_search_webview.goBack();
			} 
			break;
			
		case R.id.home:
			
			super_job_search_webview.loadUrl(web_address);
			break;
			
		case R.id.forward:
			
			if (super_job_search_webview.canGoForward())
				super_job_search_webview.goForward();
			break;
			
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;

	}

	/**
	 * For Enabling back button fro web view navigation
	 **/
	@Override
	public void onBackPressed() {
		// The back key walks the WebView history first and leaves the activity only when no
		// earlier page remains.
		if (super_job_search_webview.canGoBack()) {
			super_job_search_webview.goBack();
		} else {
			super.onBackPressed();
		}
	}

	static final String LOGTAG = "HTML5WebView";

	private FrameLayout mContentView;
	private FrameLayout mCustomViewContainer;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private View mCustomView;
	private FrameLayout mLayout;
	private FrameLayout mBrowserFrameLayout;

	/**
	 * For enabling video in webview
	 **/

	public class MyChromeClient extends WebChromeClient {

		

		private View mVideoProgressView;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			Log.i(LOGTAG, "here in on ShowCustomView");
			super_job_search_webview.setVisibility(View.GONE);

			// if a view already exists then immediately terminate the new one
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			// The view and its callback are kept so onHideCustomView can remove the view and
			// notify the WebView; while mCustomView is set, any further view is refused at once.
			mCustomViewContainer.addView(view);
			mCustomView = view;
			mCustomViewCallback = callback;
			mCustomViewContainer.setVisibility(View.VISIBLE);

		}

		@Override
		public void onHideCustomView() {

			// A hide request with no custom view shown is ignored.
			if (mCustomView == null)
				return;

			// Hide the custom view.
			mCustomView.setVisibility(View.GONE);

			// Remove the custom view from its container.
			mCustomViewContainer.removeView(mCustomView);
			mCustomView = null;
			mCustomViewContainer.setVisibility(View.GONE);
			mCustomViewCallback.onCustomViewHidden();

			// Show the content view.
			super_job_search_webview.setVisibility(View.VISIBLE);
			Log.i(LOGTAG, "set it to webVew");

		}

		public View getVideoLoadingProgressView() {
			Log.i(LOGTAG, "here in on getVideoLoadingPregressView");

			// Inflated on the first request and reused for every later video.
			if (mVideoProgressView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(HomeActivity.this.myApp);
				mVideoProgressView = inflater.inflate(
						R.layout.video_loading_progress, null);
			}
			return mVideoProgressView;
		}

	}
	/**
	 * For Downloading PDF files async task
	 **/
	class DownloadFile extends AsyncTask<String, String, String> {

		protected String doInBackground(String... data) {
			try {
				URL url = new URL(data[0]);
				// Authenticator.setDefault is process-wide and is replaced on each download; it
				// answers only for the home host, and returning null lets the request go on
				// without credentials.
				Authenticator.setDefault(new Authenticator() {

					/* For Creating authentication process */
					protected PasswordAuthentication getPasswordAuthentication() {
						if (!isHomeHost(getRequestingHost())) {
							return null;
						}
						return new PasswordAuthentication("USERNAME",
								"PASSWORD".toCharArray());
					}

				});
				// This first connection only reads the content length and is then closed; the
				// bytes come from the separate url.openStream below.
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lengthOfFile = connection.getContentLength();
				Log.i("Length", "" + lengthOfFile);
				connection.disconnect();
				// download the file. Every download writes to the same file name, so each PDF
				// overwrites the previous one.
				try (InputStream input = new BufferedInputStream(url.openStream());
						OutputStream output = new FileOutputStream(getFilesDir()
								+ "/download.pdf")) {

					byte buffer[] = new byte[1024];

					long total = 0;
					int count;

					while ((count = input.read(buffer)) != -1) {
						total += count;
						// publishing the progress....
						publishProgress("" + (int) ((total * 100) / lengthOfFile));
						output.write(buffer, 0, count);
					}
					output.flush();
				}
				// Success returns the requested URL; any exception along the way skips this and
				// ends in null.
				return data[0];

			} catch (Exception e) {
			}
			// null tells onPostExecute that the download failed
			return null;

		}

		protected void onPreExecute() {
			showDialog(HomeActivity.DIALOG_DOWNLOAD_PROGRESS);
			super.onPreExecute();
		}

		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);

		}

		protected void onPostExecute(String pdf) {
			// Runs on the UI thread after doInBackground; it closes the dialog made in
			// onCreateDialog whether or not the download succeeded.
			dialog.dismiss();

			if (pdf != null) {
				// The Uri is the bare file path with no scheme, pointing at the single
				// download.pdf in the app files directory.
				Uri path = Uri.parse(getFilesDir() + "/download.pdf");
				Intent intent = new Intent(HomeActivity.this, MuPDFActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(path);
				startActivity(intent);
			}
		}

	}
	
	ProgressDialog progressBar;
	
	int progressBarStatus = 0;

	private boolean isHomeHost(String host) {
		// The home host comes from web_address on each call; a null on either side counts as no
		// match.
		String homeHost = Uri.parse(web_address).getHost();
		return homeHost != null && host != null && homeHost.equalsIgnoreCase(host);
	}
	public void onClick(View v) {
		// Handles a click from a view with the back id the same way as the Back menu item.
		if (v.getId() == R.id.back) {
			if (super_job_search_webview.canGoBack()) {
				super_job_search_webview.goBack();
			} 
		}

	}

}
