/*
 * Shows another user's profile, loaded by the ID in the "id" extra, and offers either a friend
 * request or a chat, depending on the chat contact list. onCreate reads the extras, builds the
 * avatar image options and calls initView, which creates the verify dialog, binds the views and
 * starts getData. UserGetIdInfoAsync reports to onUserGetIdInfoSubComplete, which stores mUserData
 * and calls setUserData to fill the views and choose the visible button. The add button opens
 * AddFriendVerifyDialog, whose callback sends the contact request on a background thread and
 * reports the outcome back on the UI thread.
 */
package com.cyvenor.teacher.ui.zxing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.ui.ChatActivity;
import com.easemob.exceptions.EaseMobException;
import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.model.UserReData;
import com.cyvenor.teacher.task.UserGetIdInfoAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.view.AddFriendVerifyDialog;
import com.cyvenor.teacher.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户详情
 */
public class UserZxingActivity extends FragmentActivity implements
		View.OnClickListener, UserGetIdInfoAsync.OnUserGetIdInfoSubListener,
		AddFriendVerifyDialog.OnSendVerifyListener{
	/**
	 * Set only by a successful load; the friend request reads its user ID, so sending depends on
	 * an earlier load.
	 */
	UserInfo mUserData;
	String mId;
	CircleImageView mUserLogo;// 用户头像
	TextView mUsernameText;// 昵称
	TextView mUserMobileText;// 手机号
	TextView mUserSexText;// 性别
	TextView mUserBrithdayText;// 生日string
	TextView mUsername_logo;// logo没图的时候的用户名字
	/**
	 * The "id" and "type" keys must match the ones read in onCreate.
	 */
	public static Intent getIntent(Context mContext, String id,int type) {
		Intent mIntent = new Intent(mContext, UserZxingActivity.class);
		mIntent.putExtra("id", id);
		mIntent.putExtra("type", type);
		return mIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_zxing_layout);
		mId = getIntent().getStringExtra("id");
		mType = getIntent().getIntExtra("type", 0);
		LogUtil.e("devuser--接--2222-----",mId);
		MasterApplication.getInstance().addActivity(this);
		// Built before initView, because the load it starts ends in setUserData, which uses these
		// options; the default user image covers both loading and an empty logo path.
		mUseroptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_img)
				.showImageForEmptyUri(R.drawable.user_img).cacheInMemory()
				.cacheOnDisc().build();
		initView();
	}

	public UserZxingActivity() {
		super();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private final String mPageName = "UserZxingActivity";

	private void initView() {
		// Created here so addClass can show it; this activity receives its verify callback.
		mAddFriendVerifyDialog = new AddFriendVerifyDialog(
				getSupportFragmentManager(), this, this);
		((TextView) findViewById(R.id.title_text))
				.setText(R.string.contacts_friendsearchdetail_title);
		mUserLogo = ((CircleImageView) findViewById(R.id.user_image));
		mUsernameText = ((TextView) findViewById(R.id.user_name));
		mUserMobileText = ((TextView) findViewById(R.id.user_mobile));
		mUserSexText = ((TextView) findViewById(R.id.user_sex));
		mUserBrithdayText = ((TextView) findViewById(R.id.user_birthday));
		mUsername_logo = ((TextView) findViewById(R.id.user_name_text));
		findViewById(R.id.back_iamge).setOnClickListener(this);
		linear_erro = ((LinearLayout) findViewById(R.id.linear_erro));
		linear_noData = ((LinearLayout) findViewById(R.id.linear_noData));
		linear_loading = ((LinearLayout) findViewById(R.id.linear_loading));
		linear_erro.setOnClickListener(this);
		getData();
	}

	void getData() {
		if (MyTextUtils.isNullorEmpty(mId)) {
			showError("信息错误");
		} else {
			new UserGetIdInfoAsync(getSupportFragmentManager(),this, this, 1).execute(mId);
		}
	}

	/**
	 * If the profile is the signed-in chat user, the add button is hidden; a contact gets the
	 * message button and anyone else the add button. If reading the contact list throws, the
	 * exception is only printed and neither button's visibility changes.
	 */
	void setUserData(UserInfo _UserData) {
		if(EMChatManager.getInstance().getCurrentUser().equals(_UserData.getUserid())){
			//如果是自己就不能添加好友
			findViewById(R.id.button_sure).setVisibility(View.GONE);
		}else{
			try {
				if (EMContactManager.getInstance().getContactUserNames().contains(_UserData.getUserid())) {
					//是好友那不能添加好友
					findViewById(R.id.button_sure).setVisibility(View.GONE);
					findViewById(R.id.button_sure_message).setVisibility(View.VISIBLE);
					findViewById(R.id.button_sure_message).setOnClickListener(this);
				}else{
					findViewById(R.id.button_sure_message).setVisibility(View.GONE);
					findViewById(R.id.button_sure).setVisibility(View.VISIBLE);
					findViewById(R.id.button_sure).setOnClickListener(this);
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
		// The avatar address is a fixed base address with the logo path appended.
		ImageLoader.getInstance().displayImage(
				"http://files.example/" + _UserData.getLogo(), mUserLogo,
				mUseroptions);
		mUsernameText.setText(_UserData.getUsername());
	
		String type = _UserData.getSex();
		mUserSexText
				.setText(type.equals("0") ? "男" : "女");
		mUserBrithdayText.setText(_UserData.getBirthday()
				.replace("T00:00:00", ""));
		// 判断用户是否设置头像
		if (!MyTextUtils.isNullorEmpty(_UserData.getLogotype())
				&& _UserData.getLogotype().equals("0")) {
			// When the logo type is "0", the avatar text shows the last two characters of the
			// name, so "abcd" gives "cd"; shorter names are shown whole. Any other logo type
			// clears the text.
			if (!MyTextUtils.isNullorEmpty(_UserData.getUsername())
					&& (_UserData.getUsername().length() >= 2)) {
				mUsername_logo.setText(_UserData
						.getUsername()
						.substring(
								_UserData.getUsername()
										.length() - 2));
			} else {
				mUsername_logo.setText(_UserData.getUsername());
			}
		} else {
			mUsername_logo.setText("");
		}
	}

	DisplayImageOptions mUseroptions;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sure:
			addClass();
			break;
		case R.id.back_iamge:
			finish();
			break;
		case R.id.linear_erro:
			getData();
			break;
		 // Opens a chat with this user by ID, clearing any activities above an existing chat
		 // screen, and then closes this screen.
		 case R.id.button_sure_message:
		 	if(!MyTextUtils.isNullorEmpty(mId)){
          	   Intent intent = new Intent(this, ChatActivity.class).putExtra("userId", mId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
		 	}
			break;
		default:
			break;
		}
	}
	ProgressDialog progressDialog;
	/**
	 * Only shows the verify dialog; the request itself is sent from OnSendVerifyListenerComplete.
	 */
	private void addClass() {
		mAddFriendVerifyDialog.show();
	}

	@Override
	public void onUserGetIdInfoSubComplete(int result, String errorinfo,
			UserReData UserData,int type) {
		linear_noData.setVisibility(View.GONE);
		linear_erro.setVisibility(View.GONE);
		linear_loading.setVisibility(View.GONE);
		if (result == 0) {
				// A null reply object counts as no data, not as an error.
				if (UserData != null) {
					mUserData = UserData.getUserinfo();
					setUserData(mUserData);
				}else{
					 linear_noData.setVisibility(View.VISIBLE);
				}
		} else {
			linear_erro.setVisibility(View.VISIBLE);
			showError(errorinfo);
		}

	}

	private LinearLayout linear_erro;
	private LinearLayout linear_noData;
	private LinearLayout linear_loading;

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
	AddFriendVerifyDialog mAddFriendVerifyDialog;
	// 来源类型
	int mType = 0;
	public static final int type_1 = 1;
	public static final int type_2 = 2;

	/**
	 * Builds a JSON-like string in single quotes that holds the verify text and the sender's logo,
	 * name and logo type, with each value joined in as it is.
	 */
	@Override
	public void OnSendVerifyListenerComplete(String verifyInfo) {
		// 申请文言
		final String userInfo = "{'verifyInfo':'" + verifyInfo + "','logo':'"
				+ UnitUtils.getUserLogo(this) + "','userName':'"
				+ UnitUtils.getUserName(this) + "','logo_type':'"
				+ UnitUtils.getUserLogoType(this) + "'}";
		// The modal progress dialog stays up until the worker thread reports back.
		progressDialog = new ProgressDialog(this);
		String stri = getResources().getString(R.string.Is_sending_a_request);
		progressDialog.setMessage(stri);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// addContact runs off the UI thread, so every dialog and toast update goes back through
		// runOnUiThread.
		new Thread(new Runnable() {
			public void run() {

				try {
					EMContactManager.getInstance().addContact(
							mUserData.getUserid(), userInfo);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s1 = getResources().getString(
									R.string.send_successful);
							Toast.makeText(getApplicationContext(), s1,
									Toast.LENGTH_SHORT).show();
							// Success closes the screen; on failure the screen stays open and the
							// exception message is appended to the failure toast.
							finish();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s2 = getResources().getString(
									R.string.Request_add_buddy_failure);
							Toast.makeText(getApplicationContext(),
									s2 + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
			}
		}).start();
	
	}

}
