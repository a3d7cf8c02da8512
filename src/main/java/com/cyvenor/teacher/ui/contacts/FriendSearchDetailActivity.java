/*
 * Shows the UserInfo passed in the intent and lets the user send that person a contact request.
 * setData hides the add button when the profile is the signed-in chat user or is already in
 * DemoHelper's contact list. The add button opens AddFriendVerifyDialog. Its
 * OnSendVerifyListenerComplete callback builds a request message and sends it through
 * EMContactManager on a worker thread. It then posts the result back to the UI thread, closing the
 * screen on success or showing a toast with the error on failure.
 */
package com.cyvenor.teacher.ui.contacts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.ui.DemoHelper;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.view.AddFriendVerifyDialog;
import com.cyvenor.teacher.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

public class FriendSearchDetailActivity extends FragmentActivity implements View.OnClickListener, AddFriendVerifyDialog.OnSendVerifyListener {
	private final String mPageName = "FriendSearchDetailActivity";
	UserInfo UserData;
	CircleImageView user_image;
	TextView user_name;
	TextView user_mobile;
	TextView user_sex;
	TextView user_birthday;
	TextView mUsername_logo;
	Button btn_add;
	private TextView mTitle_text;
	DisplayImageOptions mUseroptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.user_img)
			.showImageForEmptyUri(R.drawable.user_img).cacheInMemory().cacheOnDisc().build();

	ProgressDialog progressDialog;
	AddFriendVerifyDialog mAddFriendVerifyDialog;

	/**
	 * The profile travels as a Serializable under "data", inside a Bundle stored as "bundle";
	 * initView reads the same keys.
	 */
	public static Intent getIntent(Context mContext, UserInfo data) {
		Intent mIntent = new Intent(mContext, FriendSearchDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		mIntent.putExtra("bundle", bundle);
		return mIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_friend_search_detail);
		// Registers this screen in MasterApplication's activity list.
		MasterApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		// The profile is read here, before any view that uses it is bound, and every method below
		// assumes it is non-null.
		UserData = (UserInfo) getIntent().getBundleExtra("bundle").getSerializable("data");
		mTitle_text = ((TextView) this.findViewById(R.id.title_text));
		mTitle_text.setText(R.string.contacts_friendsearchdetail_title);
		findViewById(R.id.back_iamge).setOnClickListener(this);
		mUsername_logo = (TextView) findViewById(R.id.user_name_text);
		user_name = (TextView) findViewById(R.id.user_name);
		user_mobile = (TextView) findViewById(R.id.user_mobile);
		user_sex = (TextView) findViewById(R.id.user_sex);
		user_birthday = (TextView) findViewById(R.id.user_birthday);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		// The dialog is created once and reused for every tap on the add button.
		mAddFriendVerifyDialog = new AddFriendVerifyDialog(getSupportFragmentManager(), this, this);
		user_image = (CircleImageView) findViewById(R.id.user_image);
		setData();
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

	public void setData() {
		// Hides the add button for the signed-in user's own profile and for people already in the
		// local contact list, so only strangers can be sent a request.
		if (EMChatManager.getInstance().getCurrentUser().equals(UserData.getUserid())) {
			btn_add.setVisibility(View.GONE);
		} else {
			if (DemoHelper.getInstance().getContactList().containsKey(UserData.getUserid())) {
				btn_add.setVisibility(View.GONE);
			} else {
				btn_add.setVisibility(View.VISIBLE);
			}
		}
		ImageLoader.getInstance().displayImage("http://images.example/" + UserData.getLogo(), user_image, mUseroptions);
		user_name.setText(UserData.getUsername());
		if (MyTextUtils.isNullorEmpty(UserData.getSex())) {
			// An empty or null sex is shown as 男, the same as code "0".
			user_sex.setText("男");
		} else {
			user_sex.setText(UserData.getSex().equals("0") ? "男" : "女");
		}

		if (!MyTextUtils.isNullorEmpty(UserData.getBirthday())) {
			user_birthday.setText(UserData.getBirthday().replace("T00:00:00", ""));
		}
		// The badge text follows the same rule as the contact detail screen. It shows the last two
		// characters of the username when logotype is "0" and is blank otherwise.
		if (!MyTextUtils.isNullorEmpty(UserData.getLogotype()) && UserData.getLogotype().equals("0")) {
			if (!MyTextUtils.isNullorEmpty(UserData.getUsername()) && UserData.getUsername().length() >= 2) {
				mUsername_logo.setText(UserData.getUsername().substring(UserData.getUsername().length() - 2));
			} else
				mUsername_logo.setText(UserData.getUsername());
		} else
			mUsername_logo.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		case R.id.btn_add:
			mAddFriendVerifyDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnSendVerifyListenerComplete(String verifyInfo) {
		LogUtil.e("xuanxuan-------", verifyInfo);
		LogUtil.e("xuanxuan-------", UserData.getUserid());
		// Packs the typed message and the sender's logo, name and logo type into one single-quoted
		// object string, which is sent as the request's reason text.
		final String userInfo = "{'verifyInfo':'" + verifyInfo + "','logo':'" + UnitUtils.getUserLogo(this) + "','userName':'" + UnitUtils.getUserName(this) + "','logo_type':'" + UnitUtils.getUserLogoType(this) + "'}";
		LogUtil.e("xuanxuan-------", userInfo);
		progressDialog = new ProgressDialog(this);
		String stri = getResources().getString(R.string.Is_sending_a_request);
		progressDialog.setMessage(stri);
		// Touches outside the dialog cannot dismiss it, so the progress dialog stays up until the
		// request finishes.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The request runs on a worker thread so the UI thread does not wait on it. Every view
		// update in it is posted back with runOnUiThread, because views may only be touched on the
		// main thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addContact(UserData.getUserid(), userInfo);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s1 = getResources().getString(R.string.send_successful);
							Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_SHORT).show();
							// This screen closes only after a successful send. After a failure it
							// stays open, so the user can try again.
							finish();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s2 = getResources().getString(R.string.Request_add_buddy_failure);
							// The exception message is appended to the failure text, for example
							// "<failure string>" followed by the message text.
							Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
