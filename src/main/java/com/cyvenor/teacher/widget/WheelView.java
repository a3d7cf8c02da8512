/*
 * Keeps the current index and a pixel shift of the rows from rest (scrollingOffset), and onDraw
 * places every row from these two values. Touches go to a GestureDetector: onScroll feeds doScroll
 * directly, and onFling starts a Scroller whose positions animationStep turns into doScroll
 * deltas. Every gesture ends in justify, which runs a short Scroller animation through justifyStep
 * until the offset is back to zero. doScroll is the one place that turns offset into index
 * changes: it moves currentItem for each whole row the offset passes.
 */
package com.cyvenor.teacher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: a column of values from a WheelAdapter, the selected one in the middle row
 * between two lines, its label (setLabel) beside it. It is dragged and flung up and down and
 * always comes to rest on a whole row; a cyclic wheel runs round from the last value to the
 * first. Every change of the current item goes to the changing listeners as (old, new) indexes.
 * TEXT_SIZE is the values' size in pixels; it is read on each layout and draw, so the date
 * dialogs set it after creating the wheels.
 */
public class WheelView extends View {

	/** Size of the values' text, in pixels. */
	public int TEXT_SIZE = 24;

	/** Rows shown at a time; the middle one is the current item. */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** Room above and below a value's text, in pixels at the default text size. */
	private static final int ADDITIONAL_ITEM_HEIGHT = 15;
	/**
	 * Added on each side of the text and label when measuring the width, in pixels.
	 */
	private static final int PADDING = 10;
	/**
	 * Gap in pixels between a value and its label, used both when measuring and when drawing.
	 */
	private static final int LABEL_OFFSET = 8;
	/**
	 * In justify, an offset at or below this many pixels counts as settled, and it is added to the
	 * one-row step there.
	 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	/**
	 * Length in milliseconds of justify's settling scroll.
	 */
	private static final int SCROLLING_DURATION = 400;

	private static final int ITEMS_TEXT_COLOR = 0xFF888888;
	private static final int VALUE_TEXT_COLOR = 0xFF000000;
	private static final int CENTER_LINE_COLOR = 0xFF3399FF;
	/**
	 * The two ends of both shadow gradients; the bottom one runs in reverse, so both start with
	 * the first colour at the edge and fade toward the middle.
	 */
	private static final int[] SHADOWS_COLORS = new int[] { 0xEEFFFFFF, 0x00FFFFFF };

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	private String label;

