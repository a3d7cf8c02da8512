package com.cyvenor.teacher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup for the choice labels (classes, grades, subjects, amounts) that the screens add
 * one by one:
 * <ul>
 * <li>in horizontal orientation the buttons flow: one that no longer fits on the line starts the
 * next line, so any number of labels stays on screen (vertical orientation stays a column);</li>
 * <li>RadioButtons nested in a child layout belong to the group too, so only one button in the
 * whole group is checked and the group's OnCheckedChangeListener hears about each of them.</li>
 * </ul>
 * Everything else (check, getCheckedRadioButtonId, clearCheck, setOnCheckedChangeListener) is
 * RadioGroup's own, except that the listener hears only the new id when a nested button takes the
 * check from a direct one.
 */
public class MyRadioGroup extends RadioGroup {

	private boolean mProtectFromCheckedChange = false;
	/** Set while check() runs, which itself checks and unchecks the buttons. */
	private boolean mInCheck = false;

	/** Listens to the nested buttons; the direct ones are RadioGroup's business. */
	private final CompoundButton.OnCheckedChangeListener mNestedTracker = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange || mInCheck || !isChecked) {
				return;
			}
			int id = buttonView.getId();
			int old = getCheckedRadioButtonId();
			if (old == id) {
				return;
			}
			mProtectFromCheckedChange = true;
			if (old != View.NO_ID) {
				View oldView = findViewById(old);
				if (oldView instanceof RadioButton) {
					((RadioButton) oldView).setChecked(false);
				}
			}
			mProtectFromCheckedChange = false;
			check(id);
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
		super.setOnCheckedChangeListener(listener == null ? null : new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Unchecking a direct button makes RadioGroup report that button as checked.
				if (!mProtectFromCheckedChange) {
					listener.onCheckedChanged(group, checkedId);
				}
			}
		});
	}

	@Override
	public void check(int id) {
		mInCheck = true;
		try {
			super.check(id);
		} finally {
			mInCheck = false;
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (!(child instanceof RadioButton) && child instanceof ViewGroup) {
			attachNestedButtons((ViewGroup) child);
		}
	}

	/**
	 * Ties every RadioButton inside a child layout to this group. A button without an id gets
	 * one, and a button that is already checked becomes the group's checked button.
	 */
	private void attachNestedButtons(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View v = parent.getChildAt(i);
			if (v instanceof RadioButton) {
				RadioButton button = (RadioButton) v;
				if (button.getId() == View.NO_ID) {
					button.setId(View.generateViewId());
				}
				button.setOnCheckedChangeListener(mNestedTracker);
				if (button.isChecked()) {
					mNestedTracker.onCheckedChanged(button, true);
				}
			} else if (v instanceof ViewGroup) {
				attachNestedButtons((ViewGroup) v);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getOrientation() != HORIZONTAL) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		int lineWidth = 0, lineHeight = 0, totalHeight = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, childHeightSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (lineWidth > 0 && lineWidth + cw > maxLine) {
				widest = Math.max(widest, lineWidth);
				totalHeight += lineHeight;
				lineWidth = cw;
				lineHeight = ch;
			} else {
				lineWidth += cw;
				lineHeight = Math.max(lineHeight, ch);
			}
		}
		widest = Math.max(widest, lineWidth);
		totalHeight += lineHeight;

		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width = widest + getPaddingLeft() + getPaddingRight();
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getOrientation() != HORIZONTAL) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		int maxLine = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x > 0 && x + cw > maxLine) {
				x = 0;
				y += lineHeight;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
