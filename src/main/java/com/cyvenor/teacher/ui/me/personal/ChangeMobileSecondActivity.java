/*
 * Second step of the phone-number change: the user enters a new number, asks for a code for it,
 * and confirms. Confirming chains two tasks. VerifyCodeVerifyAsync checks the code for the new
 * number, and only on success does UserModifyMobileAsync save that number for the current user id.
 * The returned user profile is then written through SharedPreferUtils. Closing the result dialog
 * finishes both this activity and the first step held in ChangeMobileOneActivity.mIntents.
 */
package com.cyvenor.teacher.ui.me.personal;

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
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

public class ChangeMobileSecondActivity extends FragmentActivity implements View.OnClickListener,GetCodeAsync.OnGetCodeSubListener,
VerifyCodeVerifyAsync.OnVerifyCodeVerifyListener,UserModifyMobileAsync.OnUserModifyMobileListener{
	private final String mPageName = "ChangeMobileSecondActivity";
	 EditText mEditCode,mEditMobile;
	TextView mBtn_code;
	/**
	 * New number captured by sureMobile. onVerifyCodeVerifyComplete sends this same value, so
	 * editing the field later does not change what is saved.
	 */
	String mUsermobile = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_mobile_second_layout);
		MasterApplication.getInstance().addActivity(this);
		initView();
	}
	@Override
	public void onResume() {
		super.onResume();
		// umeng 统计开始
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// umeng 统计关闭
		MobclickAgent.onPageEnd(mPageName); // onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}
	private void initView() {
		TextView _titletext = (TextView) findViewById(R.id.title_text);
		_titletext.setText("更换手机号");
		findViewById(R.id.button_sure).setOnClickListener(this);
		findViewById(R.id.button_cancle).setOnClickListener(this);
		mEditCode = (EditText) findViewById(R.id.edit_code);
		mEditMobile = (EditText)findViewById(R.id.edit_mobile);
		mBtn_code = (TextView) findViewById(R.id.button_get_code);
		mBtn_code.setOnClickListener(this);
		findViewById(R.id.back_iamge).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sure:
			sureMobile();
			break;
		case R.id.button_get_code:
			String getphone = mEditMobile.getText().toString().trim();
			if (MyTextUtils.isNullorEmpty(getphone)) {
				showError("请输入新手机号");
			} else {
				// Format check: exactly 11 characters starting with "1". A 10-character value, or
				// one starting with "2", is rejected before any request.
				if (getphone.length()!=11||!getphone.startsWith("1")) {
					showError("请输入正确手机号");
				}else{
					mBtn_code.setEnabled(false);
					GetCodeAsync mGetCodeAsync = new GetCodeAsync(
							getSupportFragmentManager(), this, this);
					// The code is requested for the typed new number with "3" as the type
					// argument, where the first step used "2" for the current number.
					mGetCodeAsync.execute(getphone, "3");
				}
			}	
			break;
		case R.id.button_cancle:
			finish();
			break;
		case R.id.back_iamge:		
			finish();
			break;
		default:
			break;
		}
	}

	private void sureMobile() {
		// Checks run in order: number present, number format, code present, code pattern. The
		// first failure shows its message and stops.
		mUsermobile = mEditMobile.getText().toString().trim();
		if (MyTextUtils.isNullorEmpty(mUsermobile)) {
			showError("请输入新手机号");
		} else {
			if (mUsermobile.length()!=11||!mUsermobile.startsWith("1")) {
				showError("请输入正确手机号");
			}else{
				String _code = mEditCode.getText().toString().trim();
				if (MyTextUtils.isNullorEmpty(_code)) {
					showError("请输入验证码");
				} else {
					Pattern pattern1 = Pattern.compile("^[0-9]+(.[0-9]*)?$"); // 判断数字
					if (!pattern1.matcher(_code).matches()) {
						showError("请输入正确验证码!");
					} else {
						// Disabled here and enabled again either when verification fails or after
						// the modify callback, so it stays off across both chained requests.
						findViewById(R.id.button_sure).setEnabled(false);
						VerifyCodeVerifyAsync mVerifyCodeVerifyAsync = new VerifyCodeVerifyAsync(getSupportFragmentManager(), this, this);
						mVerifyCodeVerifyAsync.execute(mUsermobile,_code,"3");
					}
				}
			
			}
			
		}
	}


	@Override
	public void onGetCodeSubComplete(int result, String errorinfo) {
		if (result == 0) {
			showError(errorinfo);
			handler.postDelayed(timerRunnable, 0);
		} else {
			mBtn_code.setEnabled(true);
			showError(errorinfo);
		}

	}
	private int timer = 120;
	Handler handler = new android.os.Handler();
	/**
	 * Same countdown as the first step: 120 down to 0 at one-second steps, then timer is reset and
	 * the button enabled.
	 */
	Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			if (timer >= 0) {
				mBtn_code.setText("" + timer + "秒后重新发送");
				timer--;
				handler.postDelayed(this, 1000);
			} else {
				timer = 120;
				mBtn_code.setEnabled(true);
				mBtn_code.setText("重新发送");
			}
		}
	};

	@Override
	public void onVerifyCodeVerifyComplete(int result, String errorinfo) {
		
		if (result == 0) {
			// Only a verified code leads to the modify request; the confirm button stays disabled
			// until onUserModifyMobileComplete.
			UserModifyMobileAsync mUserModifyMobileAsync = new UserModifyMobileAsync(getSupportFragmentManager(), this, this);
			mUserModifyMobileAsync.execute(UnitUtils.getUserId(this),mUsermobile);
		} else {
			findViewById(R.id.button_sure).setEnabled(true);
			showError(errorinfo);
		}
	}
	
	void showError(String message)
	{
		DialogUtils.showEnsure(this, message, null);
	}
	@Override
	public void onUserModifyMobileComplete(int result, String errorinfo,
			UserReData UserData) {
		findViewById(R.id.button_sure).setEnabled(true);		
		if (result == 0) {
			// On success every cached user field in preferences, including user_mobile, is
			// replaced with values from the response. haveclass and havestudent come from the
			// outer UserData, not from UserInfo.
			UserInfo mUserReData = UserData.getUserinfo();
			SharedPreferUtils mSpUtils = new SharedPreferUtils(this);
			mSpUtils.setValue("user_name", mUserReData.getUsername());
			mSpUtils.setValue("user_mobile", mUserReData.getMobile());
			mSpUtils.setValue("user_id", mUserReData.getUserid());
			mSpUtils.setValue("user_logo_url", mUserReData.getLogo());
			mSpUtils.setValue("user_sex", mUserReData.getSex());
			mSpUtils.setValue("user_birth", mUserReData.getBirthday());
			mSpUtils.setValue("login_name", mUserReData.getLoginname());
			mSpUtils.setValue("login_password", mUserReData.getLoginPass());		
			mSpUtils.setValue("is_teacher_or_user", mUserReData.getLasttype());
			mSpUtils.setValue("haveclass", UserData.getHaveclass());
			mSpUtils.setValue("havestudent", UserData.getHavestudent());	
			// The screens close only when the dialog button is pressed: first the step-one
			// activity if it is still referenced, then this one.
			DialogUtils.showEnsure(this, errorinfo, new DialogInterface.OnClickListener() {			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(ChangeMobileOneActivity.mIntents!=null) {
						ChangeMobileOneActivity.mIntents.finish();
					}
			        finish();
				}
			});	
		} else {
			// On failure this screen stays open with the button enabled, so the user can confirm
			// again.
			showError(errorinfo);
		}
	}
}
