/*
 * Shows a centered dialog for editing a class's name, course and grade, and submits the edit
 * through TeacherCreateOrModifyClassAsync. The caller builds the dialog, calls setData with the
 * class and the course and grade lists, then calls show. The two spinners and setData all write
 * the shared mCourse_id and mGrade_id, which are read when the sure button is pressed. The async
 * task reports back through onTeacherCreateOrModifyClassComplete. Success notifies the caller's
 * listener and closes the dialog, and any other result shows an error dialog and leaves this one
 * open.
 */
package com.cyvenor.teacher.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.SpinnerCourseAdapter;
import com.cyvenor.teacher.adapter.SpinnerGradeAdapter;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.CourseData;
import com.cyvenor.teacher.model.GraderData;
import com.cyvenor.teacher.task.TeacherCreateOrModifyClassAsync;
import com.cyvenor.teacher.task.TeacherCreateOrModifyClassAsync.OnTeacherCreateOrModifyClassListener;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ViewConstructor")
public class Pop_modifyClassDetail extends Dialog implements OnClickListener, OnTeacherCreateOrModifyClassListener {
	Activity mContext;
	OnPop_modifyClassDetailClickListener mListener;
	EditText mEdit_classname;
	FragmentManager mManager;
	Spinner mySpinner_class;
	String mCourse_id;// 科目id
	String mGrade_id;// 年级id
	LayoutInflater inflater;
	Spinner mCourseSpinner;
	private SpinnerCourseAdapter mKemuadapter;
	private SpinnerGradeAdapter mSexadapter;

	/**
	 * Set only by setData and read at submit for its class id, so setData must run before the sure
	 * button can be pressed.
	 */
	ClassData mClassdata;

	public Pop_modifyClassDetail(FragmentManager manager, Activity context, OnPop_modifyClassDetailClickListener lis) {
		super(context, R.style.Dialog);
		mListener = lis;
		mContext = context;
		mManager = manager;
		// 加载布局
		View mMenuView = LayoutInflater.from(mContext).inflate(R.layout.pop_class_modify_layout, null);

		mEdit_classname = (EditText) mMenuView.findViewById(R.id.edit_class_name);
		// Consumes hardware Enter key events so the name cannot get a line break; every other
		// editor action returns false and keeps its default handling.
		mEdit_classname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 防止回车换行
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		// 课程
		mCourseSpinner = (Spinner) mMenuView.findViewById(R.id.spinner_kemu);
		mKemuadapter = new SpinnerCourseAdapter(mContext);
		mCourseSpinner.setAdapter(mKemuadapter);
		// Each selection, including one made by setSelection in setData, overwrites mCourse_id
		// with the selected item's course id.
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
		// 年级
		mySpinner_class = (Spinner) mMenuView.findViewById(R.id.spinner_class);
		mSexadapter = new SpinnerGradeAdapter(mContext);
		mySpinner_class.setAdapter(mSexadapter);
		// Same pattern as the course spinner, writing mGrade_id from the selected grade item.
		mySpinner_class.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.e("tester__sex", position + "");
				mGrade_id = mSexadapter.getItem(position).getGradersid();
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
	 * Seeds both ids from the class first, then moves each spinner to the first list entry whose
	 * id equals them; a null list leaves that adapter and spinner untouched.
	 */
	public void setData(ClassData Classdata, ArrayList<CourseData> mCourseData, ArrayList<GraderData> mGraderData) {
		mCourse_id = Classdata.getCourseid();
		mGrade_id = Classdata.getGraderid();
		mClassdata = Classdata;
		mEdit_classname.setText(mClassdata.getClassname());
		// 科目
		int i = 0;
		if (mCourseData != null) {
			mKemuadapter.setDatasource(mCourseData);
			// Compares with equals on the list item's id, so each entry must have a non-null
			// course id; if none matches, no setSelection call is made.
			for (i = 0; i < mCourseData.size(); i++) {
				if (mCourseData.get(i).getCourseid().equals(mCourse_id)) {
					mCourseSpinner.setSelection(i);
					break;
				}
			}
		}
		// 年级
		if (mGraderData != null) {
			mSexadapter.setDatasource(mGraderData);
			for (i = 0; i < mGraderData.size(); i++) {
				if (mGraderData.get(i).getGradersid().equals(mGrade_id)) {
					mySpinner_class.setSelection(i);
					break;
				}
			}
		}
	}

	/**
	 * Window attributes are set before super.show so the dialog opens full width, content height
	 * and centered.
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
	 * Validates the trimmed name and starts the async submit only when it passes; every failure
	 * shows an error dialog and leaves this dialog open.
	 */
	private void btnSureClick() {
		String _username = mEdit_classname.getText().toString().trim();

		if (MyTextUtils.isNullorEmpty(_username)) {
			this.showError("请填写班级名称");
		} else {
			// One find is enough: any single ASCII or full-width punctuation character from this
			// class rejects the name, e.g. "三年级2班" passes but "A班!" is rejected on '!'.
			String eL = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
			Pattern p = Pattern.compile(eL);
			Matcher m = p.matcher(_username);
			if (m.find()) {
				this.showError("班级名称(1-8位数字、字母、汉字组成)");
			} else {
				// 具体提交
				TeacherCreateOrModifyClassAsync mClassAsync = new TeacherCreateOrModifyClassAsync(mManager, mContext,
						this);
				// Sends the user id, an empty string, the class id, the new name, the current
				// course and grade ids and "1"; the result arrives in
				// onTeacherCreateOrModifyClassComplete.
				mClassAsync.execute(UnitUtils.getUserId(mContext), "", mClassdata.getClassid(), _username, mCourse_id,
						mGrade_id, "1");
			}

		}
	}

	@Override
	public void onTeacherCreateOrModifyClassComplete(int result, String errorinfo, ClassData mdata) {
		LogUtil.e("tester--ssssssssss--", result + "");
		if (result == 0) {
			mListener.OnPop_modifyClassDetailClick(result);
			this.dismiss();
		} else {
			showError(errorinfo);
		}
	}

	public interface OnPop_modifyClassDetailClickListener {
		/**
		 * This class only calls it with 0, from the success branch.
		 */
		void OnPop_modifyClassDetailClick(int result);// 0
	}

	/**
	 * Passes a null listener, so the error dialog only informs.
	 */
	void showError(String str) {
		DialogUtils.showEnsure(mContext, str, null);
	}

}
