/*
 * Lets a user with both roles pick the teacher or the parent identity. A tap on either option
 * starts two background tasks with the stored user id: an edit task whose callback decides the
 * outcome, and an identity-switch task whose callback does nothing. On a zero result the choice is
 * saved in shared preferences under "is_teacher_or_user" and reported to the listener. The dialog
 * closes after either edit callback, whatever the result.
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

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.task.SwitchIdentityAsync;
import com.cyvenor.teacher.task.TeacherParentEditAsync;
import com.cyvenor.teacher.task.UserParentEditAsync;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.UnitUtils;

/**
 * 描述：双重身份选择老师身份或者家长身份，确定身份。
 * 
 * 
 */
public class ChooseTeacherOrUser extends Dialog implements
		android.view.View.OnClickListener,UserParentEditAsync.OnUserParentEditListener,TeacherParentEditAsync.OnTeacherParentEditListener,
		SwitchIdentityAsync.OnSwitchIdentityAsyncListener	{

	public interface OnChooseTeacherOrUserSubListener {
		/**
		 * Receives 0 after the teacher identity is saved and 1 after the parent identity; it is
		 * not called on failure.
		 */
		void onChooseTeacherOrUserSubComplete(int statu);
	}

	OnChooseTeacherOrUserSubListener mListener;

	FragmentManager mManager;
	private Context mContext;
	private SharedPreferUtils mSpUtils;

	public ChooseTeacherOrUser(FragmentManager manager, Context context,
			OnChooseTeacherOrUserSubListener listener) {
		super(context, R.style.Dialog);
		mContext = context;
		mSpUtils = new SharedPreferUtils(mContext);
		mListener = listener;
		mManager = manager;
		initView();
	}

	private void initView() {
		View mView = LayoutInflater.from(mContext).inflate(
				R.layout.choose_teacher_or_user_layout, null);
		mView.findViewById(R.id.linear_teacher).setOnClickListener(this);
		mView.findViewById(R.id.linear_user).setOnClickListener(this);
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
		case R.id.linear_teacher:
			upUsershenfen(0);
			
			break;
		case R.id.linear_user:
			upUsershenfen(1);
			
			break;
		}
	}

	
	/**
	 * Status 0 means the teacher option and 1 the parent option; other values start nothing. Both
	 * edit tasks get "1" as their second argument, while the switch task gets "1" for teacher and
	 * "2" for parent.
	 */
	void  upUsershenfen(int status){
		
		switch (status) {
		
		case 0:
			
			TeacherParentEditAsync  mTeacherParentEditAsync = new TeacherParentEditAsync(mManager, mContext,this);
			mTeacherParentEditAsync.execute(UnitUtils.getUserId(mContext), "1");
			
			// Started right after the edit task without waiting for it, so the shown code sets no
			// order between the two requests.
			new SwitchIdentityAsync(null , mContext, this).execute(UnitUtils.getUserId(mContext), "1");
			
			break;

		case 1:
		
			UserParentEditAsync  mUserParentEditAsync = new UserParentEditAsync(mManager, mContext,this);
			mUserParentEditAsync.execute(UnitUtils.getUserId(mContext), "1");
			
			new SwitchIdentityAsync(null , mContext, this).execute(UnitUtils.getUserId(mContext), "2");
			break;
		}
	}

	@Override
	public void onSwitchIdentityComplete(int result, String errorinfo) {
		
	}

	@Override
	public void onTeacherParentEditComplete(int result, String errorinfo) {
		if(result  ==  0){
			mSpUtils.setValue("is_teacher_or_user", "1");
			mListener.onChooseTeacherOrUserSubComplete(0);
		}
		// Dismissal happens even when result is not 0, so a failed request closes the dialog
		// without notifying the listener.
		dismiss(); 
	}

	@Override
	public void onUserParentEditComplete(int result, String errorinfo) {
		if(result  ==  0){
			mSpUtils.setValue("is_teacher_or_user", "2");
			mListener.onChooseTeacherOrUserSubComplete(1);
		}
		dismiss(); 
	}
}
