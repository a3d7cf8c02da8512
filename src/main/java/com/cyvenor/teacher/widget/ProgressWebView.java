/*
 * Adds a horizontal ProgressBar as a child of the WebView and installs an inner WebChromeClient
 * that drives the bar from onProgressChanged. A client a caller sets is kept in mClient, and the
 * inner client forwards progress, title and icon calls to it, falling back to WebChromeClient's
 * own handling when none is set. onScrollChanged moves the bar's absolute position along with the
 * scroll so it stays in view.
 */
package com.cyvenor.teacher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top edge that fills while a page loads and goes
 * away when the page is done. The screens may still set their own WebChromeClient: it is kept,
 * and gets the progress and the page title as well.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private static final int BAR_HEIGHT_DP = 3;

	private ProgressBar mProgressBar;
	private WebChromeClient mClient;

	public ProgressWebView(Context context) {
		super(context);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 3 dp turned into pixels with the screen density, e.g. 3 px at density 1.0 and 9 px at
		// 3.0.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BAR_HEIGHT_DP,
				getResources().getDisplayMetrics());
		// WebView lays its children out as an AbsoluteLayout, so the x and y of these params place
		// the bar; 0, 0 is the page's top left.
		mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
		// Matches the 0 to 100 scale WebChromeClient reports progress on.
		mProgressBar.setMax(100);
		// Hidden until the first progress report below 100.
		mProgressBar.setVisibility(View.GONE);
		addView(mProgressBar);
		// super is called directly, because the override would store this inner client as mClient
		// and it would then forward every call to itself.
		super.setWebChromeClient(new ProgressChromeClient());
	}

	/**
	 * Keeps the caller's client; the progress bar's own client passes the calls on to it.
	 */
	@Override
	public void setWebChromeClient(WebChromeClient client) {
		// null is accepted and turns forwarding off, leaving only the bar's handling.
		mClient = client;
		// A new inner client is installed each time; it reads mClient when called, so the latest
		// client set is the one that gets the calls.
		super.setWebChromeClient(new ProgressChromeClient());
	}

	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 100 or more hides the bar; anything lower shows and sets it, so a new load after a
			// finished one brings it back.
			if (newProgress >= 100) {
				mProgressBar.setVisibility(View.GONE);
			} else {
				if (mProgressBar.getVisibility() != View.VISIBLE) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(newProgress);
			}
			// The caller's client replaces the default handling rather than adding to it.
			if (mClient != null) {
				mClient.onProgressChanged(view, newProgress);
			} else {
				super.onProgressChanged(view, newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (mClient != null) {
				mClient.onReceivedTitle(view, title);
			} else {
				super.onReceivedTitle(view, title);
			}
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			if (mClient != null) {
				mClient.onReceivedIcon(view, icon);
			} else {
				super.onReceivedIcon(view, icon);
			}
		}
	}

	/**
	 * The bar is a child of the page, so it is moved along to stay at the visible top.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Guards calls that arrive before init() has created the bar.
		if (mProgressBar != null) {
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
			// l and t are the scroll offsets in pixels; after scrolling down 500 px, y = 500 puts
			// the bar at the top of what is on screen.
			lp.x = l;
			lp.y = t;
			mProgressBar.setLayoutParams(lp);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
