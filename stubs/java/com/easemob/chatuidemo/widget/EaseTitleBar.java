package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;

/**
 * Stand-in for EaseUI's EaseTitleBar (the Easemob chat UI kit): the title bar of the chat UI
 * screens and fragments: a back area on the left, the title in the middle and an image button
 * on the right. The left and right areas start hidden. In a layout, android:text sets the title:
 * {@code <com.easemob.chatuidemo.widget.EaseTitleBar android:id="@id/title_bar" android:text="..."/>}.
 */
public class EaseTitleBar extends RelativeLayout {

	private static final int DEFAULT_BACKGROUND = 0xFF1E7BD0;

	protected RelativeLayout leftLayout;
	protected RelativeLayout rightLayout;
	protected ImageView rightImage;
	protected TextView titleView;

	public EaseTitleBar(Context context) {
		this(context, null);
	}

	public EaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
		leftLayout = (RelativeLayout) findViewById(R.id.ease_title_left_layout);
		rightLayout = (RelativeLayout) findViewById(R.id.ease_title_right_layout);
		rightImage = (ImageView) findViewById(R.id.ease_title_right_image);
		titleView = (TextView) findViewById(R.id.ease_title_text);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
			CharSequence title = a.getText(0);
			a.recycle();
			if (title != null) {
				titleView.setText(title);
			}
		}
		if (getBackground() == null) {
			setBackgroundColor(DEFAULT_BACKGROUND);
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public RelativeLayout getLeftLayout() {
		return leftLayout;
	}

	public void setLeftLayoutClickListener(View.OnClickListener listener) {
		leftLayout.setOnClickListener(listener);
	}

	public RelativeLayout getRightLayout() {
		return rightLayout;
	}

	public void setRightImageResource(int resId) {
		rightImage.setImageResource(resId);
	}

	public void setRightLayoutClickListener(View.OnClickListener listener) {
		rightLayout.setOnClickListener(listener);
	}
}
