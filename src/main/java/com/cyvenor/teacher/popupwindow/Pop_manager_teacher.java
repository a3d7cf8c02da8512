/*
 * Shows one teacher of a class (class name, teacher name, sex, course) and offers two actions,
 * each guarded by a yes/no prompt. The confirm button hands over the class to that teacher through
 * TeacherMoveTeacherAsync. The other button removes the teacher from the class through
 * TeacherExitClassAsync. setData must be called first, since both requests read ids from the
 * stored TeacherManagementTeacherData. Either successful callback tells the caller 0 and closes
 * the dialog, and a failure shows the message and keeps it open.
 */
package com.cyvenor.teacher.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.TeacherManagementTeacherData;
import com.cyvenor.teacher.task.TeacherExitClassAsync;
import com.cyvenor.teacher.task.TeacherMoveTeacherAsync;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;

@SuppressLint("ViewConstructor")
public class Pop_manager_teacher extends Dialog implements View.OnClickListener, TeacherExitClassAsync.OnTeacherExitClassListener, TeacherMoveTeacherAsync.OnGetTeacherMoveTeacherListener{
	LayoutInflater inflater;
	Activity mContext;
	FragmentManager mManager;
	TextView mClassNameText;
	TextView mUserNameText;
	TextView mUserSexText;
	TextView mUserClassNameText;
	TeacherManagementTeacherData mClassdata;
	String mCourse_id;
	String mGrade_id;
	public interface OnPop_manager_teacherClickListener{
		public void OnPop_manager_teacherClick(int result);
	}
	OnPop_manager_teacherClickListener mListener;
	
	public Pop_manager_teacher(FragmentManager manager, Activity context, OnPop_manager_teacherClickListener lis) {
		super(context, R.style.Dialog);
		mListener = lis;
		mContext = context;
		mManager = manager;
		View mMenuView = LayoutInflater.from(mContext).inflate(R.layout.pop_manager_teacher_layout, null);
		
		mClassNameText = (TextView) mMenuView.findViewById(R.id.edit_class_name);
		mUserNameText = (TextView)mMenuView.findViewById(R.id.user_name);
		mUserSexText = (TextView)(mMenuView.findViewById(R.id.sex_name));
		mUserClassNameText = (TextView)(mMenuView.findViewById(R.id.kemu_name));
		(mMenuView.findViewById(R.id.button_sure)).setOnClickListener(this);
		(mMenuView.findViewById(R.id.button_cancle)).setOnClickListener(this);
		setContentView(mMenuView);
	}
	
	public void setData(TeacherManagementTeacherData Classdata){
		mClassdata = Classdata;
		mClassNameText.setText(mClassdata.getClassname());
		mUserNameText.setText(mClassdata.getUsername());
		// 判断性别
		if (!MyTextUtils.isNullorEmpty(mClassdata.getSex())) {
			// "0" is shown as 男 and any other non-empty value as 女. A null or empty sex leaves the
			// layout's text in place.
			mUserSexText.setText(mClassdata.getSex().equals("0") ? "男" : "女");
		}
		mUserClassNameText.setText(mClassdata.getCoursename());
	}

	@Override
	public void show() {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;

		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		window.setAttributes(wl);
		super.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sure:
			// Despite the method name, this path hands over the class rather than moving the
			// teacher out.
			moveTeacher();
			break;
		case R.id.button_cancle:
			exitClass();
			break;
		default:
			break;
		}
	}

	
	void moveTeacher(){
		// The request starts only from the positive button of the prompt. The negative button just
		// closes the prompt.
		DialogUtils.show(mContext, "您确定要移交班主任?", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sureMoveTeacher();
			}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	private void sureMoveTeacher(){
		// Parameter order is class id, the logged-in user's id from UnitUtils, then the id of the
		// teacher shown in this dialog.
		new TeacherMoveTeacherAsync(mManager, mContext, this).execute(new String[]{mClassdata.getClassid(),UnitUtils.getUserId(mContext),mClassdata.getUserid()});
	}
	
	private void exitClass(){
		DialogUtils.show(mContext, "您确定要移出该老师?", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sureexitClass();
			}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	private void sureexitClass(){
		// Parameter order is the shown teacher's user id followed by the class id. This is the
		// reverse of the class-first order used in sureMoveTeacher.
		new TeacherExitClassAsync(mManager, mContext, this).execute(new String[]{mClassdata.getUserid(),mClassdata.getClassid()});
	}
	
	void showError(String message) {
		DialogUtils.showEnsure(mContext, message, null);
	}

	@Override
	public void onTeacherExitClassComplete(int result, String errorinfo) {
		// The caller is told 0 only on success, before dismiss(), so it can refresh its list. On
		// failure the dialog stays open.
		if(result == 0){
			mListener.OnPop_manager_teacherClick(0);
			dismiss();
		}else {
			showError(errorinfo);
		}
	}

	@Override
	public void onGetTeacherMoveTeacherComplete(int result, String errorinfo) {
		if(result == 0){
			mListener.OnPop_manager_teacherClick(0);
			dismiss();
		}else {
			showError(errorinfo);
		}
	}
}
