/*
 * Second step of a password change: the user enters the old password and the new one twice. The
 * checks run in field order, so only the first failure is reported. When every check passes, the
 * confirm button is disabled and UserModifyPasswordAsync sends the user id with the old and new
 * passwords. On result 0 a dialog shows the returned message. Confirming that dialog marks the
 * saved login state offline, opens LoginActivity and calls MasterApplication's exit, so the user
 * signs in again with the new password.
 */
package com.cyvenor.teacher.ui.me.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.task.UserModifyPasswordAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.login.LoginActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

public class ModifyPasswordStep2Activity extends FragmentActivity implements
		View.OnClickListener, UserModifyPasswordAsync.OnUserModifyPasswordListener {
	/**
	 * Analytics page name; onResume and onPause report page start and end under this string.
	 */
	private final String mPageName = "ForgetPassWordActivity";
	private EditText edit_password_old = null;
	private EditText edit_password_new = null;
	private EditText edit_password_new_again = null;
	String erroInfo = "网络错误！";
	TextView mTitle_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password_step2);
		MasterApplication.getInstance().addActivity(this); // 保存activity，便于退出时关闭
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
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_text.setText(R.string.text_5);
		edit_password_old = (EditText) findViewById(R.id.edit_password_old);
		edit_password_old.requestFocus();
		edit_password_new = (EditText) findViewById(R.id.edit_password_new);
		edit_password_new_again = (EditText) findViewById(R.id.edit_password_new_again);
		findViewById(R.id.button_ensure).setOnClickListener(this);
		findViewById(R.id.back_iamge).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ensure:
			buttonEnsure();
			break;
		case R.id.back_iamge:
			finish();
			break;
		}
	}

	public void buttonEnsure() {

		String password_old = edit_password_old.getText().toString();
		String password_new = edit_password_new.getText().toString();
		String password_new_again = edit_password_new_again.getText()
				.toString();
		// The old password is only checked for being non-empty; its correctness is left to the
		// server request.
		if (MyTextUtils.isNullorEmpty(password_old)) {
			showError("请输入原密码!");
			return;
		}

		if (MyTextUtils.isNullorEmpty(password_new)) {
			showError("请输入新密码!");
			return;
		}
		// The new password must be exactly 6 characters: "abc12" fails here, while "abc123" goes
		// on to the character check.
		if (password_new.length() != 6) {
			showError("密码长度为6位!");
			return;
		}
		// Letters and digits only. The length is checked first, so "ab 123" gets past the length
		// check and is rejected here with the composition message.
		String reg_pwd = "^[A-Za-z0-9]+$";
		Pattern p_pwd = Pattern.compile(reg_pwd);
		boolean pwd = p_pwd.matches(reg_pwd, password_new);// 校验密码的正确性
		if (!pwd) {
			showError("密码为6位数字、字母组成!");
			return;
		}
		// The confirmation is only checked once the new password itself is valid.
		if (MyTextUtils.isNullorEmpty(password_new_again)) {
			showError("请再次输入密码!");
			return;
		}

		// Exact, case-sensitive comparison, so "Abc123" and "abc123" count as different.
		if (!password_new_again.equals(password_new)) {
			showError("两次密码不一致!");
			return;
		}

		// Re-enabled in onUserModifyPasswordComplete whichever way the request ends.
		findViewById(R.id.button_ensure).setEnabled(false);
		// The task receives the application context, while the dialogs below use this activity.
		UserModifyPasswordAsync sub = new UserModifyPasswordAsync(
				getSupportFragmentManager(), getApplicationContext(), this);
		sub.execute(new String[] { UnitUtils.getUserId(this), password_old,
				password_new });
	}

	void showError(String str) {
		DialogUtils.showEnsure(this, str, null);
	}

	@Override
	public void onUserModifyPasswordComplete(int result, String errorinfo) {
		// Re-enabled before either branch, so the user can try again after an error.
		findViewById(R.id.button_ensure).setEnabled(true);
		if (result == 0) {
			DialogUtils.showEnsure(this, errorinfo,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// 改变登陆状态
							SharedPreferUtils pref = new SharedPreferUtils(
									ModifyPasswordStep2Activity.this);
							// Marks the saved login state offline before the login screen is
							// opened.
							pref.setValue("is_online", false);
							Intent intent = new Intent(
									ModifyPasswordStep2Activity.this,
									LoginActivity.class);
							startActivity(intent);
							// Called after startActivity, so the login screen has already been
							// requested when the registered activities are shut down.
							MasterApplication.getInstance().exit();
						}
					});
		} else {
			showError(errorinfo);
		}
	}
}
