/*
 * Shows one system notification. onCreate builds the header and the WebView, then search() starts
 * SystemNotificeDeatilInfoAsync with the notification id from the launching intent and the current
 * user id. The task reports back through onSystemNotificeDeatilInfoSubComplete, which either
 * renders the first returned item's HTML in the WebView or shows an error dialog. Umeng page
 * tracking brackets each resume and pause.
 */
package com.cyvenor.teacher.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.SystemNotificeidDATA;
import com.cyvenor.teacher.task.SystemNotificeDeatilInfoAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 系统消息webView页面
 */
public class SystemNotificationDeatailH5 extends FragmentActivity implements View.OnClickListener, SystemNotificeDeatilInfoAsync.OnSystemNotificeDeatilInfoSubListener {

	private final String mPageName = "SystemNotificationDeatailH5";
	private TextView mTitle_text;
	ProgressWebView mWebView;
	LinearLayout mWebView_error_layout;
	/**
	 * Builds the launch intent; the "infoId" extra key must match the key that search() reads
	 * back.
	 */
	public static Intent getIntent(Context mContext, String infoId) {
		Intent mIntent = new Intent(mContext, SystemNotificationDeatailH5.class);
		mIntent.putExtra("infoId", infoId);
		return mIntent;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_notification_detail_h5_layout);
		MasterApplication.getInstance().addActivity(this);
		initView();
		search();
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
		mTitle_text.setText("系统消息");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		mWebView = (ProgressWebView) findViewById(R.id.webview);
		mWebView_error_layout = (LinearLayout) findViewById(R.id.erroInfo);
		// Tapping the error layout only swaps visibility back to the WebView; it does not start a
		// new request.
		mWebView_error_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWebView_error_layout.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
			}
		});
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setDefaultTextEncodingName("UTF-8");
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
	}

	public void search() {
		 SystemNotificeDeatilInfoAsync mAsync = new SystemNotificeDeatilInfoAsync(getSupportFragmentManager(), this, this);
	     // The async task receives the notification id first and the user id second, and this
	     // activity is passed as its completion listener.
	     mAsync.execute(getIntent().getStringExtra("infoId"), UnitUtils.getUserId(this));
	}
   

	/*
	 * 设置点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onSystemNotificeDeatilInfoSubComplete(int result, String errorinfo, ArrayList<SystemNotificeidDATA> UserData) {
	// A result of 0 counts as success. A successful but null or empty list leaves the page blank
	// with no dialog, and only element 0 is displayed when several items arrive.
	if (result == 0) {
		if (UserData == null || UserData.size() == 0) {
			return;
		}
		loadData(UserData.get(0));
	}else{
		showError(errorinfo);
	}
	}
	
	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
	
	public void loadData(SystemNotificeidDATA data) {
	   // Renders the item's HTML string directly instead of navigating to a URL; with a null base
	   // URL, relative links and resources in that markup have no origin to resolve against.
	   mWebView.loadDataWithBaseURL(null,data.getUrlcontent(), "text/html", "utf-8", null);
	}

     //重写回退按钮
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the screen and returns true to consume the key, so WebView history is
		// never walked; other keys fall through to the default handling.
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
    }
}
