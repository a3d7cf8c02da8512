package com.cyvenor.teacher.ui.me.user;

import android.app.DatePickerDialog;
import android.content.Context;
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
import com.cyvenor.teacher.model.UserStudentsManagementData;
import com.cyvenor.teacher.task.UserCreateStudentsAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 修改孩子信息（孩子管理页的"编辑"）：姓名、性别、生日、与孩子的关系，用 api_student_edit 保存。
 * 保存成功返回 UserStudentsManagementActivity.modify_student，孩子管理页收到后重新读取。
 */
public class UserStudentsModiyInfoActivity extends FragmentActivity implements
		View.OnClickListener, UserCreateStudentsAsync.OnUserCreateStudentsSubListener {

	private final String mPageName = "UserStudentsModiyInfoActivity";

	EditText edit_name;
	RadioButton radio_man, radio_woman;
	TextView text_birthday, text_student_no;
	Spinner spinner_relation;
	ArrayAdapter<String> mRelationAdapter;

	String mStudentId = "";
	String mBirthday = "";

	/**
	 * 传入要修改的孩子
	 */
	public static Intent getIntent(Context mContext, UserStudentsManagementData data) {
		Intent mIntent = new Intent(mContext, UserStudentsModiyInfoActivity.class);
		mIntent.putExtra("userid", data.getUserid());
		mIntent.putExtra("username", data.getUsername());
		mIntent.putExtra("sex", data.getSex());
		mIntent.putExtra("birthday", data.getBirthday());
		mIntent.putExtra("relation", data.getRelation());
		return mIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_students_modiy_info_layout);
		MasterApplication.getInstance().addActivity(this);
		initView();
		setData();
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
		((TextView) findViewById(R.id.title_text)).setText("编辑孩子信息");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		TextView _right_text = (TextView) findViewById(R.id.right_text);
		_right_text.setText("保存");
		_right_text.setVisibility(View.VISIBLE);
		_right_text.setOnClickListener(this);

		text_student_no = (TextView) findViewById(R.id.text_student_no);
		edit_name = (EditText) findViewById(R.id.edit_name);
		radio_man = (RadioButton) findViewById(R.id.radio_man);
		radio_woman = (RadioButton) findViewById(R.id.radio_woman);
		text_birthday = (TextView) findViewById(R.id.text_birthday);
		text_birthday.setOnClickListener(this);

		spinner_relation = (Spinner) findViewById(R.id.spinner_relation);
		mRelationAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				UserTiShiCreateStudentsActivity.RELATIONS);
		mRelationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_relation.setAdapter(mRelationAdapter);
	}

	private void setData() {
		Intent intent = getIntent();
		mStudentId = intent.getStringExtra("userid");
		text_student_no.setText(mStudentId);
		String name = intent.getStringExtra("username");
		edit_name.setText(name);
		if (name != null) {
			edit_name.setSelection(name.length());
		}
		// "0"男，其他女（与孩子管理页显示一致）
		if ("0".equals(intent.getStringExtra("sex"))) {
			radio_man.setChecked(true);
		} else {
			radio_woman.setChecked(true);
		}
		String birthday = intent.getStringExtra("birthday");
		if (!MyTextUtils.isNullorEmpty(birthday)) {
			mBirthday = birthday.replace("T00:00:00", "");
			text_birthday.setText(mBirthday);
		}
		String relation = intent.getStringExtra("relation");
		int index = mRelationAdapter.getPosition(relation);
		// 没填过关系的按"母亲"显示（孩子管理页同样如此）
		if (index < 0) {
			index = mRelationAdapter.getPosition("母亲");
		}
		spinner_relation.setSelection(index);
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
		case R.id.right_text:
			submit();
			break;
		default:
			break;
		}
	}

	private void showDatePicker() {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(mBirthday));
		} catch (Exception e) {
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				DecimalFormat decimal = new DecimalFormat("00");
				mBirthday = year + "-" + decimal.format(monthOfYear + 1) + "-"
						+ decimal.format(dayOfMonth);
				text_birthday.setText(mBirthday);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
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
		String sex = radio_woman.isChecked() ? "1" : "0";
		String relation = (String) spinner_relation.getSelectedItem();
		new UserCreateStudentsAsync(getSupportFragmentManager(), this, this).execute(new String[] {
				UnitUtils.getUserId(this), UnitUtils.getUserName(this), mStudentId, name, sex,
				mBirthday, relation });
	}

	@Override
	public void onUserCreateStudentsSubComplete(int result, String info, UserInfo mUserData) {
		if (result == 0) {
			String studentid = mStudentId;
			if (mUserData != null && !MyTextUtils.isNullorEmpty(mUserData.getUserid())) {
				studentid = mUserData.getUserid();
			}
			SharedPreferUtils mSpUtils = new SharedPreferUtils(this);
			mSpUtils.setValue("havestudent", "1");
			mSpUtils.setValue("student_id", studentid);
			String msg = MyTextUtils.isNullorEmpty(info) ? "修改成功" : info;
			DialogUtils.showEnsure(this, msg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setResult(UserStudentsManagementActivity.modify_student);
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
