/*
 * Shows the about screen, with the version label, an update badge, links to agreement pages, a
 * manual update check and a logout button. Each click goes through onClick, which either opens a
 * WebViewActivity or starts VersionAsync or ExitAppAsync. Those tasks report back through
 * onVersionSubComplete and onExitAppSubComplete, which re-enable the row or button that was
 * disabled on click. An update choice is saved under the is_lasted preference before the download
 * address is handed to the system viewer. A successful exit clears is_online, calls
 * MasterApplication exit and logs out through DemoHelper before the activity finishes.
 */
package com.cyvenor.teacher.ui.me.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.VersionData;
import com.cyvenor.teacher.task.ExitAppAsync;
import com.cyvenor.teacher.task.VersionAsync;
import com.cyvenor.teacher.ui.DemoHelper;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.SystemUtil;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

public class AboutCyvenorActivity extends FragmentActivity implements View.OnClickListener,
VersionAsync.OnVersionSubListener, ExitAppAsync.OnExitAppSubListener {
	
	/**
	 * The same name goes to onPageStart in onResume and onPageEnd in onPause, so both calls
	 * bracket one analytics page.
	 */
	private final String mPageName = "AboutCyvenorActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		// Registers with MasterApplication, the same object whose exit() is called after a
		// successful logout in onExitAppSubComplete.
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
	
	private void initView() {
		((TextView)findViewById(R.id.title_text)).setText("关于师云");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		
		findViewById(R.id.gongneng_layout).setOnClickListener(this);
		findViewById(R.id.servier_layout).setOnClickListener(this);
		findViewById(R.id.yinsi_layout).setOnClickListener(this);
		findViewById(R.id.banquan_layout).setOnClickListener(this);
		findViewById(R.id.linear_version).setOnClickListener(this);
		findViewById(R.id.wenyiwen_layout).setOnClickListener(this);
		findViewById(R.id.button_exit).setOnClickListener(this);
		mVersion_text = (TextView)findViewById(R.id.version_textview);
		mVersion_text.setText("师云"+" Version "+SystemUtil.getVersionName(this));
		mUpdate_icon = (ImageView)findViewById(R.id.update_icon);
		// The badge shows whenever UnitUtils.islast reports false. onVersionSubComplete later
		// hides or shows it again, depending on the server's answer and the user's choice.
		if (!UnitUtils.islast(this)) {
			mUpdate_icon.setVisibility(View.VISIBLE);
		}else {
			mUpdate_icon.setVisibility(View.GONE);
		}
		
	}
	TextView mVersion_text;
	ImageView mUpdate_icon;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		// This row gets a click listener but has no action.
		case R.id.gongneng_layout:
			
			break;
		case R.id.wenyiwen_layout: {
			// WebViewActivity.getIntent takes the page address, the title shown in the web view,
			// and 0.
			Intent useIntent = WebViewActivity.getIntent(this,"http://api.campus.example/about/wywsyxy/wywsyxy.htm","使用协议", 0);
			startActivity(useIntent);
		}
			break;
		case R.id.servier_layout: {
			Intent serviceIntent = WebViewActivity.getIntent(this,"http://api.campus.example/ServiceProtocols.aspx","服务协议", 0);
			startActivity(serviceIntent);
		}
			break;
		case R.id.yinsi_layout: {
			Intent privacyIntent = WebViewActivity.getIntent(this,"http://api.campus.example/PrivacyClause.aspx","隐私政策", 0);
			startActivity(privacyIntent);
		}
			break;
		case R.id.linear_version:
			// Disabling the row keeps repeated taps from starting a second VersionAsync.
			// onVersionSubComplete re-enables it whatever the result.
			findViewById(R.id.linear_version).setEnabled(false);
			getAppVersion(true);
			break;
		case R.id.button_exit:
			// The button stays disabled until the cancel button in the confirm dialog or
			// onExitAppSubComplete enables it again.
			findViewById(R.id.button_exit).setEnabled(false);
			exitApp();
			break;
		default:
			break;
		}
	}
	
	private void exitApp() {
		DialogUtils.show(this,"您确定要退出?",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						sureexit();
					}
				},new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						findViewById(R.id.button_exit).setEnabled(true);
					}
				},"确定","取消");
	}
	
	private void sureexit() {
		// The task gets the stored user id and the role value from UnitUtils.getisTeacheroruser.
		new ExitAppAsync(getSupportFragmentManager(),this,this).execute(new String[] {UnitUtils.getUserId(this),UnitUtils.getisTeacheroruser(this)});

	}
	
	private void getAppVersion(boolean isShowDialog) {
		// The isShowDialog flag is handed to the task and comes back unchanged in
		// onVersionSubComplete.
		new VersionAsync(getSupportFragmentManager(),this,this,isShowDialog).execute(new String[] {});
	}
	
	@Override
	public void onVersionSubComplete(final int result,final String errorinfo,
			final VersionData mVersionData,final boolean isShowDialog) {
		// The row is re-enabled first, so it becomes usable again even when an error dialog
		// follows.
		findViewById(R.id.linear_version).setEnabled(true);
		LogUtil.e("result", result+"");
		if (result == 0) {
				if (mVersionData != null) {
					String updateType = mVersionData.getType();
					final String versionCode = mVersionData.getId();
					String updateMessage = mVersionData.getScontent();
					final String downloadUrl = mVersionData.getFileurl();
					// The server id is parsed as a number and compared with the installed version
					// code. For example, id "12" against installed 11 gives 11 < 12.0, so the
					// update prompt appears. An equal or lower id shows the up-to-date message
					// instead.
					double verCode = Double.parseDouble(versionCode);
					if (SystemUtil.getVersionCode(this) < verCode) {
						String msg = "更新提示：【"+updateMessage+"】，要更新吗？";
						// Type "0" offers an optional update with two buttons, and type "1" gives
						// a single-button prompt. Any other type shows no dialog at all.
						if(updateType.equals("0")) {
							DialogUtils.show(this,msg,
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog,int which) {
											// is_lasted is stored as true before the download is
											// opened, because the activity finishes right after
											// startActivity.
											new SharedPreferUtils(AboutCyvenorActivity.this).setValue("is_lasted", true);
											Intent intent = new Intent();
											Uri content_url = Uri.parse(downloadUrl);
											// The download address is opened with ACTION_VIEW in a
											// new task, so the system picks the app that handles
											// it.
											intent.setAction("android.intent.action.VIEW");
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.setDataAndType(content_url,"application/vnd.android.package-archive");
											intent.setData(content_url);
											startActivity(intent);
											finish();
										}
									},new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog,int which) {
											// Choosing later stores is_lasted as false and shows
											// the badge, so the pending update stays visible on
											// this screen.
											new SharedPreferUtils(AboutCyvenorActivity.this).setValue("is_lasted", false);
											findViewById(R.id.update_icon).setVisibility(View.VISIBLE);
										}
									},"立即更新","稍后更新");
						}else if(updateType.equals("1")) {							
							// This dialog has only one button, and that button goes straight to
							// the download.
							DialogUtils.showEnsure(this,msg,
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog,int which) {
											new SharedPreferUtils(AboutCyvenorActivity.this).setValue("is_lasted", true);
											findViewById(R.id.update_icon).setVisibility(View.GONE);
											Intent intent = new Intent();
											Uri content_url = Uri.parse(downloadUrl);
											intent.setAction("android.intent.action.VIEW");
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.setDataAndType(content_url,"application/vnd.android.package-archive");
											intent.setData(content_url);
											startActivity(intent);
											finish();
										}
									});
						}
					}else {
						// The install is already current, so the badge is hidden along with the
						// message.
						DialogUtils.showEnsure(this,"您当前的版本为最新版本，祝您使用愉快！",
								null);
						findViewById(R.id.update_icon).setVisibility(View.GONE);
					}
				}
		}else {
			// A non-zero result shows the server's error text. A zero result with null
			// mVersionData shows nothing, and only the row is re-enabled.
			showError(errorinfo);
		}
		

	}
	
	

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
	
	@Override
	public void onExitAppSubComplete(int result,String errorinfo) {
		// The button is re-enabled on both outcomes so the user can retry after an error.
		findViewById(R.id.button_exit).setEnabled(true);
		if (result == 0) {
			// is_online is cleared before MasterApplication exit and before the chat logout
			// starts.
			new SharedPreferUtils(this).setValue("is_online", false);
			MasterApplication.getInstance().exit();
			logout();
		}else {
			showError(errorinfo);
		}
		
	}
	
	
	void logout() {
		// Both callbacks switch to the UI thread through runOnUiThread before they finish the
		// activity or show a toast.
		DemoHelper.getInstance().logout(false,new EMCallBack() {
			
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						finish();
					}
				});
			}
			
			// Progress updates are ignored.
			@Override
			public void onProgress(int arg0,String arg1) {
				
			}
			
			@Override
			public void onError(int arg0,final String arg1) {
				// On failure only a toast appears, and the activity stays open.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(AboutCyvenorActivity.this,"unbind devicetokens failed",   Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	
	@Override   
    protected void onNewIntent(Intent intent) {   
        LogUtil.e("devlog-----------", "返回。。。。");
        	// Only the extra code 100 closes the screen. A missing extra reads as -1 and is
        	// ignored.
        	int code = intent.getIntExtra("code", -1);
        	if (code == 100) {
				finish();
			}
    }
}
