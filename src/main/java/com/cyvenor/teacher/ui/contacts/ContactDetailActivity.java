/*
 * Shows one user's profile, fetched by the id from the launching intent. onCreate reads the id,
 * and initView binds the views and starts UserGetIdInfoAsync. Its callback stores the returned
 * UserInfo in mUserData and hands it to setUserData. setUserData fills the views and saves the
 * profile through UserDao. The message and call rows read mUserData, so they act only after the
 * fetch has succeeded.
 */
package com.cyvenor.teacher.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.EaseUser;
import com.easemob.chatuidemo.ui.ChatActivity;
import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.model.UserReData;
import com.cyvenor.teacher.task.UserGetIdInfoAsync;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

public class ContactDetailActivity extends FragmentActivity implements View.OnClickListener, UserGetIdInfoAsync.OnUserGetIdInfoSubListener {
	private final String mPageName = "ContactDetailActivity";
	String mUser_id = "";
	CircleImageView mUser_image;
	TextView mUser_number;
	TextView mUser_logo_text;
	TextView mUser_name;
	TextView user_sex;
	TextView user_Name;
	TextView user_birth;
	UserInfo mUserData;
	LinearLayout mUserLinear;
	DisplayImageOptions mUseroptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.user_img)
			.showImageForEmptyUri(R.drawable.user_img).cacheInMemory().cacheOnDisc().build();

	/**
	 * The id travels as a plain string extra under "id", which onCreate reads back.
	 */
	public static Intent getIntent(Context mContext, String id) {
		Intent mIntent = new Intent(mContext, ContactDetailActivity.class);
		mIntent.putExtra("id", id);
		return mIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_detail_layout);
		mUser_id = getIntent().getStringExtra("id");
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
		mUserLinear = (LinearLayout) findViewById(R.id.user_info_layout);
		mUser_image = (CircleImageView) findViewById(R.id.user_image);
		mUser_number = (TextView) findViewById(R.id.user_number);
		user_sex = (TextView) findViewById(R.id.user_sex);
		user_Name = (TextView) findViewById(R.id.user_Name);
		user_birth = (TextView) findViewById(R.id.user_birth);
		mUser_logo_text = (TextView) findViewById(R.id.user_name_text);
		mUser_name = (TextView) findViewById(R.id.user_name);
		findViewById(R.id.back_iamge).setOnClickListener(this);
		findViewById(R.id.user_number_phone).setOnClickListener(this);
		findViewById(R.id.cotact_message_linear).setOnClickListener(this);
		findViewById(R.id.cotact_phone_linear).setOnClickListener(this);
		findViewById(R.id.cotact_myself_linear).setOnClickListener(this);
		// The row for calling the user's own mobile and the view1 view are hidden here, so their
		// click handler only runs if the row is made visible again.
		findViewById(R.id.cotact_myself_linear).setVisibility(View.GONE);
		findViewById(R.id.view1).setVisibility(View.GONE);
		// With an empty or null id no request is made, and the screen keeps its layout defaults.
		if (!MyTextUtils.isNullorEmpty(mUser_id)) {
			// The trailing 1 is passed back as the type argument of onUserGetIdInfoSubComplete.
			UserGetIdInfoAsync UserGetId_Async = new UserGetIdInfoAsync(getSupportFragmentManager(), this, this, 1);
			UserGetId_Async.execute(mUser_id);
		}
	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		case R.id.cotact_message_linear:// 发送消息
			in = new Intent(this, ChatActivity.class).putExtra("userId", mUser_id);
			startActivity(in);
			// This screen closes after opening the chat, so going back from the chat skips it.
			finish();
			break;
		case R.id.cotact_phone_linear:
			// Stays inert until the fetch has filled mUserData.
			if (mUserData != null) {
				in = ContactCallActivity.getIntent(this, mUserData);
				startActivity(in);
			}
			break;
		case R.id.cotact_myself_linear:// 拨打用户本身手机号
			if (mUserData != null && !MyTextUtils.isNullorEmpty(mUserData.getMobile())) {
				// The action string is Intent.ACTION_CALL, which dials at once rather than opening
				// the dialer; the platform requires the CALL_PHONE permission for it.
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mUserData.getMobile()));
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onUserGetIdInfoSubComplete(int result, String errorinfo, UserReData UserData, int type) {
		// 0 获取成功，1获取失败
		if (result == 0) {
			// On success mUserData is replaced, which enables the message and call buttons above.
			mUserData = UserData.getUserinfo();
			setUserData(mUserData);
		} else {
			showError(errorinfo);
		}
	}

	void setUserData(UserInfo UserData) {
		if (UserData != null) {
			ImageLoader.getInstance().displayImage("http://images.example/" + UserData.getLogo(), mUser_image, mUseroptions);
			mUser_name.setText(UserData.getUsername());
			if (!MyTextUtils.isNullorEmpty(UserData.getMobile())) {
				// The phone row appears only when a mobile number exists; otherwise it keeps its
				// layout visibility.
				mUserLinear.setVisibility(View.VISIBLE);
				mUser_number.setText(UserData.getMobile());
			}
			// A two-letter text badge appears only when logotype is "0", and it shows the last two
			// characters of the username. Any other logotype clears the badge.
			if (!MyTextUtils.isNullorEmpty(UserData.getLogotype()) && UserData.getLogotype().equals("0")) {
				// This reads mUserData while the surrounding code reads UserData; in the only
				// caller both refer to the same object.
				if (!MyTextUtils.isNullorEmpty(mUserData.getUsername()) && mUserData.getUsername().length() >= 2) {
					mUser_logo_text
							.setText(UserData.getUsername().substring(UserData.getUsername().length() - 2));
				} else
					mUser_logo_text.setText(mUserData.getUsername());
			} else
				mUser_logo_text.setText("");
			if (!MyTextUtils.isNullorEmpty(UserData.getUsername())) {
				user_Name.setText("姓名：" + UserData.getUsername());
			}
			if (!MyTextUtils.isNullorEmpty(UserData.getSex())) {
				// The code "0" maps to 男, and any other non-empty value maps to 女.
				user_sex.setText("性别：" + (UserData.getSex().equals("0") ? "男" : "女"));
			}
			if (!MyTextUtils.isNullorEmpty(UserData.getBirthday())) {
				// Drops a literal "T00:00:00" time part, so a value like "YYYY-MM-DDT00:00:00"
				// shows only its date part.
				user_birth.setText("生日：" + UserData.getBirthday().replace("T00:00:00", ""));
			}
			UserDao _userdao = new UserDao(getApplicationContext());
			// Saves the fetched profile through UserDao, with the avatar stored as the same full
			// URL used for display.
			_userdao.saveContact(new EaseUser(UserData.getUserid(), "http://images.example/" + UserData.getLogo(), UserData.getUsername(), UserData.getLogotype(), UserData.getMobile()));
		}
	}

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
}
