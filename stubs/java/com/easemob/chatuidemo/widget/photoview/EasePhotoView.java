/*
 * Taps are reported, but PhotoView's pinch and double-tap zoom are absent here.
 */
package com.easemob.chatuidemo.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for EaseUI's EasePhotoView (the Easemob chat UI kit's copy of PhotoView): an
 * ImageView that shows a picture whole, centred, and reports taps on it through
 * PhotoViewAttacher.
 */
public class EasePhotoView extends ImageView {

	private final PhotoViewAttacher attacher;

	public EasePhotoView(Context context) {
		this(context, null);
	}

	public EasePhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		attacher = new PhotoViewAttacher(this);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		attacher.setOnPhotoTapListener(listener);
	}
}
