/*
 * A popup that lets the user pick a grade and then a course from radio buttons built at runtime.
 * setData adds one button per grade, checks the first and fills the course group for it. Picking
 * another grade rebuilds the course buttons and clears courseId. gradeId and courseId are shared
 * between the listeners and submit, which refuses to report until both are set. Tapping above the
 * inner panel dismisses the popup, the same way as the answer popup.
 */
package com.cyvenor.teacher.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.AskGradeSubjectData;
import com.cyvenor.teacher.model.CourseData;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.widget.MyRadioGroup;

import java.util.ArrayList;

/**
 * 提问页面的popupwindow
 * 
 */
@SuppressLint("ViewConstructor")
public class PopupWindow_Ask_Choose extends PopupWindow implements
		OnClickListener {
	LayoutInflater inflater;
	OnGradeSubjectListener mListener;
	Activity mContext;
	MyRadioGroup radioGroup_grade;
	MyRadioGroup radioGroup_subject;
	/**
	 * Both start empty and are read by submit as "nothing chosen yet".
	 */
	String gradeId = "";
	String courseId ="";
	private View mMenuView;
	private LinearLayout pop_layout;
	private Button btn_cancel;

	public PopupWindow_Ask_Choose(Activity context, OnGradeSubjectListener listener) {
		super(context);
		this.mContext = context;
		this.mListener = listener;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载弹出窗体的View
		mMenuView = inflater.inflate(R.layout.popupwindow_ask_choose,null);
		pop_layout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
		// 设置弹出窗体的View
		setContentView(mMenuView);
		// 设置弹出窗体的宽
		setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		setFocusable(true);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {
			// Consumes every touch and dismisses only on ACTION_UP above the top of pop_layout.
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
		radioGroup_grade = (MyRadioGroup) mMenuView.findViewById(R.id.radioGroup_grade);
		radioGroup_subject = (MyRadioGroup) mMenuView.findViewById(R.id.radioGroup_subject);
		mMenuView.findViewById(R.id.btn_submit).setOnClickListener(this);

	}

	/**
	 * 设置年级
	 * 
	 * @param mClassData
	 */
	public void setData(ArrayList<AskGradeSubjectData> mClassData) {
		// The list must be non-null; an empty one adds nothing and binds no listener.
		if (mClassData.size() != 0) {

			for (int i = 0; i < mClassData.size(); i++) {
				final AskGradeSubjectData myclass = mClassData.get(i);
				RadioButton radioButton = (RadioButton) inflater.inflate(
						R.layout.label_radiobutton_ask_choose_class, null);

				// 为RadioButton添加id
				radioButton.setTag(myclass);
				// The grade id doubles as the view id that the listener looks up, so it must parse
				// as an int or Integer.parseInt throws NumberFormatException; the tag carries the
				// data object back to the listener.
				radioButton.setId(Integer.parseInt(myclass.getId()));
				radioButton.setText(myclass.getName());
				// The first button is checked before it is added and before the listener is bound,
				// so no callback fires; gradeId and the course list are therefore set directly
				// here.
				if (i == 0) {
					radioButton.setChecked(true);
					gradeId = myclass.getId();
					setDataCourse(myclass.getItem());
				}
				radioGroup_grade.addView(radioButton);
			}
			// 绑定监听器
			radioGroup_grade.setOnCheckedChangeListener(onGradeSelectListner);
		}
	};

	/**
	 * 课程
	 * 
	 * @param mClassData
	 */
	public void setDataCourse(ArrayList<CourseData> mClassData) {
		// An empty course list keeps the previous grade's buttons. courseId is not changed here;
		// the grade listener clears it before calling this.
		if (mClassData.size() != 0) {
			// Old course buttons are removed so a new grade never shows the previous grade's
			// courses alongside its own.
			if (radioGroup_subject.getChildCount() != 0) {
				radioGroup_subject.removeAllViews();
			}
			for (int i = 0; i < mClassData.size(); i++) {
				final CourseData myclass = mClassData.get(i);
				RadioButton radioButton = (RadioButton) inflater.inflate(
						R.layout.label_radiobutton_ask_choose_class, null);

				// 为RadioButton添加id
				radioButton.setTag(myclass);
				// The course id must parse as an int as well, because it becomes the button's view
				// id.
				radioButton.setId(Integer.parseInt(myclass.getCourseid()));
				radioButton.setText(myclass.getCoursename());
				radioGroup_subject.addView(radioButton);
			}
			// 绑定监听器
			radioGroup_subject.setOnCheckedChangeListener(onCourseSelectListner);

		}
	};

	/* 绑定一个匿名监听器 */
	private OnCheckedChangeListener onGradeSelectListner = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 获取用户选中的单选按钮
			final AskGradeSubjectData myclass = (AskGradeSubjectData) group.findViewById(checkedId).getTag();
			RadioButton button = (RadioButton) group.findViewById(checkedId);

			if (myclass != null) {
				gradeId=myclass.getId();
				// Cleared because the rebuilt course buttons start unchecked, so submit stays
				// blocked until a course in the new grade is chosen.
				courseId = "";
				setDataCourse(myclass.getItem());
			}else{
				LogUtil.e("******************", "测试%%%%%%%%%%");
			}

		}
	};

	private OnCheckedChangeListener onCourseSelectListner = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 获取用户选中的单选按钮
			final CourseData myclass = (CourseData) group.findViewById(checkedId).getTag();
			RadioButton button = (RadioButton) group.findViewById(checkedId);

			if (myclass != null) {
				// This is the only place courseId gets a non-empty value.
				courseId=myclass.getCourseid();
			}else{
				LogUtil.e("******************", "测试%%%%%%%%%%");
			}

		}
	};

	@Override
	public void onClick(View v) {
		int i = v.getId();
		switch (i) {
		case R.id.btn_submit:
			// Both ids must be non-empty; e.g. right after setData gradeId is set but courseId is
			// "", so a short toast appears and the popup stays open.
			if(MyTextUtils.isNullorEmpty(gradeId)||MyTextUtils.isNullorEmpty(courseId)){
				Toast.makeText(mContext, "请先选择学科", 0).show();
			}else{
				// This class always passes flag 1.
				mListener.OnGradeSubjectItemClick(1,gradeId,courseId);
				this.dismiss();
			}
			
			break;
		}
	}

	// 回调
	public interface OnGradeSubjectListener {
		void OnGradeSubjectItemClick(int flag,String gradeId,String courseId);
	}
}
