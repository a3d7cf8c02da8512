/*
 * Draws the 27 entries of LETTERS in equal slots down the padded height, highlights the slot in
 * choose, and maps a touch's y to a slot. A down or move into a new slot sets choose and calls the
 * listener with that letter. Up or cancel clears choose and the shaded background that a down
 * turned on. The view keeps every event of a gesture, so a slide below the bar keeps reporting the
 * last entry.
 */
package com.cyvenor.teacher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar at the side of a name list: A to Z, then "#" (names that start with no letter
 * sort last). Touching or sliding over a letter reports it to the listener, which jumps the
 * list to that letter's group.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * This is the index into LETTERS of the highlighted letter, or -1 when none is highlighted.
	 */
	private int choose = -1;
	private boolean showBkg = false;
	private final Paint paint = new Paint();

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int width = getWidth();
		if (height <= 0 || width <= 0) {
			return;
		}
		// 540px of height gives 20px per letter; the text size is 80% of that or of the width,
		// whichever is smaller.
		float singleHeight = height / (float) LETTERS.length;
		float textSize = Math.min(singleHeight * 0.8f, width * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			// reset clears the bold left over from the previously highlighted letter.
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			if (i == choose) {
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setFakeBoldText(true);
			}
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The baseline sits slot top + (slot height + text size) / 2 - descent / 2 below the
			// padding, which puts the letter about in the middle of its slot.
			float y = getPaddingTop() + singleHeight * i + (singleHeight + textSize) / 2f - paint.descent() / 2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY() - getPaddingTop();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		final int oldChoose = choose;
		// y is relative to the padded area: with 540px of height, y = 110 gives (int)(110 / 540 *
		// 27) = 5, "F"; (int) truncates toward zero, so a touch just above the bar still counts as
		// "A".
		int c = height > 0 ? (int) (y / height * LETTERS.length) : -1;
		// A touch at or below the bottom is clamped to "#"; a negative index from higher above the
		// bar is skipped by the c >= 0 test below.
		if (c >= LETTERS.length) {
			c = LETTERS.length - 1;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (action == MotionEvent.ACTION_DOWN) {
				showBkg = true;
			}
			// The listener hears a letter only when the slot changes, not on every move within the
			// same slot.
			if (oldChoose != c && c >= 0) {
				choose = c;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBkg = false;
			choose = -1;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
}
