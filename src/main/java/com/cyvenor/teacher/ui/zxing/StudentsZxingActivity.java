/*
 * Shows a student's details, fetched by the ID in the "id" extra, and lets a parent ask to be
 * associated with that student. onCreate reads the ID and calls initView, which binds the views
 * and starts getData. GetStudentInfoByIdAsync answers through onGetStudentInfoByIdComplete, which
 * fills the form from the first result. The confirm button calls addClass, which sends an
 * association request only for role "2". onApplyforParentStudentAssociateComplete closes the
 * screen once the user acknowledges a successful reply.
 */
package com.cyvenor.teacher.ui.zxing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.task.ApplyforParentStudentAssociateAsync;
import com.cyvenor.teacher.task.GetStudentInfoByIdAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 学生详情
 * 
 */
public class StudentsZxingActivity extends FragmentActivity implements
		View.OnClickListener,GetStudentInfoByIdAsync.OnGetStudentInfoByIdListener,
		ApplyforParentStudentAssociateAsync.OnApplyforParentStudentAssociateListener {

	/**
	 * Student ID from the launch intent; used both to load the details and in the association
	 * request.
	 */
	String mId;
	String muserid;
	TextView user_name;
	TextView user_sex;
	TextView user_birthday;
	TextView user_no;
	
	public static Intent getIntent(Context mContext, String id) {
		Intent mIntent = new Intent(mContext, StudentsZxingActivity.class);
		mIntent.putExtra("id", id);
		return mIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.students_zxing_layout);
		// Must be read before initView, because getData in initView checks it straight away.
		mId = getIntent().getStringExtra("id");
		MasterApplication.getInstance().addActivity(this);
		initView();
	}

	public StudentsZxingActivity() {
		super();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private final String mPageName = "StudentsZxingActivity";


	private void initView() {
		((TextView) findViewById(R.id.title_text)).setText("学生详情");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		findViewById(R.id.button_sure).setOnClickListener(this);
		linear_erro = ((LinearLayout) findViewById(R.id.linear_erro));
		linear_noData = ((LinearLayout) findViewById(R.id.linear_noData));
		linear_loading = ((LinearLayout) findViewById(R.id.linear_loading));
		linear_erro.setOnClickListener(this);
		user_name = ((TextView) findViewById(R.id.edit_user_name));
		user_sex = (TextView)findViewById(R.id.user_sex_textview);
		user_birthday = ((TextView) findViewById(R.id.edit_user_brithday));
		user_no = (TextView)findViewById(R.id.edit_user_number);
		getData();
	}

	/**
	 * Queries page 1 with a very large page size so one page holds every match; a null or empty ID
	 * shows an error instead of starting a request.
	 */
	void getData() {
		if (MyTextUtils.isNullorEmpty(mId)) {
			showError("学生信息错误");
		} else {
			new GetStudentInfoByIdAsync(getSupportFragmentManager(),this, this).execute(
					mId,
					"",
					"1",
					"1000000000");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sure:
			addClass();
			break;
		case R.id.back_iamge:
			onBackPressed();
			break;
		// The error panel works as a retry button once a failed load has made it visible.
		case R.id.linear_erro:
			getData();
			break;
		default:
			break;
		}
	}

	/**
	 * Does not wait for the details to load: it only needs mId. Role "1" is told to switch to the
	 * parent role; role "2" sends the user ID, the user name, a fixed flag and the student ID; any
	 * other role does nothing.
	 */
	private void addClass() {
		if (MyTextUtils.isNullorEmpty(mId)) {
			showError("学生信息错误");
		} else {
			if (UnitUtils.getisTeacheroruser(this).equals("1")) {
				showError("请切换到家长身份，关联学生");
			} else if (UnitUtils.getisTeacheroruser(this).equals("2")) {
				new ApplyforParentStudentAssociateAsync(getSupportFragmentManager(),this, this).execute(
						UnitUtils.getUserId(this),// 用户ID
						UnitUtils.getUserName(this),// 用户姓名
						"1",
						mId);// 学生ID
			}
		}
	}
	private LinearLayout linear_erro;
	private LinearLayout linear_noData;
	private LinearLayout linear_loading;
	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}

	@Override
	public void onGetStudentInfoByIdComplete(int result, String errorinfo,
			ArrayList<UserInfo> UserData) {
		// Every panel is hidden first, so afterwards at most one of them is visible.
		linear_noData.setVisibility(View.GONE);
		linear_erro.setVisibility(View.GONE);
		linear_loading.setVisibility(View.GONE);
		if (result == 0) {
			if(UserData.size()==0){
				linear_noData.setVisibility(View.VISIBLE);
			}else{
				UserInfo mTeacherManagementStudentsData = UserData.get(0);
				LogUtil.e("", mTeacherManagementStudentsData.getUsername());
				user_name.setText(mTeacherManagementStudentsData.getUsername());
				// A sex code of "0" shows 男, and every other value shows 女.
				user_sex.setText(mTeacherManagementStudentsData.getSex().equals("0")?"男":"女");
				// Drops a midnight time part from an ISO-style value, so "YYYY-MM-DDT00:00:00"
				// becomes "YYYY-MM-DD"; any other time is left as it is.
				user_birthday.setText(mTeacherManagementStudentsData.getBirthday().replace("T00:00:00", ""));
				// The number field shows the user ID returned by the server, not mId.
				user_no.setText(mTeacherManagementStudentsData.getUserid());
			}		
		} else {
			linear_erro.setVisibility(View.VISIBLE);
			showError(errorinfo);
		}
	}
	@Override
	public void onApplyforParentStudentAssociateComplete(int result,
			String errorinfo) {
		// On success the screen closes only after the user confirms the message dialog; on failure
		// it stays open.
		if (result == 0) {
			DialogUtils.showEnsure(this, errorinfo,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		} else {
			showError(errorinfo);
		}
	}
}
