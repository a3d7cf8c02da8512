/*
 * First step of asking a question: shows the picture passed in as imageUrl, fetches the grade and
 * subject list, and lets the user pick one in a popup before moving on to AddAskStep2Activity. The
 * fetch result fills and opens the popup, and choosing an item calls OnGradeSubjectItemClick,
 * which stores gradeId and courseId and starts step two with the image path. The submit button
 * reopens the popup until both ids are set. The screen finishes itself whenever it receives a new
 * intent.
 */
package com.cyvenor.teacher.ui.school.ask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.AskGradeSubjectData;
import com.cyvenor.teacher.popupwindow.PopupWindow_Ask_Choose;
import com.cyvenor.teacher.task.GetAskGradeCourseAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.ImageUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AddAskStep1Activity extends FragmentActivity implements
		View.OnClickListener, PopupWindow_Ask_Choose.OnGradeSubjectListener,
		GetAskGradeCourseAsync.OnGetAskGradeCourseSubListener {
	private final String mPageName = "AddAskStep1Activity";
	private Button btn_submit;
	private ImageView image_ask;
	String gradeId = "";
	String courseId = "";
	private PopupWindow_Ask_Choose mPopupWindow_Ask_Choose;

	/**
	 * Builds the launch intent; the imageUrl extra is read in initView and forwarded to step two.
	 * This static two-argument method does not replace the activity's own getIntent(), which the
	 * other calls use.
	 */
	public static Intent getIntent(Context mContext, String imageUrl) {
		Intent mIntent = new Intent(mContext, AddAskStep1Activity.class);
		mIntent.putExtra("imageUrl", imageUrl);
		return mIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_user_add_step1);
		MasterApplication.getInstance().addActivity(this);
		initView();
		search();
	}

	private void initView() {
		((TextView) findViewById(R.id.title_text)).setText("我要提问");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		mPopupWindow_Ask_Choose = new PopupWindow_Ask_Choose(
				AddAskStep1Activity.this, this);
		image_ask = (ImageView) findViewById(R.id.image_ask);
		// The thumbnail is decoded from the file path, sampled at size 200.
		image_ask.setImageBitmap(ImageUtils.getSampledBitmapFromFile(getIntent()
				.getStringExtra("imageUrl"), 200));
	}

	public void search() {
		GetAskGradeCourseAsync mTask = new GetAskGradeCourseAsync(
				getSupportFragmentManager(), this, this);
		mTask.execute(UnitUtils.getUserId(this));
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			// Without both ids the chooser opens again; once both are set, the click goes straight
			// to step two.
			if (MyTextUtils.isNullorEmpty(gradeId)
					|| MyTextUtils.isNullorEmpty(courseId)) {
				mPopupWindow_Ask_Choose.showAtLocation((View) findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				Intent intent = AddAskStep2Activity.getIntent(
						AddAskStep1Activity.this, getIntent()
								.getStringExtra("imageUrl"), gradeId, courseId);
				startActivity(intent);
			}
			break;
		case R.id.back_iamge:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void OnGradeSubjectItemClick(int type1, String gradeId,
			String courseId) {
		// The ids are kept so a later submit click skips the popup.
		this.gradeId = gradeId;
		this.courseId = courseId;
		LogUtil.e("lanlan--------", this.gradeId + "**");
		LogUtil.e("lanlan--------", this.courseId + "**");
		Intent intent = AddAskStep2Activity.getIntent(AddAskStep1Activity.this,
				getIntent().getStringExtra("imageUrl"), gradeId, courseId);
		startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.e("lanlan-------", "onNewIntent");
		// Any intent delivered to this existing instance closes it.
		finish();
		super.onNewIntent(intent);
	}

	@Override
	public void onGetAskGradeCourseSubComplete(int result, String errorinfo,
			ArrayList<AskGradeSubjectData> mClassData) {
		if (result == 0) {
			if (mClassData != null && mClassData.size() != 0) {
				// The popup is shown first and then filled with the grades and their subjects.
				mPopupWindow_Ask_Choose.showAtLocation((View) 
						findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				mPopupWindow_Ask_Choose.setData( mClassData);
			}
		} else {
			showError(errorinfo);
		}
	}

	void showError(String errorMessage) {
		DialogUtils.showEnsure(this, errorMessage, null);
	}
}
