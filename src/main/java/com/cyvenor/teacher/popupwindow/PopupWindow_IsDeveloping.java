/*
 * Shows the popupwindow_isdeveloping layout as a full-width, wrap-content, focusable popup. It
 * closes when a touch is released above the pop_layout panel or when the image view is clicked.
 */
package com.cyvenor.teacher.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.shiyunteacher.R;

@SuppressLint("ViewConstructor")
public class PopupWindow_IsDeveloping extends PopupWindow{
	Activity mContext;
	private View mMenuView;
	private LinearLayout pop_layout;
	public PopupWindow_IsDeveloping(Activity context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_isdeveloping,
				null);
		pop_layout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
		this.setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		// Compares the release point with the panel's top in root coordinates: if the top is 400,
		// a release at y=120 dismisses and one at y=500 does not. Returning true consumes every
		// touch on the root.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		mMenuView.findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
}
