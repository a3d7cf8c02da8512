/*
 * Stacks two full-size children: ClipZoomImageView shows the picture and moves it through an image
 * matrix, and ClipImageBorderView above it darkens everything outside the frame. Both get the same
 * horizontal padding and work out the same square from their own size, so the outlined area is
 * exactly what clip() cuts. At construction the layout reads the path from the preferences,
 * decodes the file with a power-of-two sample size, turns it upright by its EXIF orientation and
 * passes it to the zoom view. The zoom view fits the picture to the frame once it has both a
 * drawable and a size. Pinches, double taps and drags all end by pulling the picture back over the
 * frame.
 */
package com.cyvenor.teacher.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

/**
 * The crop view of the picture screens. It shows the picture the user has just chosen (the path
 * the chooser leaves under "cut1" in the "picturecut" preferences) and a square frame across the
 * middle; the picture can be dragged, pinched and double-tapped to zoom, and always covers the
 * frame. clip() returns the part of the picture inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

	/** Preferences file and key through which the picture chooser hands over the path. */
	public static final String PREFS_NAME = "picturecut";
	public static final String PREFS_KEY_PATH = "cut1";

	/** Gap between the frame and the left and right edges, in dp. */
	private static final int HORIZONTAL_PADDING_DP = 20;

	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;
	private int mHorizontalPadding;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The padding is converted once to pixels: 20dp at density 2 gives 40px.
		mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				HORIZONTAL_PADDING_DP, getResources().getDisplayMetrics());

		mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);
		// Each child works out the frame by itself, so both must hold the same padding, or the
		// outline and the cut would differ.
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mZoomImageView, lp);
		// The border view is added second, so it draws above the picture.
		addView(mClipImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// isInEditMode skips the preferences and file access when the view is shown in the layout
		// editor.
		if (!isInEditMode()) {
			loadChosenPicture();
		}
	}

	/**
	 * Reads the chosen picture's path from the preferences and shows the picture, decoded at
	 * about screen size. Nothing is shown when there is no path or the file can't be read.
	 */
	private void loadChosenPicture() {
		SharedPreferences prefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String path = prefs.getString(PREFS_KEY_PATH, null);
		if (path == null || path.length() == 0) {
			return;
		}
		// A path saved as a file: URI is turned into a plain path that File and BitmapFactory can
		// use.
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		if (!new File(path).exists()) {
			return;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Decoding at about screen size keeps a large camera photo from filling memory.
		Bitmap bitmap = decodeSampled(path, dm.widthPixels, dm.heightPixels);
		if (bitmap == null) {
			return;
		}
		int degree = readPictureDegree(path);
		if (degree != 0) {
			Matrix m = new Matrix();
			m.postRotate(degree);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			// createBitmap can return the source object itself, and recycling it then would
			// destroy the picture that is about to be shown.
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			bitmap = rotated;
		}
		mZoomImageView.setImageBitmap(bitmap);
	}

	private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
		// allocated.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// If the bounds cannot be read, for example because the file is not an image, sample stays
		// 1 and the decode below returns null.
		if (options.outWidth > 0 && options.outHeight > 0 && reqWidth > 0 && reqHeight > 0) {
			// The sample doubles while the halved picture still covers the request. A 3000x4000
			// photo on a 1080x1920 screen gets sample 2 (1500x2000), because the next step, 750
			// wide, falls short. A 4000x3000 photo stays at 1, because 1500 < 1920.
			while (options.outWidth / (sample * 2) >= reqWidth
					&& options.outHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * The rotation a camera recorded in the picture's EXIF data, so the picture is shown upright.
	 */
	private static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three rotation values map to an angle; every other tag value, mirrored ones
			// included, gives 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			// A file whose EXIF data cannot be read is shown as decoded.
			return 0;
		}
	}

	/**
	 * The part of the picture inside the frame, as it is shown now; null when no picture is
	 * shown.
	 */
	public Bitmap clip() {
		return mZoomImageView.clip();
	}

	/**
	 * The picture, moved and scaled by the user through its image matrix.
	 */
	static class ClipZoomImageView extends ImageView {

		/**
		 * This is the upper zoom limit relative to mInitScale: the picture can grow to four times
		 * the scale that just covers the frame.
		 */
		private static final float MAX_SCALE_FACTOR = 4.0f;
		private static final float DOUBLE_TAP_FACTOR = 2.0f;

		private final Matrix mScaleMatrix = new Matrix();
		/**
		 * This scratch array for Matrix.getValues is reused, so getScale allocates nothing.
		 */
		private final float[] mMatrixValues = new float[9];
		private ScaleGestureDetector mScaleGestureDetector;
		private GestureDetector mGestureDetector;

		/** Scale at which the picture just covers the frame: the least it may shrink to. */
		private float mInitScale = 1.0f;
		/**
		 * This stays false until fitToFrame has run for the current drawable and size; pinching
		 * and dragging do nothing until then.
		 */
		private boolean mInitialised = false;
		private int mHorizontalPadding;

		/**
		 * mLastX and mLastY hold the previous centre of the fingers; a change in mLastPointerCount
		 * resets them.
		 */
		private float mLastX, mLastY;
		private int mLastPointerCount;
		private boolean mIsDragging;
		/**
		 * Movement shorter than the platform touch slop is not yet a drag, so a tap or a double
		 * tap does not shift the picture.
		 */
		private int mTouchSlop;

		public ClipZoomImageView(Context context) {
			super(context);
			// The MATRIX scale type makes the view draw through setImageMatrix, which every move
			// in this class uses.
			setScaleType(ScaleType.MATRIX);
			mTouchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
			mScaleGestureDetector = new ScaleGestureDetector(context,
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {
						@Override
						public boolean onScale(ScaleGestureDetector detector) {
							scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
							return true;
						}
					});
			mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					float scale = getScale();
					// Below twice the init scale, a double tap zooms to twice; at or above it,
					// back to the init scale. With init 0.5 and current 0.6, the target is 1.0 and
					// the factor 1.0 / 0.6.
					float target = scale < mInitScale * DOUBLE_TAP_FACTOR ? mInitScale * DOUBLE_TAP_FACTOR : mInitScale;
					scaleBy(target / scale, e.getX(), e.getY());
					return true;
				}
			});
		}

		void setHorizontalPadding(int padding) {
			mHorizontalPadding = padding;
		}

		@Override
		public void setImageDrawable(Drawable drawable) {
			super.setImageDrawable(drawable);
			// mInitialised is reset because fitToFrame returns early while it is true; the new
			// picture is then fitted again.
			mInitialised = false;
			fitToFrame();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// A new size, such as the first layout, re-fits the picture and drops any zoom or pan.
			mInitialised = false;
			fitToFrame();
		}

		/** Left, top, right, bottom of the square frame in this view's coordinates. */
		RectF getFrame() {
			int width = getWidth();
			int height = getHeight();
			// The frame is the width less both paddings, capped by the height. A 1080x1500 view
			// with 40px padding gives a 1000px square with its top-left corner at (40,250).
			float size = width - 2 * mHorizontalPadding;
			if (size > height) {
				size = height;
			}
			float left = (width - size) / 2f;
			float top = (height - size) / 2f;
			return new RectF(left, top, left + size, top + size);
		}

		/**
		 * Centres the picture and scales it so that it just covers the frame.
		 */
		private void fitToFrame() {
			Drawable d = getDrawable();
			if (mScaleMatrix == null || d == null || getWidth() == 0 || getHeight() == 0 || mInitialised) {
				return;
			}
			int dw = d.getIntrinsicWidth();
			int dh = d.getIntrinsicHeight();
			if (dw <= 0 || dh <= 0) {
				return;
			}
			RectF frame = getFrame();
			// Taking the larger ratio makes the picture cover the square: a 2000x1500 picture in a
			// 1000px frame gets max(0.5, 0.667) = 0.667 and becomes about 1333x1000.
			mInitScale = Math.max(frame.width() / dw, frame.height() / dh);
			mScaleMatrix.reset();
			// The translate centres the unscaled picture first; scaling around the view centre
			// afterwards keeps it centred.
			mScaleMatrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
			mScaleMatrix.postScale(mInitScale, mInitScale, getWidth() / 2f, getHeight() / 2f);
			setImageMatrix(mScaleMatrix);
			mInitialised = true;
		}

		float getScale() {
			mScaleMatrix.getValues(mMatrixValues);
			// Only the X scale is read; every postScale in this class is uniform, so it equals the
			// Y scale.
			return mMatrixValues[Matrix.MSCALE_X];
		}

		private void scaleBy(float factor, float focusX, float focusY) {
			if (getDrawable() == null || !mInitialised) {
				return;
			}
			float scale = getScale();
			float target = scale * factor;
			// The factor is clamped so the result stays between mInitScale and four times
			// mInitScale. At scale 1.0 with init 0.5, a pinch factor of 3 becomes 2.0 / 1.0 = 2.
			if (target < mInitScale) {
				factor = mInitScale / scale;
			} else if (target > mInitScale * MAX_SCALE_FACTOR) {
				factor = mInitScale * MAX_SCALE_FACTOR / scale;
			}
			mScaleMatrix.postScale(factor, factor, focusX, focusY);
			// Zooming out around a finger near an edge can leave part of the frame uncovered; the
			// picture is pulled back before the matrix is applied.
			keepFrameCovered();
			setImageMatrix(mScaleMatrix);
		}

		private RectF getMatrixRect() {
			Drawable d = getDrawable();
			RectF rect = new RectF();
			if (d != null) {
				// The drawable's own bounds are mapped through the matrix to find where the
				// picture is on screen.
				rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				mScaleMatrix.mapRect(rect);
			}
			return rect;
		}

		/**
		 * Moves the picture back so that no part of the frame is left uncovered.
		 */
		private void keepFrameCovered() {
			RectF rect = getMatrixRect();
			RectF frame = getFrame();
			float dx = 0, dy = 0;
			// The scale never drops below mInitScale, so the picture is at least as large as the
			// frame and only one side per axis can leave a gap. A picture left edge at 60 with the
			// frame's left edge at 40 gives dx = -20.
			if (rect.left > frame.left) {
				dx = frame.left - rect.left;
			} else if (rect.right < frame.right) {
				dx = frame.right - rect.right;
			}
			if (rect.top > frame.top) {
				dy = frame.top - rect.top;
			} else if (rect.bottom < frame.bottom) {
				dy = frame.bottom - rect.bottom;
			}
			mScaleMatrix.postTranslate(dx, dy);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (getDrawable() == null) {
				return false;
			}
			// Both detectors see every event; double taps and pinches act through scaleBy, while
			// the drag code below handles the same events.
			mGestureDetector.onTouchEvent(event);
			mScaleGestureDetector.onTouchEvent(event);

			// The drag follows the centre of all fingers, so a pinch does not also jump.
			float x = 0, y = 0;
			int pointerCount = event.getPointerCount();
			for (int i = 0; i < pointerCount; i++) {
				x += event.getX(i);
				y += event.getY(i);
			}
			x = x / pointerCount;
			y = y / pointerCount;
			// Adding or lifting a finger moves the centre suddenly; taking a new reference point
			// here keeps the picture from jumping with it.
			if (pointerCount != mLastPointerCount) {
				mIsDragging = false;
				mLastX = x;
				mLastY = y;
			}
			mLastPointerCount = pointerCount;

			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				float dx = x - mLastX;
				float dy = y - mLastY;
				if (!mIsDragging) {
					// Once past the slop, the drag stays on until the gesture ends or the number
					// of fingers changes.
					mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
				}
				if (mIsDragging && mInitialised) {
					mScaleMatrix.postTranslate(dx, dy);
					keepFrameCovered();
					setImageMatrix(mScaleMatrix);
					// The reference moves only when the picture moves, so small moves add up until
					// together they pass the slop.
					mLastX = x;
					mLastY = y;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Setting this to zero makes the first event of the next gesture take a new
				// reference point.
				mLastPointerCount = 0;
				mIsDragging = false;
				break;
			default:
				break;
			}
			return true;
		}

		/**
		 * Draws the view as it is now and cuts out the frame.
		 */
		Bitmap clip() {
			if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
				return null;
			}
			// Drawing the whole view into a bitmap captures the picture exactly as the matrix
			// shows it; the frame is then cut out of that bitmap.
			Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			draw(canvas);
			RectF frame = getFrame();
			int left = Math.max(0, Math.round(frame.left));
			int top = Math.max(0, Math.round(frame.top));
			// The size is rounded and kept inside the bitmap, so createBitmap is never asked for
			// pixels beyond its edges.
			int size = Math.min(Math.round(frame.width()),
					Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top));
			if (size <= 0) {
				// A frame with no size, as in a view narrower than both paddings, gives back the
				// whole view.
				return bitmap;
			}
			Bitmap clipped = Bitmap.createBitmap(bitmap, left, top, size, size);
			if (clipped != bitmap) {
				bitmap.recycle();
			}
			return clipped;
		}
	}

	/**
	 * Darkens everything outside the square frame and draws the frame's white edge.
	 */
	static class ClipImageBorderView extends View {

		private final Paint mPaint = new Paint();
		private int mHorizontalPadding;
		private int mBorderWidth;

		public ClipImageBorderView(Context context) {
			super(context);
			mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
					getResources().getDisplayMetrics());
			mPaint.setAntiAlias(true);
		}

		void setHorizontalPadding(int padding) {
			mHorizontalPadding = padding;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int width = getWidth();
			int height = getHeight();
			// This is the same frame arithmetic as getFrame in the zoom view; the two must stay
			// identical for the outline to match the cut.
			float size = width - 2 * mHorizontalPadding;
			if (size > height) {
				size = height;
			}
			float left = (width - size) / 2f;
			float top = (height - size) / 2f;
			float right = left + size;
			float bottom = top + size;

			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.parseColor("#aa000000"));
			// Four rectangles darken the areas above, below, left and right of the frame, and the
			// frame itself stays clear.
			canvas.drawRect(0, 0, width, top, mPaint);
			canvas.drawRect(0, bottom, width, height, mPaint);
			canvas.drawRect(0, top, left, bottom, mPaint);
			canvas.drawRect(right, top, width, bottom, mPaint);

			// The stroke is centred on the frame's edge, so half of it lies over the frame on
			// screen; clip() draws only the zoom view, so the edge never appears in the result.
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(mBorderWidth);
			canvas.drawRect(left, top, right, bottom, mPaint);
		}
	}
}
