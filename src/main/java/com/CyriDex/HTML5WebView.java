/*
 * Wraps a WebView in an inflated frame layout so that a page can hand HTML5 video to a separate
 * full-screen container. The constructor inflates custom_screen, puts this view into main_content,
 * and hands out the outer FrameLayout through getLayout(), which callers show in place of the web
 * view. The inner chrome client swaps between the two views. onShowCustomView hides the web view
 * and puts the video into the container, and onHideCustomView undoes this and tells the page
 * through the saved callback. mCustomView is the state they share: inCustomView reads it, and
 * hideCustomView goes through the same hide path.
 */
package com.CyriDex;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * The web view of the web-app screen. It sits in the main_content frame of custom_screen and
 * shows HTML5 video full screen in the fullscreen_custom_content frame. getLayout() is the view
 * to show.
 */
public class HTML5WebView extends WebView {

	static final String LOGTAG = "HTML5WebView";

	private MyWebChromeClient mWebChromeClient;
	/**
	 * Set only while a full-screen view is on screen and cleared when it is hidden; a second show
	 * request is refused while it is non-null.
	 */
	private View mCustomView;
	private FrameLayout mCustomViewContainer;
	/**
	 * Kept from the show call so the hide path can tell the page its view is gone.
	 */
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private FrameLayout mContentView;
	private FrameLayout mBrowserFrameLayout;
	private FrameLayout mLayout;

	public HTML5WebView(Context context) {
		super(context);
		mLayout = new FrameLayout(context);
		// Inflated with no parent and then added to mLayout, which is its only parent.
		mBrowserFrameLayout = (FrameLayout) LayoutInflater.from(context)
				.inflate(R.layout.custom_screen, null);
		mContentView = mBrowserFrameLayout.findViewById(R.id.main_content);
		mCustomViewContainer = mBrowserFrameLayout
				.findViewById(R.id.fullscreen_custom_content);
		mLayout.addView(mBrowserFrameLayout);

		// Kept in a field so hideCustomView can run the client's hide path directly.
		mWebChromeClient = new MyWebChromeClient();
		setWebChromeClient(mWebChromeClient);

		WebSettings webSettings = getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setPluginsEnabled(true);
		webSettings.setSupportMultipleWindows(true);

		// The web view now has main_content as its parent, so a caller must add getLayout() to its
		// hierarchy, not this view.
		mContentView.addView(this);
	}

	public FrameLayout getLayout() {
		return mLayout;
	}

	public boolean inCustomView() {
		return mCustomView != null;
	}

	public void hideCustomView() {
		// Does nothing when no custom view is shown, because onHideCustomView returns early on a
		// null mCustomView.
		mWebChromeClient.onHideCustomView();
	}

	private class MyWebChromeClient extends WebChromeClient {

		private View mVideoProgressView;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			Log.i(LOGTAG, "here in on ShowCustomView");
			// Only one full-screen view at a time: a second one is ended at once.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			HTML5WebView.this.setVisibility(View.GONE);
			mCustomViewContainer.addView(view);
			mCustomView = view;
			mCustomViewCallback = callback;
			mCustomViewContainer.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {
			if (mCustomView == null)
				return;
			mCustomView.setVisibility(View.GONE);
			mCustomViewContainer.removeView(mCustomView);
			mCustomView = null;
			mCustomViewContainer.setVisibility(View.GONE);
			// Runs after the view is removed and the state is cleared, so a new show request made
			// from this callback is accepted.
			mCustomViewCallback.onCustomViewHidden();
			HTML5WebView.this.setVisibility(View.VISIBLE);
		}

		@Override
		public View getVideoLoadingProgressView() {
			// Inflated on the first call only; every later call returns the same view.
			if (mVideoProgressView == null) {
				mVideoProgressView = LayoutInflater.from(getContext())
						.inflate(R.layout.video_loading_progress, null);
			}
			return mVideoProgressView;
		}
	}
}
