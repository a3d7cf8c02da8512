/*
 * Shows a centered dialog that changes only the course of a class and submits it through
 * TeacherAddEditClassClassAsync. It inflates the same layout as the full edit dialog but hides two
 * of its sections, so only the course spinner and the buttons stay visible. setData seeds
 * mCourse_id and the spinner, and the spinner overwrites it on selection. The sure button sends
 * that id without further checks. The task's result comes back in
 * onTeacherAddEditClassClassComplete, which notifies the listener and closes the dialog on 0, or
 * shows an error otherwise.
 */
package com.cyvenor.teacher.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.SpinnerCourseAdapter;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.CourseData;
import com.cyvenor.teacher.task.TeacherAddEditClassClassAsync;
import com.cyvenor.teacher.task.TeacherAddEditClassClassAsync.OnTeacherAddEditClassClassListener;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.UnitUtils;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class Pop_modifyClassDetailSecond extends Dialog implements OnClickListener,
		OnTeacherAddEditClassClassListener {
	Activity mContext;
	OnPop_modifyClassDetailSecondClickListener mListener;
	FragmentManager mManager;
	String mCourse_id;// 科目id
	String mGrade_id;// 年级id
	LayoutInflater inflater;
	Spinner mCourseSpinner;
	private SpinnerCourseAdapter mKemuadapter;
	
	/**
	 * Set by setData; its class id is read at submit, so setData must come before the sure button
	 * is used.
	 */
	ClassData mClassdata;

	public Pop_modifyClassDetailSecond(FragmentManager manager, Activity context,
			OnPop_modifyClassDetailSecondClickListener lis) {
		super(context, R.style.Dialog);
		mListener = lis;
		mContext = context;
		mManager = manager;
		// 加载布局
		View mMenuView = LayoutInflater.from(mContext).inflate(R.layout.pop_class_modify_layout, null);
		// Hides both sections of the shared layout that this dialog does not use.
		mMenuView.findViewById(R.id.layout_1).setVisibility(View.GONE);
		mMenuView.findViewById(R.id.layout_2).setVisibility(View.GONE);
		
		// 课程
		mCourseSpinner = (Spinner) mMenuView.findViewById(R.id.spinner_kemu);
		mKemuadapter = new SpinnerCourseAdapter(mContext);
		mCourseSpinner.setAdapter(mKemuadapter);
		// Each selection, including the one setData triggers, replaces mCourse_id with the chosen
		// item's course id.
		mCourseSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mCourse_id = mKemuadapter.getItem(position).getCourseid();
				parent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}

		});
		mMenuView.findViewById(R.id.button_sure).setOnClickListener(this);
		mMenuView.findViewById(R.id.button_cancle).setOnClickListener(this);
		// 设置对话框的View
		this.setContentView(mMenuView);
	}

	/**
	 * Seeds mCourse_id from the class, then selects the first course whose id equals it; with a
	 * null list the adapter stays empty and no selection is made.
	 */
	public void setData(ClassData Classdata, ArrayList<CourseData> mCourseData) {
		mCourse_id = Classdata.getCourseid();
		mClassdata = Classdata;
		// 科目
		if (mCourseData != null) {
			mKemuadapter.setDatasource(mCourseData);
			for (int i = 0; i < mCourseData.size(); i++) {
				if (mCourseData.get(i).getCourseid().equals(mCourse_id)) {
					mCourseSpinner.setSelection(i);
					break;
				}
			}
		}

	}

	/**
	 * Attributes must be applied before super.show for the window to open full width and centered.
	 */
	public void show() {
		Window window = this.getWindow();
		WindowManager.LayoutParams lp;
		// 获取对话框当前的参数值
		lp = window.getAttributes();
		// 居中
		lp.gravity = Gravity.CENTER;
		// 宽度
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// 高度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		super.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sure:
			btnSureClick();
			break;
		case R.id.button_cancle:
			this.dismiss();
			break;
		}

	}

	/**
	 * Submits at once with the user id, the class id and the current course id; nothing is
	 * validated here.
	 */
	private void btnSureClick() {
		TeacherAddEditClassClassAsync mClassAsync = new TeacherAddEditClassClassAsync(mManager, mContext,
				this);
		mClassAsync.execute(UnitUtils.getUserId(mContext), mClassdata.getClassid(), mCourse_id);
	}


	public interface OnPop_modifyClassDetailSecondClickListener {
		void OnPop_modifyClassDetailSecondClick(int result);// 0
	}

	void showError(String str) {
		DialogUtils.showEnsure(mContext, str, null);
	}

	@Override
	public void onTeacherAddEditClassClassComplete(int result, String errorinfo) {
		if (result == 0) {
			mListener.OnPop_modifyClassDetailSecondClick(result);
			this.dismiss();
		} else {
			showError(errorinfo);
		}
	}

}
