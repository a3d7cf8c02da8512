package com.cyvenor.teacher.ui.me.user;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.task.UserCreateStudentsAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * 还没有孩子时的提示页：填写孩子的姓名、性别、生日和与孩子的关系，创建孩子（api_student_edit，
 * 学生id传"0"表示新建）。成功后把新孩子记为当前孩子（havestudent=1，student_id）。
 * 孩子已由其他家长创建的，可以去"关联学生"按学号申请关联。
 */
public class UserTiShiCreateStudentsActivity extends FragmentActivity implements
		View.OnClickListener, UserCreateStudentsAsync.OnUserCreateStudentsSubListener {

	private final String mPageName = "UserTiShiCreateStudentsActivity";

	/** 与孩子的关系 */
	static final String[] RELATIONS = { "父亲", "母亲", "爷爷", "奶奶", "外公", "外婆", "其他" };

	EditText edit_name;
	RadioButton radio_man, radio_woman;
	TextView text_birthday;
	Spinner spinner_relation;
	String mBirthday = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_tishi_create_student_layout);
		MasterApplication.getInstance().addActivity(this);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		((TextView) findViewById(R.id.title_text)).setText("添加孩子");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		findViewById(R.id.button_sure).setOnClickListener(this);
		findViewById(R.id.text_associated).setOnClickListener(this);

		edit_name = (EditText) findViewById(R.id.edit_name);
		radio_man = (RadioButton) findViewById(R.id.radio_man);
		radio_woman = (RadioButton) findViewById(R.id.radio_woman);
		text_birthday = (TextView) findViewById(R.id.text_birthday);
		text_birthday.setOnClickListener(this);

		spinner_relation = (Spinner) findViewById(R.id.spinner_relation);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, RELATIONS);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_relation.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		case R.id.text_birthday:
			showDatePicker();
			break;
		case R.id.text_associated:
			// 孩子已经有账号：按学号申请关联
			startActivity(new Intent(this, UserAssociatedStudentActivity.class));
			finish();
			break;
		case R.id.button_sure:
			submit();
			break;
		default:
			break;
		}
	}

	private void showDatePicker() {
		Calendar calendar = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				DecimalFormat decimal = new DecimalFormat("00");
				mBirthday = year + "-" + decimal.format(monthOfYear + 1) + "-"
						+ decimal.format(dayOfMonth);
				text_birthday.setText(mBirthday);
			}
		}, calendar.get(Calendar.YEAR) - 6, calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void submit() {
		String name = edit_name.getText().toString().trim();
		if (MyTextUtils.isNullorEmpty(name)) {
			showError("请输入孩子姓名");
			return;
		}
		if (MyTextUtils.isNullorEmpty(mBirthday)) {
			showError("请选择孩子生日");
			return;
		}
		// 性别："0"男，"1"女
		String sex = radio_woman.isChecked() ? "1" : "0";
		String relation = (String) spinner_relation.getSelectedItem();
		new UserCreateStudentsAsync(getSupportFragmentManager(), this, this).execute(new String[] {
				UnitUtils.getUserId(this), UnitUtils.getUserName(this), "0", name, sex,
				mBirthday, relation });
	}

	@Override
	public void onUserCreateStudentsSubComplete(int result, String info, UserInfo mUserData) {
		if (result == 0) {
			// 新孩子就是当前孩子，其他页面用 UnitUtils.getStudentId 读取
			if (mUserData != null && !MyTextUtils.isNullorEmpty(mUserData.getUserid())) {
				SharedPreferUtils mSpUtils = new SharedPreferUtils(this);
				mSpUtils.setValue("havestudent", "1");
				mSpUtils.setValue("student_id", mUserData.getUserid());
			}
			String msg = MyTextUtils.isNullorEmpty(info) ? "添加成功" : info;
			DialogUtils.showEnsure(this, msg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		} else {
			showError(info);
		}
	}

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
}
