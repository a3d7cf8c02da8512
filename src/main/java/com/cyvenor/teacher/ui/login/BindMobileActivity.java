/*
 * Binds a mobile number to the signed-in user in two server steps. A tap on the code button checks
 * the number and asks GetCodeAsync for an SMS code; on success a Handler countdown keeps that
 * button disabled. A tap on bind checks the number and code and runs VerifyCodeVerifyAsync. If
 * that succeeds, onVerifyCodeVerifyComplete starts UserModifyMobileAsync, and
 * onUserModifyMobileComplete saves the returned mobile to shared preferences and closes the
 * screen. The shared progress dialog and the bind button's enabled state span this whole chain.
 */
package com.cyvenor.teacher.ui.login;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.model.UserReData;
import com.cyvenor.teacher.task.GetCodeAsync;
import com.cyvenor.teacher.task.UserModifyMobileAsync;
import com.cyvenor.teacher.task.VerifyCodeVerifyAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class BindMobileActivity  extends FragmentActivity implements View.OnClickListener,GetCodeAsync.OnGetCodeSubListener,
VerifyCodeVerifyAsync.OnVerifyCodeVerifyListener,UserModifyMobileAsync.OnUserModifyMobileListener{
	/**
	 * Passed to the analytics page start and end calls, so both must use the same string.
	 */
	private final String mPageName = "BindMobileActivity";
	private SharedPreferUtils mSpUtils;
	EditText edit_user_name,edit_mobile, edit_code;
	ProgressDialog mDialog = null;
	TextView mTitleText; 
	TextView mBtn_code; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindmobile);
		MasterApplication.getInstance().addActivity(this);
		init();
	}
	@SuppressLint("ResourceAsColor")
	public void init() {
		mSpUtils=new SharedPreferUtils(this);
		// Built once here, shown by onBind, and dismissed by whichever callback ends the bind
		// chain.
		mDialog = ProgressDialog.makeDialog("正在绑定...");
		mTitleText = (TextView) findViewById(R.id.title_text); 
		mTitleText.setText(R.string.bind);
		edit_user_name = (EditText) findViewById(R.id.edit_user_name);
		// Fills the name field with the stored user id, the same id later sent to
		// UserModifyMobileAsync.
		edit_user_name.setText(UnitUtils.getUserId(this));
		edit_mobile = (EditText) findViewById(R.id.edit_mobile);
		edit_mobile.requestFocus();
		edit_code = (EditText) findViewById(R.id.edit_code);
		findViewById(R.id.back_iamge).setOnClickListener(this);
		findViewById(R.id.button_bind).setOnClickListener(this);
		mBtn_code = (TextView) findViewById(R.id.button_get_code);
		mBtn_code.setOnClickListener(this);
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_get_code:
			String user = edit_mobile.getText().toString().trim();  
			if (MyTextUtils.isNullorEmpty(user)) {
				showError("请输入手机号!");
				return;
			}
			// Checks only the length and the first character, so "13800000000" passes while
			// "23800000000" or a 10-character value fails.
			if (user.length() != 11 || !user.startsWith("1")) {
			    showError("请输入正确手机号");
			    return;
		    }
			// Stays disabled until onGetCodeSubComplete either re-enables it on failure or starts
			// the countdown, which re-enables it when it ends.
			mBtn_code.setEnabled(false);
			new GetCodeAsync(getSupportFragmentManager(), this, this).execute(
					user, "4");
			break;
		case R.id.button_bind:
			onBind();
			break;
		case R.id.back_iamge:
			finish();
			break;
		}
	}
	/**
	 * Countdown seconds shared with timerRunnable; reset to 120 only when the countdown finishes.
	 */
	private int timer=120; 
	Handler handler=new Handler();
	Runnable timerRunnable =new Runnable() {
		@Override
		public void run() {
			// Runs once a second from 120 down to 0 inclusive, so 121 labels are shown; the next
			// run sees -1, resets the value and re-enables the button.
			if(timer>=0){ 
				mBtn_code.setText(timer+"秒后重新发送");
				timer--;
				handler.postDelayed(this, 1000);
			}else{
				timer=120; 
				mBtn_code.setEnabled(true);
				mBtn_code.setText("重新发送");
			}
		}
	};
	/**
	 * Kept as a field because onVerifyCodeVerifyComplete gets only a result and a message but must
	 * send this number in the second request.
	 */
	String _user_phone="";
	public void onBind() {
		_user_phone = edit_mobile.getText().toString().trim();
		if (MyTextUtils.isNullorEmpty(_user_phone)) {
			showError("请输入手机号!");
			return;
		}
		if (_user_phone.length() != 11 || !_user_phone.startsWith("1")) {
		    showError("请输入正确手机号");
		    return;
	    }
		String _code_str = edit_code.getText().toString().trim();
		if (MyTextUtils.isNullorEmpty(_code_str)) {
			showError("请输入验证码!");
			return;
		}
		mDialog.show(getSupportFragmentManager(), "ProgressDialog");
		// A disabled button fires no clicks, so no second bind starts until a failure callback
		// re-enables it.
		findViewById(R.id.button_bind).setEnabled(false);
		VerifyCodeVerifyAsync mLogin = new VerifyCodeVerifyAsync(getSupportFragmentManager(), this, this,false);
		mLogin.execute(_user_phone,_code_str, "4");
	}

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
	@Override
	public void onGetCodeSubComplete(int result, String errorinfo) { 
		if (result == 0) {
			showError(errorinfo);
			 handler.postDelayed(timerRunnable, 0);// 直接启动倒记时
		} else {
			mBtn_code.setEnabled(true);
			showError(errorinfo);
		} 
	}

	@Override
	public void onVerifyCodeVerifyComplete(int result, String errorinfo) { 
		// Result 0 is the only path to the second request; the progress dialog stays up until
		// onUserModifyMobileComplete dismisses it.
		if (result == 0) {
			UserModifyMobileAsync mUserChangeInfo = new UserModifyMobileAsync(getSupportFragmentManager(), this, this,false);
			mUserChangeInfo.execute(UnitUtils.getUserId(this),_user_phone);
		} else {
			findViewById(R.id.button_bind).setEnabled(true);
			showError(errorinfo);
			if (mDialog != null)
				mDialog.dismiss();
		} 
	}
	@Override
	public void onUserModifyMobileComplete(int result, String errorinfo,final UserReData UserData) {
		if (result == 0) {
			// The bind button stays disabled on success, because this screen closes once the
			// dialog is confirmed.
			DialogUtils.showEnsure(this, "手机号绑定成功!", new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UserInfo mUserReData = UserData.getUserinfo();
					SharedPreferUtils mSpUtils=new SharedPreferUtils(BindMobileActivity.this);
					// Saves the mobile from the server's reply under "user_mobile", not the text
					// typed into the field.
					mSpUtils.setValue("user_mobile", mUserReData.getMobile());
					finish();
				}
			});
		} else {
			findViewById(R.id.button_bind).setEnabled(true);
			showError(errorinfo);
		}
		// Runs in both branches, so the progress dialog is closed however the second request ends.
		if (mDialog != null)
			mDialog.dismiss();
	}
}
