/*
 * Shows the ImageView's drawable as a circle. The drawable is turned into a bitmap, that bitmap is
 * wrapped in a BitmapShader on an anti-aliased paint, and onDraw fills a circle with the paint.
 * Every setImage override calls updateBitmap so the shader follows the current drawable.
 * onSizeChanged rebuilds the shader matrix so the picture stays centre-cropped to the circle.
 * updateShaderMatrix needs both a bitmap and a laid-out size, so both paths call it.
 */
package com.cyvenor.teacher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cropped to a circle, scaled to cover the circle and centred
 * (the avatars in the lists and on the profile screens).
 */
public class CircleImageView extends ImageView {

	/**
	 * ARGB_8888 keeps an alpha channel, so transparent parts of a drawable stay transparent inside
	 * the circle.
	 */
	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
	/**
	 * This is the side in pixels of the bitmap made for a ColorDrawable or for a drawable with no
	 * intrinsic size; the scaling in updateShaderMatrix stretches it to cover the circle.
	 */
	private static final int COLORDRAWABLE_DIMENSION = 2;

	private final Paint mBitmapPaint = new Paint();
	private final Matrix mShaderMatrix = new Matrix();

	private Bitmap mBitmap;
	private BitmapShader mBitmapShader;

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mBitmapPaint.setAntiAlias(true);
		updateBitmap();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		updateBitmap();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBitmap();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateBitmap();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		updateBitmap();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateShaderMatrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is never called, so the drawable only ever shows through the circle, and
		// the view stays blank when there is no bitmap.
		if (mBitmap == null || mBitmapShader == null) {
			return;
		}
		float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + contentWidth / 2f;
		float cy = getPaddingTop() + contentHeight / 2f;
		// The circle fits the smaller content side: a 100x60 content area with no padding gives
		// radius 30, centred at (50,30).
		float radius = Math.min(contentWidth, contentHeight) / 2f;
		if (radius <= 0) {
			return;
		}
		canvas.drawCircle(cx, cy, radius, mBitmapPaint);
	}

	/**
	 * Takes the current drawable as a bitmap and makes the shader that paints the circle.
	 */
	private void updateBitmap() {
		if (mBitmapPaint == null) {
			// Called from ImageView's constructor (android:src), before this class's fields are
			// set; init() runs it again afterwards.
			return;
		}
		mBitmap = getBitmapFromDrawable(getDrawable());
		if (mBitmap == null) {
			mBitmapShader = null;
			mBitmapPaint.setShader(null);
		} else {
			// CLAMP repeats the edge pixels outside the bitmap; this only shows where the matrix
			// leaves part of the circle uncovered.
			mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mBitmapPaint.setShader(mBitmapShader);
			// The matrix depends on both the bitmap size and the view size, so it is rebuilt here
			// when the picture changes and in onSizeChanged when the size changes.
			updateShaderMatrix();
		}
		invalidate();
	}

	/**
	 * Scales the bitmap to cover the circle and centres it (centre crop).
	 */
	private void updateShaderMatrix() {
		if (mBitmap == null || mBitmapShader == null) {
			return;
		}
		float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (contentWidth <= 0 || contentHeight <= 0) {
			return;
		}
		float diameter = Math.min(contentWidth, contentHeight);
		int bw = mBitmap.getWidth();
		int bh = mBitmap.getHeight();
		// Taking the larger ratio makes the shorter bitmap side fill the diameter: a 200x100
		// bitmap in a 50x50 area gives max(0.25, 0.5) = 0.5, so it is drawn at 100x50 and
		// overflows sideways.
		float scale = Math.max(diameter / bw, diameter / bh);
		// The offsets centre the scaled bitmap in the content area: with the numbers above and no
		// padding, dx = (50 - 100) / 2 = -25 and dy = 0.
		float dx = getPaddingLeft() + (contentWidth - bw * scale) / 2f;
		float dy = getPaddingTop() + (contentHeight - bh * scale) / 2f;
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(dx, dy);
		mBitmapShader.setLocalMatrix(mShaderMatrix);
	}

	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// A BitmapDrawable's own bitmap is used as it is; any other drawable is drawn into a new
		// bitmap of its intrinsic size.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		try {
			Bitmap bitmap;
			if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
					|| drawable.getIntrinsicHeight() <= 0) {
				bitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION, BITMAP_CONFIG);
			} else {
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
			}
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
