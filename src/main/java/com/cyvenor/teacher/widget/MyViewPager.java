/*
 * Wraps ViewPager's two touch entry points in the same guard: an IllegalArgumentException from
 * either is caught and the event is reported as not handled, and every other event passes through
 * to ViewPager unchanged.
 */
package com.cyvenor.teacher.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the picture viewer, whose pages are zoomable photos. A pinch that starts on a
 * photo and ends in the pager can hand ViewPager a pointer index it no longer tracks, which makes
 * it throw IllegalArgumentException ("pointerIndex out of range"); such an event is dropped here
 * instead of crashing the screen.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false from the intercept leaves the gesture with the page's own view, so
			// the photo keeps getting the pinch.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// false tells the framework this event was not consumed by the pager.
			return false;
		}
	}
}
