/*
 * A confirmed single tap is mapped through the drawn picture's rectangle to 0-to-1 fractions;
 * unlike PhotoView, this attacher never changes the image matrix.
 */
package com.easemob.chatuidemo.widget.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for EaseUI's PhotoViewAttacher (the Easemob chat UI kit's copy of PhotoView): watches
 * an ImageView's touches and reports a single tap on the shown picture to an OnPhotoTapListener,
 * with the tap's place as fractions (0 to 1) of the picture's width and height. Zooming is not
 * part of this stand-in.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	/** Told about a tap on the picture. */
	public interface OnPhotoTapListener {

		/**
		 * @param view the ImageView tapped
		 * @param x where on the picture, as a fraction of its width
		 * @param y where on the picture, as a fraction of its height
		 */
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final GestureDetector gestureDetector;
	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return onTap(e.getX(), e.getY());
			}
		});
		imageView.setOnTouchListener(this);
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		this.photoTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private boolean onTap(float x, float y) {
		RectF rect = getDisplayRect();
		if (photoTapListener == null || rect == null || !rect.contains(x, y)) {
			return false;
		}
		photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
		return true;
	}

	/** Where the picture is drawn inside the view, or null while there is none. */
	private RectF getDisplayRect() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		imageView.getImageMatrix().mapRect(rect);
		rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
		return rect;
	}
}
