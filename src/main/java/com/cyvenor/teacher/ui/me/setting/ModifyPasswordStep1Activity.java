/*
 * First step of a password change: the user requests a verification code for the phone number
 * shown, then submits the code to the server to be checked. A get-code click validates the number,
 * disables the button and starts GetCodeAsync. onGetCodeSubComplete then either starts a
 * once-a-second countdown on the button through handler and timerRunnable, or re-enables the
 * button. A next click checks the code's format, disables the next button and starts
 * VerifyCodeVerifyAsync. onVerifyCodeVerifyComplete re-enables that button and opens
 * ModifyPasswordStep2Activity only when the result is 0.
 */
package com.cyvenor.teacher.ui.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.task.GetCodeAsync;
import com.cyvenor.teacher.task.VerifyCodeVerifyAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

public class ModifyPasswordStep1Activity extends FragmentActivity implements
		View.OnClickListener, GetCodeAsync.OnGetCodeSubListener,
		VerifyCodeVerifyAsync.OnVerifyCodeVerifyListener {
	private final String mPageName = "ModifyPasswordStep1Activity";
	/**
	 * Set to the newest instance in onCreate; nothing in this class resets it.
	 */
	public static ModifyPasswordStep1Activity mIntents = null;
	private EditText mUserphoneEdit = null;
	private EditText mCodeEdit = null;
	TextView mGetCodeBtn;
	String erroInfo = "网络错误！";

	TextView mTitle_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password_step1);
		MasterApplication.getInstance().addActivity(this); // 保存activity，便于退出时关闭
		mIntents = this;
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
		mUserphoneEdit = (EditText) findViewById(R.id.edit_mobile);
		// Prefills the stored account mobile; the user can edit it, and the get-code request sends
		// whatever text is in this field.
		mUserphoneEdit.setText(UnitUtils.getUserMobile(this));
		mCodeEdit = (EditText) findViewById(R.id.edit_code);
		mCodeEdit.requestFocus();

		mTitle_text.setText(R.string.text_5);

		findViewById(R.id.button_next).setOnClickListener(this);
		findViewById(R.id.back_iamge).setOnClickListener(this);
		mGetCodeBtn = (TextView) findViewById(R.id.button_get_code);
		mGetCodeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_get_code:
			String user = mUserphoneEdit.getText().toString();
			if (MyTextUtils.isNullorEmpty(user)) {
				showError("请输入手机号!");
				return;
			}
			// Only the length and the first character are checked: an 11-character string starting
			// with "1" passes, while a 10-character one or one starting with "2" is rejected.
			if (user.length() != 11 || !user.startsWith("1")) {
				showError("请输入正确手机号");
				return;
			}
			// 获取验证码
			mGetCodeBtn.setEnabled(false);
			new GetCodeAsync(getSupportFragmentManager(),
					ModifyPasswordStep1Activity.this,
					ModifyPasswordStep1Activity.this)
					.execute(new String[] { user, 1 + "" });
			break;
		case R.id.button_next:
			nextup();
			break;
		case R.id.back_iamge:
			this.finish();
			break;
		}
	}

	private void nextup() {

		String _code = mCodeEdit.getText().toString().trim();
		if (MyTextUtils.isNullorEmpty(_code)) {
			showError("请输入验证码");
			return;
		}
		// The unescaped dot matches any single character, so "123456" and "12a3" both pass while
		// "abc" fails.
		String reg_code = "^[0-9]+(.[0-9]*)?$";
		Pattern p_code = Pattern.compile(reg_code);
		boolean b_code = p_code.matches(reg_code, _code);// 校验验证码的格式
		if (!b_code) {
			showError("请输入正确验证码!");
			return;
		}
		// Blocks repeat submissions until onVerifyCodeVerifyComplete re-enables the button.
		findViewById(R.id.button_next).setEnabled(false);
		VerifyCodeVerifyAsync sub = new VerifyCodeVerifyAsync(
				getSupportFragmentManager(), this, this);
		// 手机号,验证码,1
		sub.execute(new String[] { UnitUtils.getUserMobile(this), _code, "1" });
	}

	// 获取验证码
	@Override
	public void onGetCodeSubComplete(int result, String errorinfo) {
		// A result of 0 means success; errorinfo is shown as a dialog in both branches.
		if (result == 0) {
			showError(errorinfo);
			// 验证码倒计时
			handler.postDelayed(timerRunnable, 0);
		} else {
			mGetCodeBtn.setEnabled(true);
			showError(errorinfo);
		}
	}

	/**
	 * Seconds left on the resend countdown; it runs down to -1 and is then reset to 120 so a later
	 * request starts over.
	 */
	private int timer = 120;

	Handler handler = new Handler();
	Runnable timerRunnable = new Runnable() {
		public void run() {
			// Shows 120, 119, … 0, one value per second. On the next tick timer is -1, so the else
			// branch restores the button, about 121 seconds after the first tick.
			if (timer >= 0) {
				mGetCodeBtn.setText(timer + "秒后重新发送");
				timer--;
				handler.postDelayed(this, 1000); /* 一秒执行一次 */
			} else {
				timer = 120;
				mGetCodeBtn.setEnabled(true);
				mGetCodeBtn.setText("重新发送");
			}
		}
	};

	void showError(String str) {

		DialogUtils.showEnsure(this, str, null);

	}

	// 验证码验证
	@Override
	public void onVerifyCodeVerifyComplete(int result, String errorinfo) {
		// Re-enabled on both outcomes, so the user can retry after an error or after coming back
		// from step 2.
		findViewById(R.id.button_next).setEnabled(true);
		if (result == 0) {
			Intent in = new Intent(this, ModifyPasswordStep2Activity.class);
			startActivity(in);
		} else {
			showError(errorinfo);
		}

	}

}
