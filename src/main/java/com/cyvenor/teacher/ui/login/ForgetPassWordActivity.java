/*
 * Resets a password from a phone number, an SMS code and a new password typed twice. The code
 * button checks the number and starts GetCodeAsync, whose callback either starts a Handler
 * countdown that keeps the button disabled or re-enables the button. The reset button runs a fixed
 * series of checks and then UserForGetPasswordInfoAsync; its callback re-enables the button and
 * either shows the error or shows the server message, closing the screen once it is confirmed.
 */
package com.cyvenor.teacher.ui.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.task.GetCodeAsync;
import com.cyvenor.teacher.task.UserForGetPasswordInfoAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

//忘记密码
public class ForgetPassWordActivity extends FragmentActivity implements
		View.OnClickListener, GetCodeAsync.OnGetCodeSubListener,
		UserForGetPasswordInfoAsync.OnUserForGetPasswordInfoSubListener {
	TextView mTitle_text;
	private final String mPageName = "ForgetPassWordActivity";
	private EditText mUserphoneEdit = null;
	private EditText mPasswordEdit = null, mPasswordaginEdit = null;
	private EditText mCodeEdit = null;
	TextView mGetCodeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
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

	/** 方法:初始化视图 **/
	private void initView() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mUserphoneEdit = (EditText) findViewById(R.id.edit_user);
		mPasswordEdit = (EditText) findViewById(R.id.edit_password);
		mPasswordaginEdit = (EditText) findViewById(R.id.edit_next_password);
		mCodeEdit = (EditText) findViewById(R.id.edit_code);
		mTitle_text.setText(R.string.text_1);
		findViewById(R.id.button_login).setOnClickListener(this);
		findViewById(R.id.back_iamge).setOnClickListener(this);
		mGetCodeBtn = (TextView) findViewById(R.id.button_get_code);
		mGetCodeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_get_code:
			// Not trimmed, so any leading or trailing space counts toward the 11 characters that
			// the next check requires.
			String user = mUserphoneEdit.getText().toString();
			if (MyTextUtils.isNullorEmpty(user)) {
				showError("请输入手机号!");
				return;
			}
			if (user.length() != 11 || !user.startsWith("1")) {
			    showError("请输入正确手机号");
			    return;
		    }
			mGetCodeBtn.setEnabled(false);
			new GetCodeAsync(getSupportFragmentManager(), this, this).execute(
					user, "1");
			break;
		case R.id.button_login:
			buttonLogin();
			break;
		case R.id.back_iamge:
			finish();
			break;
		}
	}

	/** 方法:重置密码 **/
	public void buttonLogin() {
		// Checks run in order: phone, code, password, length, allowed characters, confirmation;
		// the first failure shows its message and stops.
		String user = mUserphoneEdit.getText().toString();
		String password = mPasswordEdit.getText().toString();
		String code = mCodeEdit.getText().toString();
		if (MyTextUtils.isNullorEmpty(user)) {
			showError("请输入手机号!");
			return;
		}
		if (user.length() != 11 || !user.startsWith("1")) {
		    showError("请输入正确手机号");
		    return;
	    }
		if (MyTextUtils.isNullorEmpty(code)) {
			showError("请输入验证码!");
			return;
		}
		if (MyTextUtils.isNullorEmpty(password)) {
			showError("请输入密码!");
			return;
		}
		// Counts characters, so "abc123" passes this step and "abc12" fails it.
		if (password.length() != 6) {
			showError("密码长度为6位!");
			return;
		}
		// Allows only ASCII letters and digits, so "abc12!" is rejected after passing the length
		// check.
		String verifyReslt = "^[A-Za-z0-9]+$";
		if (!Pattern.matches(verifyReslt, password)) {
			showError("密码为6位数字、字母组成!");
			return;
		}

		// Only the confirmation is trimmed; " abc123 " still matches "abc123", since the first
		// password already passed the letters-and-digits check.
		String _password_agin_str = mPasswordaginEdit.getText().toString()
				.trim();
		if (MyTextUtils.isNullorEmpty(_password_agin_str)) {
			showError("请再次输入密码!");
			return;
		}

		if (!_password_agin_str.equals(password)) {
			showError("两次密码不一致!");
			return;
		}
		// Stays disabled until onUserForGetPasswordInfoSubComplete runs, so a second tap cannot
		// send another reset.
		findViewById(R.id.button_login).setEnabled(false);
		UserForGetPasswordInfoAsync mLogin = new UserForGetPasswordInfoAsync(
				getSupportFragmentManager(), getApplicationContext(), this);
		mLogin.execute(user, password, code);
	}

	// 获取验证码返回结果
	@Override
	public void onGetCodeSubComplete(int result, String errorinfo) {
		if (result == 0) {
			showError(errorinfo);
			 handler.postDelayed(timerRunnable, 0);// 直接启动倒记时
		} else {
			mGetCodeBtn.setEnabled(true);
			showError(errorinfo);
		}
	}
	/**
	 * Same countdown as on the bind screen: 121 ticks from 120 to 0, then a reset and the button
	 * re-enabled.
	 */
	private int timer=120;
	Handler handler=new Handler();
	Runnable timerRunnable=new Runnable() {
		@Override
		public void run() {
			if(timer>=0){ 
				mGetCodeBtn.setText(timer+"秒后重新发送");
				timer--;
				handler.postDelayed(this, 1000);// 每次倒记时一次
			}else{
				timer=120;//恢复计时初值
				mGetCodeBtn.setEnabled(true);
				mGetCodeBtn.setText("重新发送");
			}
		}
	};

	String erroInfo = "网络错误！";

	@Override
	public void onUserForGetPasswordInfoSubComplete(final int result,
			final String errorinfo) {
		// Re-enabled before the branch, so the user can retry after any failure.
		findViewById(R.id.button_login).setEnabled(true);
		if (result != 0) {
			showError(errorinfo);
		} else {
			// On success the server's message text is shown, and confirming the dialog closes the
			// screen.
			DialogUtils.showEnsure(this, errorinfo,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		}
	}

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
}
