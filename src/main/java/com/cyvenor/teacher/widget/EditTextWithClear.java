/*
 * Keeps the clear drawable in mClearDrawable and swaps it in and out of the right
 * compound-drawable slot. A text watcher and focus changes call updateClearIcon, which shows it
 * only while the field is focused and not empty. onTouchEvent treats a finger lifted inside that
 * slot's area as a tap on the button. While the slot is empty, touches there go to EditText.
 */
package com.cyvenor.teacher.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end. The button shows while the field has focus
 * and holds text; a tap on it empties the field. A drawableRight from the layout is used as the
 * button, otherwise the platform's clear icon.
 */
public class EditTextWithClear extends EditText {

	private Drawable mClearDrawable;

	public EditTextWithClear(Context context) {
		this(context, null);
	}

	public EditTextWithClear(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public EditTextWithClear(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right-hand drawable, so a drawableRight set in the layout becomes the
		// button.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// The icon is at most 1.5 times the text size, or smaller if its own width is smaller:
		// with 16px text the cap is 24, so a 48px icon is drawn at 24.
		int size = (int) (getTextSize() * 1.5f);
		if (mClearDrawable.getIntrinsicWidth() > 0 && mClearDrawable.getIntrinsicWidth() < size) {
			size = mClearDrawable.getIntrinsicWidth();
		}
		// setCompoundDrawables uses the drawable's own bounds, so these must be set before the
		// first updateClearIcon.
		mClearDrawable.setBounds(0, 0, size, size);
		// Calling it now means a field that starts unfocused starts without the button.
		updateClearIcon();
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearIcon();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int x = (int) event.getX();
			// The button's area lies between the right padding and the total right padding, which
			// adds the drawable and its gap. With width 300, padding 10 and total 40, x must lie
			// between 260 and 290.
			boolean onButton = x > getWidth() - getTotalPaddingRight()
					&& x < getWidth() - getPaddingRight();
			if (onButton) {
				setText("");
				// Returning true keeps EditText from handling the same lift.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	/**
	 * Shows the clear button only while the field is focused and not empty.
	 */
	private void updateClearIcon() {
		if (mClearDrawable == null) {
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = (isFocused() && length() > 0) ? mClearDrawable : null;
		// Comparing references means the drawables are set again only when the button actually
		// appears or disappears.
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}
}
