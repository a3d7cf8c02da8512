/*
 * Lets the user switch between the two identity values and log out. The stored role ("1" or "2")
 * sets type and the checkmarks, and tapping the unselected row sends SwitchIdentityAsync with the
 * other value. On success the stored mobile and password are sent again through
 * UserLoginInfoAsync. If the refreshed data has havestudent "1", GetParentStrudentsListAsync
 * fetches the student list and the first entry's id is stored. Both paths then post MyEvent(1) and
 * finish. Logout runs through a confirm dialog and ExitAppAsync, then clears is_online, logs out,
 * opens LoginActivity and calls MasterApplication exit.
 */
package com.cyvenor.teacher.ui.me.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.example.shiyunteacher.R;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.model.UserReData;
import com.cyvenor.teacher.model.UserStudentsManagementData;
import com.cyvenor.teacher.task.ExitAppAsync;
import com.cyvenor.teacher.task.GetParentStrudentsListAsync;
import com.cyvenor.teacher.task.SwitchIdentityAsync;
import com.cyvenor.teacher.task.UserLoginInfoAsync;
import com.cyvenor.teacher.ui.DemoHelper;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.login.LoginActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 账户管理
 */
public class AccoutManageActivity extends FragmentActivity implements View.OnClickListener,
		SwitchIdentityAsync.OnSwitchIdentityAsyncListener,UserLoginInfoAsync.OnUserLoginInfoSubListener,
		GetParentStrudentsListAsync.OnGetParentStrudentsListListener, ExitAppAsync.OnExitAppSubListener {
			
	/**
	 * Created in initView and used by the login and student-list callbacks, so initView must run
	 * before any task completes.
	 */
	private SharedPreferUtils mSpUtils;
	private ImageView image_user, image_teacher;
	private TextView text_tip;
	private TextView mTitle_text;
	
	private final String mPageName = "AccoutManageActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_account_manage);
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
		mSpUtils = new SharedPreferUtils(AccoutManageActivity.this);
		mTitle_text = (TextView)findViewById(R.id.title_text);
		mTitle_text.setText(R.string.me_text14);
		findViewById(R.id.back_iamge).setOnClickListener(this);
		text_tip = (TextView) findViewById(R.id.text_tip);
		findViewById(R.id.linear_user).setOnClickListener(this);
		findViewById(R.id.linear_teacher).setOnClickListener(this);
		findViewById(R.id.button_quit).setOnClickListener(this);
		image_user = (ImageView) findViewById(R.id.image_user);
		image_teacher = (ImageView) findViewById(R.id.image_teacher);

		// Role "1" gives type 1 with the teacher check selected, and "2" gives type 2 with the
		// user check selected. Any other value leaves type at 0, and neither row reacts to taps.
		if (UnitUtils.getisTeacheroruser(this).equals("1")) {
			type = 1;
			image_user.setImageResource(R.drawable.check_unchoose);
			image_teacher.setImageResource(R.drawable.check_choose);
			text_tip.setText(getResources().getString(R.string.identity_tip_user));
		} else if (UnitUtils.getisTeacheroruser(this).equals("2")){
			type = 2;
			image_user.setImageResource(R.drawable.check_choose);
			image_teacher.setImageResource(R.drawable.check_unchoose);
			text_tip.setText(getResources().getString(R.string.identity_tip_teacher));
		}
		
	}

	/**
	 * Mirrors the role read in initView. It never changes afterwards, because the screen finishes
	 * after a switch.
	 */
	private int type = 0;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linear_user:
			// Only when the current role is 1 does a tap here request a switch to "2". Tapping the
			// row that is already selected does nothing.
			if (type == 1) {
				new SwitchIdentityAsync(getSupportFragmentManager(),this,this).execute(new String[] {UnitUtils.getUserId(this), "2"});
			}
			break;
		case R.id.back_iamge:
			finish();
			break;
		case R.id.linear_teacher:
			// This is the mirror case: only role 2 can switch to "1" from this row.
			if (type == 2) {
				new SwitchIdentityAsync(getSupportFragmentManager(),this,this).execute(new String[] {UnitUtils.getUserId(this), "1"});
			}
			break;
		case R.id.button_quit:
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
					}
				},"确定","取消");
	}
	
	private void sureexit() {
		new ExitAppAsync(getSupportFragmentManager(),this,this).execute(new String[] {UnitUtils.getUserId(this),UnitUtils.getisTeacheroruser(this)});

	}
	
	@Override
	public void onSwitchIdentityComplete(int result,String errorinfo) {
		if (result == 0) {
			// A successful switch is followed by a fresh login with the stored mobile and
			// password, so the user data reflects the new identity.
			new UserLoginInfoAsync(getSupportFragmentManager(),this,this).execute(new String[] {UnitUtils.getUserMobile(this),UnitUtils.getUserPassword(this)});
		}else {
			showError(errorinfo);
		}
	}
	
	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}

	@Override
	public void onUserLoginInfoSubComplete(int result,String errorinfo,UserReData userData) {
		if (result == 0) {
			UserInfo mUserReData = userData.getUserinfo();
			// havestudent must be non-empty and equal to "1". Anything else clears the stored
			// student flag and id.
			if (!MyTextUtils.isNullorEmpty(userData.getHavestudent())&&userData.getHavestudent().equals("1")) {
				// Requests the student list for the refreshed user id with the values "1" and
				// "20". Only the first returned entry is kept.
				new GetParentStrudentsListAsync(getSupportFragmentManager(),this,this).execute(new String[] {mUserReData.getUserid(),"1","20"});
			}else {
				mSpUtils.setValue("havestudent", "0");
				mSpUtils.setValue("student_id", "");
				// Posts the same MyEvent(1) that the student-list callback posts before it closes.
				EventBus.getDefault().post(new MyEvent(1));
				finish();
			}
		}else {
			showError(errorinfo);
		}
	}
	
	/**
	 * Holds the first entry of the last student list received.
	 */
	UserStudentsManagementData mTeacherManagementStudentsData = null;
	@Override
	public void onGetParentStrudentsListComplete(int result,String errorinfo,
			final ArrayList<UserStudentsManagementData> mClassData,String PageIndex) {
		// A non-zero result or a null list leaves the stored student values untouched. The event
		// is still posted and the screen still finishes.
		if (result == 0) {
			if (mClassData != null) {
				if (mClassData.size() != 0) {
					mTeacherManagementStudentsData = mClassData.get(0);
					// This local helper shadows the field. The empty-list branch writes through
					// the field instead.
					SharedPreferUtils mSpUtils = new SharedPreferUtils(this);
					mSpUtils.setValue("havestudent", "1");
					mSpUtils.setValue("student_id", mTeacherManagementStudentsData.getUserid());
				}else {
					mSpUtils.setValue("havestudent", "0");
					mSpUtils.setValue("student_id", "");
				}
			}
		}
		EventBus.getDefault().post(new MyEvent(1));
		finish();
	}
	
	@Override
	public void onExitAppSubComplete(int result,String errorinfo) {
		// Order on success: clear is_online, start the chat logout, open LoginActivity, then call
		// MasterApplication exit.
		if (result == 0) {
			new SharedPreferUtils(this).setValue("is_online", false);
			logout();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			MasterApplication.getInstance().exit();
		}else {
			showError(errorinfo);
		}
		
	}
	
	void logout() {
		// Both callbacks switch to the UI thread before they finish the activity or show the
		// failure toast.
		DemoHelper.getInstance().logout(false,new EMCallBack() {
			
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						finish();
					}
				});
			}
			
			@Override
			public void onProgress(int arg0,String arg1) {
				
			}
			
			@Override
			public void onError(int arg0,final String arg1) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(AccoutManageActivity.this,"unbind devicetokens failed",   Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

}