	private Paint itemsPaint;
	private Paint valuePaint;
	private Paint linePaint;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * The Scroller position last turned into a doScroll delta; each frame scrolls by the change
	 * since then.
	 */
	private int lastScrollY;
	/**
	 * True from the first onScroll or onFling until finishScrolling; onDown uses it to stop a
	 * running animation when the wheel is touched again.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Pixel shift of the rows from rest, positive downward; doScroll keeps it under one row by
	 * moving currentItem.
	 */
	private int scrollingOffset;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context) {
		gestureDetector = new GestureDetector(context, gestureListener);
		// GestureDetector reports no scrolls once a long press has fired, so a slow drag that
		// starts with a pause would not move the wheel.
		gestureDetector.setIsLongpressEnabled(false);
		// The interpolator shapes justify's startScroll; Scroller.fling uses its own curve.
		scroller = new Scroller(context, new DecelerateInterpolator());

		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(CENTER_LINE_COLOR);
		linePaint.setStrokeWidth(2);
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Shows another set of values. The current index is kept as it is, even when the new adapter
	 * is shorter; the caller moves it where needed.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Drops any partial-row shift so the new values start at rest.
		scrollingOffset = 0;
		// The measured width depends on the adapter's longest value.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String newLabel) {
		// Layout is requested only on a real change, since the label's width is part of the
		// measured width.
		if (label == null || !label.equals(newLabel)) {
			label = newLabel;
			requestLayout();
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		// Iterates over a copy, so a listener that adds another listener while being told does not
		// break the loop.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item. Out of range, a cyclic wheel counts round and any other
	 * wheel ignores the call.
	 */
	public void setCurrentItem(int index) {
		// With no items there is nothing to index, and the modulo below would divide by zero.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// The double modulo keeps negatives in range: with 12 items, -1 becomes 11 and 13
				// becomes 1.
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		// Listeners hear only real changes, so setting the same index again is silent.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	private int getItemHeight() {
		// Rows grow with the text: 15/24 of TEXT_SIZE is added, so 24 px text gives 39 px rows and
		// 36 px text gives 36 + 540/24 = 36 + 22 = 58.
		return TEXT_SIZE + TEXT_SIZE * ADDITIONAL_ITEM_HEIGHT / 24;
	}

	/**
	 * The text of the item at index, or "" where a non-cyclic wheel has none.
	 */
	private String getTextItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return "";
		}
		int count = adapter.getItemsCount();
		// A non-cyclic wheel has blank rows beyond either end, which onDraw skips.
		if ((index < 0 || index >= count) && !isCyclic) {
			return "";
		}
		index = ((index % count) + count) % count;
		String text = adapter.getItem(index);
		return text == null ? "" : text;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemsPaint.setTextSize(TEXT_SIZE);
		valuePaint.setTextSize(TEXT_SIZE);
		// An adapter that reports 0 or less has its items scanned for the longest text instead.
		int maxLength = adapter != null ? adapter.getMaximumLength() : 0;
		if (maxLength <= 0 && adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				String item = adapter.getItem(i);
				if (item != null) {
					maxLength = Math.max(maxLength, item.length());
				}
			}
		}
		// Width is estimated as that many digit widths, so wide letters may need more room than is
		// measured.
		float itemsWidth = maxLength * valuePaint.measureText("0");
		float labelWidth = label != null && label.length() > 0 ? valuePaint.measureText(label) + LABEL_OFFSET : 0;
		int desiredWidth = (int) Math.ceil(itemsWidth + labelWidth) + 2 * PADDING
				+ getPaddingLeft() + getPaddingRight();
		// With 5 rows of 39 px for 24 px text this is 195 px plus padding.
		int desiredHeight = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		// Sizes are set again because TEXT_SIZE may have changed since the last measure.
		itemsPaint.setTextSize(TEXT_SIZE);
		valuePaint.setTextSize(TEXT_SIZE);
		int width = getWidth();
		int height = getHeight();
		int itemHeight = getItemHeight();
		float centerY = height / 2f;

		float labelWidth = label != null && label.length() > 0 ? valuePaint.measureText(label) + LABEL_OFFSET : 0;
		// The values are centred in what the label leaves of the width, and the label follows.
		float valueX = (width - labelWidth) / 2f;
		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		// Moves the baseline so the text's vertical middle falls on the row centre.
		float baselineShift = -(fm.ascent + fm.descent) / 2f;

		// One row beyond the visible half on each side, so rows sliding in during a scroll are
		// drawn: with 5 visible rows, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			float y = centerY + i * itemHeight + scrollingOffset;
			String text = getTextItem(currentItem + i);
			if (text.length() == 0) {
				continue;
			}
			// The row within half a row of the centre gets the dark value paint, so the highlight
			// moves to a neighbour as soon as that row passes the midpoint.
			boolean isCenter = Math.abs(y - centerY) < itemHeight / 2f;
			canvas.drawText(text, valueX, y + baselineShift, isCenter ? valuePaint : itemsPaint);
		}

		if (labelWidth > 0) {
			// The label follows the current value's actual width, not the measured maximum.
			float textWidth = valuePaint.measureText(getTextItem(currentItem));
			Paint.Align align = valuePaint.getTextAlign();
			// Left alignment is used so the label starts at the given x; the centre alignment is
			// put back after drawing.
			valuePaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, valueX + textWidth / 2f + LABEL_OFFSET, centerY + baselineShift, valuePaint);
			valuePaint.setTextAlign(align);
		}

		float top = centerY - itemHeight / 2f;
		float bottom = centerY + itemHeight / 2f;
		canvas.drawLine(0, top, width, top, linePaint);
		canvas.drawLine(0, bottom, width, bottom, linePaint);

		// visibleItems / 2 is integer division: with 5 rows each shadow covers 2 rows and leaves
		// the middle row clear.
		int shadowHeight = (int) (itemHeight * (visibleItems / 2));
		topShadow.setBounds(0, 0, width, shadowHeight);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, height - shadowHeight, width, height);
		bottomShadow.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed even when there is nothing to scroll.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Keeps a scrolling parent, such as a list or pager, from taking over the vertical
			// drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// On ACTION_UP the detector returns true only when it reported a fling, which
		// animationStep settles; after a drag or a tap, justify settles the wheel here.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/**
	 * Moves the wheel by delta pixels (positive: the values move down, so earlier values come to
	 * the middle) and changes the current item for each whole row passed.
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		// Whole rows passed, truncated toward zero: with 39 px rows an offset of 80 gives 2 and
		// -50 gives -1.
		int count = scrollingOffset / itemHeight;
		// A positive offset moves the rows down, so the index goes back: current 5 with count 2
		// gives 3.
		int pos = currentItem - count;
		int itemsCount = adapter.getItemsCount();
		if (isCyclic && itemsCount > 0) {
			pos = ((pos % itemsCount) + itemsCount) % itemsCount;
		} else if (pos < 0) {
			// At the ends count is cut to the rows actually available, so the offset keeps the
			// rest; from item 1 with count 3, count becomes 1.
			count = currentItem;
			pos = 0;
		} else if (pos >= itemsCount) {
			// This is the negative number of rows left to the last item: current 8 of 10 gives -1
			// and pos 9.
			count = currentItem - itemsCount + 1;
			pos = itemsCount - 1;
		}
		// Saved before setCurrentItem, whose listeners may reset scrollingOffset (setAdapter
		// does), so the remainder is worked out from the value seen here.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		} else {
			invalidate();
		}
		// Keeps the part of a row not yet passed: 80 px with 39 px rows leaves 80 - 78 = 2; at
		// item 0 count is 0, so 80 stays and the next lines cap it at 19.
		scrollingOffset = offset - count * itemHeight;
		if (!isCyclic && scrollingOffset > 0 && currentItem == 0) {
			// No pulling past the first value further than half a row.
			scrollingOffset = Math.min(scrollingOffset, itemHeight / 2);
		} else if (!isCyclic && scrollingOffset < 0 && currentItem == itemsCount - 1) {
			scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2);
		}
		invalidate();
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			if (isScrollingPerformed) {
				// A touch during a fling or settle stops it where it is and leaves the offset for
				// the new drag or for justify.
				scroller.forceFinished(true);
				removeCallbacks(animationStep);
				removeCallbacks(justifyStep);
				return true;
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the old position minus the new one, so a downward drag is negative;
			// negating it makes the rows follow the finger.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Position on a pixel axis where item n sits at n row heights; the scroller flings
			// along this axis.
			lastScrollY = currentItem * getItemHeight() - scrollingOffset;
			// A cyclic wheel gets an almost unbounded range, while a plain one is bounded by the
			// list's length in pixels.
			int maxY = isCyclic ? 0x7FFFFFFF : adapter.getItemsCount() * getItemHeight();
			int minY = isCyclic ? -maxY : 0;
			// Velocity is halved and negated to match the axis: a downward fling lowers Y and
			// brings earlier items.
			scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
			startScrolling();
			// Frames are driven by posting to the view's queue rather than by computeScroll.
			post(animationStep);
			return true;
		}
	};

	/** One frame of a fling or of the settling scroll; reposts itself until the scroller ends. */
	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			// The adapter may have been set to null while a frame was queued.
			if (adapter == null) {
				return;
			}
			boolean more = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			// Y grows toward later items, so the change is taken as last minus current to give
			// doScroll's sign.
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// The fling stops at whole rows only by chance, so near its end the wheel settles.
			if (more && Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				scroller.forceFinished(true);
				more = false;
			}
			if (more) {
				post(this);
			} else {
				justify();
			}
		}
	};

	/**
	 * Scrolls the wheel onto the nearest whole row, and ends the scrolling there.
	 */
	private void justify() {
		if (adapter == null) {
			return;
		}
		// Drops pending frames of either animation so only the settle about to start runs.
		removeCallbacks(animationStep);
		removeCallbacks(justifyStep);
		// startScroll below starts at 0, so justifyStep's deltas are counted from there.
		lastScrollY = 0;
		int offset = scrollingOffset;
		int itemHeight = getItemHeight();
		// True when an item exists on the side the offset points to: a positive offset needs an
		// earlier item, a negative one a later item.
		boolean needToIncrease = offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1;
		// Past half a row the wheel moves on to that neighbour: with 39 px rows an offset of -25
		// becomes -25 + 40 = 15 and reaches the next item, while 10 stays 10 and scrolls back.
		if ((isCyclic || needToIncrease) && Math.abs((float) offset) > (float) itemHeight / 2) {
			if (offset < 0) {
				offset += itemHeight + MIN_DELTA_FOR_SCROLLING;
			} else {
				offset -= itemHeight + MIN_DELTA_FOR_SCROLLING;
			}
		}
		// A remainder of 1 px or less is not animated; finishScrolling zeroes it.
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			scroller.forceFinished(true);
			scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
			post(justifyStep);
		} else {
			finishScrolling();
		}
	}

	/** One frame of the settling scroll started by justify(). */
	private final Runnable justifyStep = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			if (more) {
				post(this);
			} else {
				// Puts the rows exactly at rest, clearing a pixel the animation may leave, such as
				// the one from the extra MIN_DELTA_FOR_SCROLLING.
				if (scrollingOffset != 0) {
					scrollingOffset = 0;
					invalidate();
				}
				finishScrolling();
			}
		}
	};

	private void startScrolling() {
		isScrollingPerformed = true;
	}

	private void finishScrolling() {
		isScrollingPerformed = false;
		// Zeroes the offset, so every gesture ends exactly on a row.
		scrollingOffset = 0;
		invalidate();
	}
}
