/*
 * Measures at the full height of all rows, as MyGridView does, and swallows every ACTION_MOVE
 * before GridView sees it. The grid therefore never scrolls, while down and up events still reach
 * it for item clicks.
 */
package com.cyvenor.teacher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows and does not scroll by itself (the timetable grid
 * inside a ScrollView): moves are swallowed, taps still reach the cells.
 */
public class MyGridViewNoScroll extends GridView {

	public MyGridViewNoScroll(Context context) {
		super(context);
	}

	public MyGridViewNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridViewNoScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits beside the mode, which MeasureSpec
		// keeps in the top two bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Returning true marks the move as handled here, so neither GridView nor its cells
			// receive it.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
