/*
 * Shows one leave record in a full-width, focusable popup with seven text fields: student, start
 * and end time, leave type, reason, parent name and parent phone. The constructor inflates the
 * layout, looks up every TextView and wires the close paths, so setData can only fill them once
 * construction is done. Each setData call overwrites all seven fields from the given LeaveInfo.
 * The popup closes when a touch is released above the pop_layout panel or when btn_close is
 * clicked.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.LeaveInfo;

@SuppressLint("ViewConstructor")
public class PopupWindow_LeaveDetail extends PopupWindow implements
View.OnClickListener{
	Activity mContext;
	private View mMenuView;
	private LinearLayout pop_layout;
	private TextView text_student,
						text_time_start,
						text_time_end,
						text_leaveType,
						text_leaveReason,
						text_parent,
						text_parentTel;
	private Button btn_cancel;
	public PopupWindow_LeaveDetail(Activity context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_leavedetail,
				null);
		pop_layout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
		this.setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		// A release with y less than the panel's top means the user tapped the area above it; for
		// example, with the top at 300, y=80 dismisses. Returning true consumes all touches on the
		// root.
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
		text_student = (TextView) mMenuView.findViewById(R.id.text_student);
		text_time_start = (TextView) mMenuView.findViewById(R.id.text_time_start);
		text_time_end = (TextView) mMenuView.findViewById(R.id.text_time_end);
		text_leaveType = (TextView) mMenuView.findViewById(R.id.text_leaveType);
		text_leaveReason = (TextView) mMenuView.findViewById(R.id.text_leaveReason);
		text_parent = (TextView) mMenuView.findViewById(R.id.text_parent);
		text_parentTel = (TextView) mMenuView.findViewById(R.id.text_parentTel);
		mMenuView.findViewById(R.id.btn_close).setOnClickListener(this);
	}
	/**
	 * Only btn_close is registered with this listener, so the default branch is never reached by
	 * the shown code.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_close:
			dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Copies each getter's value straight into its field with no conversion; mLeaveInfo must not
	 * be null.
	 */
	public void setData(LeaveInfo mLeaveInfo) {
		text_student.setText(mLeaveInfo.getUsername());
		text_time_start.setText(mLeaveInfo.getStarttime());
		text_time_end.setText(mLeaveInfo.getEndtime());
		text_leaveType.setText(mLeaveInfo.getTypename());
		text_leaveReason.setText(mLeaveInfo.getScontent());
		text_parent.setText(mLeaveInfo.getParentname());
		text_parentTel.setText(mLeaveInfo.getParentmobile());
	}
}
