/*
 * Lets the user change name, sex and birthday, then saves them to the server and to local storage.
 * setUserData fills the form from UnitUtils after initView has bound the views. submit validates
 * the name, keeps the submitted values in mName, mSex and mBirthday, and starts
 * ModifyUserBaseInfoAsync. onModifyUserBaseInfoComplete merges any values the server returned over
 * the submitted ones, stores the result, and finishes with RESULT_OK once the confirmation dialog
 * is dismissed. The static pickDate is shared with the child form screen.
 */
package com.cyvenor.teacher.ui.me.personal;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.model.UserReData;
import com.cyvenor.teacher.task.ModifyUserBaseInfoAsync;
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
 * 老师编辑个人资料（个人资料页的"编辑"）：姓名、性别、生日，用 api_user_edit 保存。
 * 保存成功后把新的姓名、性别、生日存回本地（user_name、user_sex、user_birth），
 * 个人资料页（PersonalDataActivity）返回后重新读取显示。
 */
public class TeacherPersonalEditDataActivity extends FragmentActivity implements View.OnClickListener,
		ModifyUserBaseInfoAsync.OnModifyUserBaseInfoListener {

	private final String mPageName = "TeacherPersonalEditDataActivity";

	EditText edit_name;
	RadioButton radio_man, radio_woman;
	TextView text_birthday;

	/** 提交的值，服务器没有返回资料时存这些 */
	String mName, mSex, mBirthday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_personal_edit_data_layout);
		MasterApplication.getInstance().addActivity(this);
		initView();
		setUserData();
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
		((TextView) findViewById(R.id.title_text)).setText("编辑个人资料");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		TextView _right_text = (TextView) findViewById(R.id.right_text);
		_right_text.setText("保存");
		_right_text.setVisibility(View.VISIBLE);
		_right_text.setOnClickListener(this);

		edit_name = (EditText) findViewById(R.id.edit_name);
		radio_man = (RadioButton) findViewById(R.id.radio_man);
		radio_woman = (RadioButton) findViewById(R.id.radio_woman);
		text_birthday = (TextView) findViewById(R.id.text_birthday);
		text_birthday.setOnClickListener(this);
	}

	/**
	 * 显示本地保存的资料
	 */
	private void setUserData() {
		String name = UnitUtils.getUserName(this);
		edit_name.setText(name);
		// Places the cursor after the existing name, so typing appends to it.
		edit_name.setSelection(name.length());
		// "0"男，其他女（与个人资料页一致）
		if (UnitUtils.getUserSex(this).equals("0")) {
			radio_man.setChecked(true);
		} else {
			radio_woman.setChecked(true);
		}
		// Stored birthdays may carry a time suffix. A value shaped yyyy-MM-ddT00:00:00 is shown as
		// yyyy-MM-dd, the format pickDate can parse back.
		text_birthday.setText(UnitUtils.getUserBirth(this).replace("T00:00:00", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		case R.id.text_birthday:
			pickDate(this, text_birthday, 0);
			break;
		case R.id.right_text:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 选生日（孩子信息页也用）：从 text 上的日期开始，没有日期时从 yearsBack 年前的今天开始；
	 * 选好的日期以 yyyy-MM-dd 写回 text
	 */
	public static void pickDate(Context context, final TextView text, int yearsBack) {
		Calendar calendar = Calendar.getInstance();
		// The default start date is today moved back yearsBack years, for example six years back
		// when the child form passes 6.
		calendar.add(Calendar.YEAR, -yearsBack);
		try {
			// When the text parses as yyyy-MM-dd, the picker opens on that date instead. Empty or
			// unparseable text throws, the exception is ignored, and the default date stays.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(text.getText().toString()));
		} catch (Exception e) {
		}
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				DecimalFormat decimal = new DecimalFormat("00");
				// DatePicker months are zero-based, and both parts are padded to two digits, so
				// monthOfYear 0 with dayOfMonth 5 becomes "-01-05".
				text.setText(year + "-" + decimal.format(monthOfYear + 1) + "-"
						+ decimal.format(dayOfMonth));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void submit() {
		mName = edit_name.getText().toString().trim();
		if (MyTextUtils.isNullorEmpty(mName)) {
			showError("请输入姓名");
			return;
		}
		// Sex is sent as "1" when the woman button is checked and "0" otherwise, matching how
		// setUserData reads it.
		mSex = radio_woman.isChecked() ? "1" : "0";
		// Birthday is not required here; an empty label is submitted as an empty string.
		mBirthday = text_birthday.getText().toString();
		// Parameter order is user id, name, sex, birthday.
		new ModifyUserBaseInfoAsync(getSupportFragmentManager(), this, this).execute(new String[] {
				UnitUtils.getUserId(this), mName, mSex, mBirthday });
	}

	@Override
	public void onModifyUserBaseInfoComplete(int errorcode, String info, UserReData data) {
		if (errorcode == 0) {
			// Starts from the submitted values and overrides each with the server's copy when
			// present. Name and sex need a non-empty value, while any non-null birthday, even an
			// empty one, replaces the submitted one.
			String name = mName, sex = mSex, birthday = mBirthday;
			UserInfo userInfo = data == null ? null : data.getUserinfo();
			if (userInfo != null) {
				if (!MyTextUtils.isNullorEmpty(userInfo.getUsername())) {
					name = userInfo.getUsername();
				}
				if (!MyTextUtils.isNullorEmpty(userInfo.getSex())) {
					sex = userInfo.getSex();
				}
				if (userInfo.getBirthday() != null) {
					birthday = userInfo.getBirthday();
				}
			}
			SharedPreferUtils mSpUtils = new SharedPreferUtils(this);
			mSpUtils.setValue("user_name", name);
			mSpUtils.setValue("user_sex", sex);
			mSpUtils.setValue("user_birth", birthday);
			String msg = MyTextUtils.isNullorEmpty(info) ? "修改成功" : info;
			DialogUtils.showEnsure(this, msg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// RESULT_OK is only set once the user confirms the dialog, so the caller
					// receives it when this screen closes.
					setResult(RESULT_OK);
					finish();
				}
			});
		} else {
			showError(info);
		}
	}

	/**
	 * A dialog with no listener leaves the user on the form to correct the input or retry.
	 */
	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
}
