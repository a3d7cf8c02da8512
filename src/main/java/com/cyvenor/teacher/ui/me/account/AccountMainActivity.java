/*
 * Account hub with a title, a back button and two entries. The wallet entry opens the teacher or
 * the user wallet depending on the stored role, and the beans entry opens AccountIntegralActivity.
 * All taps are routed through onClick.
 */
package com.cyvenor.teacher.ui.me.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 帐户中心
 * 
 */

public class AccountMainActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Name reported to MobclickAgent for page start and end; it differs from the class name, so
	 * analytics list this screen under that string.
	 */
	private final String mPageName = "TeacherAccountMainActivity";
	TextView mMoneyTextview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_main_layout);

		MasterApplication.getInstance().addActivity(this);

		initView();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.mPageName);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(this.mPageName);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		((TextView) findViewById(R.id.title_text)).setText("我的帐户");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		findViewById(R.id.qianbao_layout).setOnClickListener(this);
		findViewById(R.id.jifen_layout).setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Role "1" opens the teacher wallet and role "2" opens the user wallet; for any other role
		// the tap does nothing.
		case R.id.qianbao_layout:
			if (UnitUtils.getisTeacheroruser(this).equals("1")) {
				Intent openCameraIntent = new Intent(this,
						TeacherAccountWalletActivity.class);
				startActivity(openCameraIntent);
			}else if (UnitUtils.getisTeacheroruser(this).equals("2")) {
				Intent openCameraIntent1 = new Intent(this,
						UserAccountWalletActivity.class);
				startActivity(openCameraIntent1);
			}
			
			break;
		case R.id.jifen_layout:
			Intent openCameraIntent = new Intent(this,
					AccountIntegralActivity.class);
			startActivity(openCameraIntent);
			break;
		case R.id.back_iamge:
			finish();
			break;
		default:
			break;
		}
	}

	private void suretixian() {
	}
}
