/*
 * Settings screen that sends each row to another screen or action: usage directions, feedback,
 * about, password change, sharing and a logout button. Password change goes to
 * ModifyPasswordStep1Activity only when a mobile number is stored; otherwise UnitUtils.bindMoible
 * is called instead. Sharing builds one SharePopupHelper1 on first use and reuses it, passing it
 * the mController share service field. Logout asks for confirmation, then ExitAppAsync sends the
 * user id and role. Only a 0 result clears the online flag, opens LoginActivity and calls
 * MasterApplication's exit; any other result shows the error.
 */
package com.cyvenor.teacher.ui.me.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.task.ExitAppAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.login.LoginActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.view.SharePopupHelper1;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class SettingActivity extends FragmentActivity implements
		View.OnClickListener, ExitAppAsync.OnExitAppSubListener {
	private final String mPageName = "SettingActivity";
	/**
	 * Root layout that the share popup is attached to.
	 */
	RelativeLayout mParentRelativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_set_layout);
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
		((TextView) findViewById(R.id.title_text)).setText("设置");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		findViewById(R.id.shiyong_layout).setOnClickListener(this);
		findViewById(R.id.wenti_layout).setOnClickListener(this);
		findViewById(R.id.about_layout).setOnClickListener(this);
		findViewById(R.id.button_exit).setOnClickListener(this);
		findViewById(R.id.share_layout).setOnClickListener(this);
		findViewById(R.id.modify_password_layout).setOnClickListener(this);

		// Must be set in initView before any share tap, because the popup is built with this view
		// as its parent.
		mParentRelativeLayout = (RelativeLayout) findViewById(R.id.main);
	}

	/**
	 * Created on the first share tap and kept for later taps, so the popup is built only once for
	 * each activity instance.
	 */
	private SharePopupHelper1 mShareHelper;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		case R.id.button_exit:
			exitApp();
			break;
		case R.id.modify_password_layout:
			// 若未绑定手机号则先去绑定
			if (MyTextUtils.isNullorEmpty(UnitUtils.getUserMobile(this))) {
				UnitUtils.bindMoible(this);

			} else {
				Intent intent = new Intent(this,
						ModifyPasswordStep1Activity.class);
				startActivity(intent);
			}
			break;
		case R.id.share_layout:
			if (mShareHelper == null) {
				mShareHelper = new SharePopupHelper1(this,
						mParentRelativeLayout, 0);
				// First-time setup with only the download link. The call below then sets the full
				// share content on every tap, including this first one.
				mShareHelper
						.setController(
								mController,
								"http://admin.classapp.example/DownloadAPP.aspx");
			}

			// The share text is rebuilt on each tap from one fixed string.
			StringBuilder content = new StringBuilder();
			content.append("师云");
			// Passes the text, a local icon resource, the download link and a remote image link to
			// the helper before the popup is shown.
			mShareHelper.setController(mController, content.toString(),
					R.drawable.app_icon,
					"http://admin.classapp.example/DownloadAPP.aspx",
					"http://file.classapp.example/Logo/app_icon.png");
			mShareHelper.showPopup();
			break;
		case R.id.wenti_layout:
			Intent intentfeed = new Intent(this, FeedBackActivity.class);
			startActivity(intentfeed);
			break;
		case R.id.shiyong_layout:
			Intent intent1 = new Intent(this, UseDirectionsActivity.class);
			startActivity(intent1);
			break;
		case R.id.about_layout:
			Intent intents = new Intent(this, AboutCyvenorActivity.class);
			startActivity(intents);
			break;
		}
	}

	private void exitApp() {
		// Only the confirm button leads to sureexit; cancel just closes the dialog.
		DialogUtils.show(SettingActivity.this, "您确定要退出?",
				new DialogInterface.OnClickListener() { // 确定按钮，处理方式
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 退出程序
						sureexit();
					}
				}, new DialogInterface.OnClickListener() { // 取消按钮处理方式
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}, "确定", "取消");

	}

	/**
	 * Sends the user id and the teacher-or-user value from UnitUtils; the reply arrives in
	 * onExitAppSubComplete.
	 */
	private void sureexit() {
		new ExitAppAsync(getSupportFragmentManager(), SettingActivity.this,
				this).execute(new String[] { UnitUtils.getUserId(this),
				UnitUtils.getisTeacheroruser(this) });

	}

	@Override
	public void onExitAppSubComplete(int result, String errorinfo) {
		// On any non-zero result the saved state is left as it is, and the user stays on this
		// screen with the error shown.
		if (result == 0) {
			// 改变登陆状态
			SharedPreferUtils pref = new SharedPreferUtils(SettingActivity.this);
			pref.setValue("is_online", false);
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			MasterApplication.getInstance().exit();
		} else {
			showError(errorinfo);
		}
	}

	void showError(String str) {
		DialogUtils.showEnsure(this, str, null);
	}

	/* share */
	public UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
}
