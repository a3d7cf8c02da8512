/*
 * Calls an optional listener from every onMeasure with the measured width and height, after the
 * superclass has measured. Measuring can run several times per layout, so the listener may hear
 * the same size more than once, and nothing is reported while no listener is set.
 */
package com.cyvenor.teacher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that reports the size it is measured at, so that the adapter showing pictures in
 * it knows how large a cell is.
 */
public class MyImageViewSize extends ImageView {

	public interface OnMeasureListener {
		void onMeasureSize(int width, int height);
	}

	private OnMeasureListener onMeasureListener;

	public MyImageViewSize(Context context) {
		super(context);
	}

	public MyImageViewSize(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageViewSize(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
		this.onMeasureListener = onMeasureListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (onMeasureListener != null) {
			// The measured sizes are read only after super.onMeasure, which sets them.
			onMeasureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
		}
	}
}
