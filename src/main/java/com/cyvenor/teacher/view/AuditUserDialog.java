/*
 * Shows a yes/no confirmation for approving a join or link request, or for leaving a class or
 * removing a parent. The type given at construction picks the prompt text in initView(), and for
 * the leave and remove cases it also relabels both buttons. Either button reports back through the
 * listener with an action code and the object passed in, then dismisses the dialog. show() sizes
 * the window to full width before displaying it.
 */
package com.cyvenor.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.shiyunteacher.R;

/**
 * 描述：审核用户申请，或确认退出班级、移除家长的对话框
 * 
 * 
 */
public class AuditUserDialog extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * Type codes read only by initView() to choose the prompt; the chosen type is not returned to
	 * the listener.
	 */
	public static final int teachermanagementTeacher = 1; //教师管理老师
	public static final int teachermanagementStudent = 2; //教师管理学生
	public static final int usermanagementParents = 3; //用户管理家长
	public static final int teacherapplayfor = 4; //教师申请加入班级
	public static final int exitapp = 5; //退出班级
	public static final int deleteParents = 6; //删除家长

/**
 * The first argument is 0 when the sure button is tapped and 1 for the cancel button; the second
 * is the constructor's object, or null when the constructor took none.
 */
public   interface OnAuditUserDialogListener {
		void OnAuditUserDialogComplete(int type,Object object);
	}

	OnAuditUserDialogListener mListener;

	FragmentManager mManager;
	private Context mContext;
	TextView mTextView1 ,mTextView2;
	private TextView mTeacher_btn, mUser_btn;
	Object  mObject ;
	 /**
	  * Defaults to 0, which matches no case in initView(), so the constructor without a type
	  * leaves the layout's own text in place.
	  */
	 int mType =0;
	public AuditUserDialog(FragmentManager manager, Context context,
			OnAuditUserDialogListener listener) {
		super(context, R.style.Dialog);
		mContext = context;
		mListener = listener;
		mManager = manager;
		initView();
	}

	public AuditUserDialog(FragmentManager manager, Context context,
			OnAuditUserDialogListener listener, Object ob,int type) {
		super(context, R.style.Dialog);
		mContext = context;
		mListener = listener;
		mManager = manager;
		mObject = ob;
		mType = type;
		initView();
	}
	
	public AuditUserDialog(FragmentManager manager, Context context,
			OnAuditUserDialogListener listener ,int type) {
		super(context, R.style.Dialog);
		mContext = context;
		mListener = listener;
		mManager = manager;
		mType = type;
		initView();
	}

	/**
	 * Reads mType, so every constructor must assign it before calling this method; otherwise the
	 * switch sees 0.
	 */
	private void initView() {
		View mView = LayoutInflater.from(mContext).inflate(
				R.layout.audit_user_layout, null);
		mTextView1 = (TextView) mView.findViewById(R.id.text_view_1);
		mTextView2 = (TextView) mView.findViewById(R.id.text_view_2);
		// Despite the field names, mTeacher_btn holds the cancel button and mUser_btn the confirm
		// button.
		mTeacher_btn = (TextView) mView.findViewById(R.id.button_cancle);
		mUser_btn = (TextView) mView.findViewById(R.id.button_sure);
		mTeacher_btn.setOnClickListener(this);
		mUser_btn.setOnClickListener(this);
		switch (mType) {
		case teachermanagementTeacher:
			mTextView1.setText("您是否批准其加入班级");
			break;
		case teachermanagementStudent:
			mTextView1.setText("您是否批准其加入班级");
			break;
		case usermanagementParents:
			mTextView1.setText("您是否批准其关联学生");
			break;
		case teacherapplayfor:
			mTextView1.setText("您是否批准其加入班级");
			break;
		case exitapp:
			mTeacher_btn.setText("取消");
			mUser_btn.setText("确认");
			mTextView1.setText("您是否确认退出该班级");
			break;
		case deleteParents:
			mTeacher_btn.setText("取消");
			mUser_btn.setText("确认");
			mTextView1.setText("您是否确认移除该家长");
			break;
		}
		setContentView(mView);
	}

	@Override
	public void show() {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		super.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sure:
			mListener.OnAuditUserDialogComplete(0,mObject);
			dismiss();
			break;
		case R.id.button_cancle:
			mListener.OnAuditUserDialogComplete(1,mObject);
			dismiss();
			break;
		}
	}
}
