/*
 * setViewSwitcherTip rebuilds the dot row for a page count, and setCurrent only recolours the dots
 * already there, so a pager's page-change callback needs just setCurrent. mCount bounds
 * setCurrent, and every recolouring makes a new oval ShapeDrawable per dot in the same dp size as
 * the dot's layout params.
 */
package com.cyvenor.teacher.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The row of dots under a picture pager: one dot a page, the current page's dot lit. The dots
 * are ImageViews put into the layout the caller hands in.
 */
public class ViewSwitcherHelper {

	private static final int DOT_SIZE_DP = 7;
	private static final int DOT_MARGIN_DP = 4;
	private static final int COLOR_CURRENT = 0xffffffff;
	private static final int COLOR_OTHER = 0xff888888;

	private Context mContext;
	private LinearLayout mDotLayout;
	private int mCount = 0;
	private int mCurrent = -1;

	public ViewSwitcherHelper(Context context, LinearLayout dotLayout) {
		mContext = context;
		mDotLayout = dotLayout;
	}

	/**
	 * Makes count dots and lights the one at current. With one page or none no dots are shown.
	 */
	public void setViewSwitcherTip(int count, int current) {
		mCount = count;
		// Reset first so that no old page stays recorded, even when the call returns early below.
		mCurrent = -1;
		// With no layout the count is still recorded, but setCurrent then draws nothing.
		if (mDotLayout == null) {
			return;
		}
		// Old dots are removed before the count check, so going down to one page clears the row.
		mDotLayout.removeAllViews();
		if (count <= 1) {
			return;
		}
		int size = dp(DOT_SIZE_DP);
		int margin = dp(DOT_MARGIN_DP);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = margin;
			lp.rightMargin = margin;
			dot.setLayoutParams(lp);
			mDotLayout.addView(dot);
		}
		// A current outside 0..count-1 leaves every dot blank, since setCurrent ignores it and the
		// new ImageViews have no drawable yet.
		setCurrent(current);
	}

	/**
	 * Lights the dot of the given page and dims the others.
	 */
	public void setCurrent(int current) {
		if (mDotLayout == null || current < 0 || current >= mCount) {
			return;
		}
		mCurrent = current;
		for (int i = 0; i < mDotLayout.getChildCount(); i++) {
			ImageView dot = (ImageView) mDotLayout.getChildAt(i);
			// Every dot gets a fresh drawable, so with 5 pages one call makes 5 ShapeDrawables.
			dot.setImageDrawable(makeDot(i == mCurrent ? COLOR_CURRENT : COLOR_OTHER));
		}
	}

	private ShapeDrawable makeDot(int color) {
		ShapeDrawable d = new ShapeDrawable(new OvalShape());
		int size = dp(DOT_SIZE_DP);
		// The intrinsic size equals the 7 dp layout size, so the oval fills its ImageView.
		d.setIntrinsicWidth(size);
		d.setIntrinsicHeight(size);
		d.getPaint().setColor(color);
		return d;
	}

	/**
	 * dp to pixels by the display density, truncated: 7 dp at density 1.5 is 10.5, giving 10.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}
}
