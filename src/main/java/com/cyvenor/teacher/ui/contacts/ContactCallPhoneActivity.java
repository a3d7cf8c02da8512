/*
 * Shows the contact passed in the launching intent with an avatar, name and a looping animation,
 * and starts AddCallByIdAsync with the signed-in user's id and mobile and the contact's number.
 * The task reports back through onAddCallByIdComplete. On success it starts TimerHandler, which
 * ticks once per second and then closes the screen. On failure a confirm dialog closes the screen
 * when it is dismissed. The cancel button closes the screen at any time, and analytics page
 * tracking is opened in onResume and closed in onPause.
 */
package com.cyvenor.teacher.ui.contacts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.model.ContactData;
import com.cyvenor.teacher.task.AddCallByIdAsync;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

public class ContactCallPhoneActivity extends FragmentActivity implements View.OnClickListener, AddCallByIdAsync.OnAddCallByIdListener {
	/**
	 * The same name goes to onPageStart and onPageEnd, so the analytics start and end calls for
	 * this page pair up.
	 */
	private final String mPageName = "ContactCallPhoneActivity";
	CircleImageView mUser_image;
	TextView mUser_logo_text;
	TextView mUser_name;
	ImageView micImage;
	ContactData mContactData = null;
	/**
	 * Built during construction on the main thread, so this no-argument Handler runs its messages
	 * on the main looper and can call finish directly.
	 */
	TimerHandler mHandler = new TimerHandler(this);
	DisplayImageOptions mUseroptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.user_img)
			.showImageForEmptyUri(R.drawable.user_img).cacheInMemory().cacheOnDisc().build();

	/**
	 * The contact sits inside a nested Bundle under "userinfo", with the key "data". onCreate
	 * reads these same two keys, so a rename must change both places.
	 */
	public static Intent getIntent(Context mContext, ContactData data) {
		Intent mIntent = new Intent(mContext, ContactCallPhoneActivity.class);
		Bundle bu = new Bundle();
		bu.putSerializable("data", data);
		mIntent.putExtra("userinfo", bu);
		return mIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_call_layout);
		Bundle bu = getIntent().getBundleExtra("userinfo");
		// If the "userinfo" bundle is missing, bu is null and this line throws. A missing "data"
		// entry only leaves mContactData null, which setData skips.
		mContactData = (ContactData) bu.getSerializable("data");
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
		findViewById(R.id.cancle_image_view).setOnClickListener(this);
		mUser_image = (CircleImageView) findViewById(R.id.user_image);
		mUser_logo_text = (TextView) findViewById(R.id.user_name_text);
		mUser_name = (TextView) findViewById(R.id.user_name);
		micImage = (ImageView) findViewById(R.id.image_call_view);
		setData();
	}

	private void setData() {
		if (mContactData != null) {
			ImageLoader.getInstance().displayImage("http://images.example/", mUser_image, mUseroptions);
			mUser_name.setText(mContactData.getName());
			// The badge shows the last two characters of the name: "ABCD" becomes "CD". A name of
			// one character, or an empty or null name, is shown as it is.
			if (!MyTextUtils.isNullorEmpty(mContactData.getName()) && mContactData.getName().length() >= 2) {
				mUser_logo_text.setText(mContactData.getName().substring(mContactData.getName().length() - 2));
			} else
				mUser_logo_text.setText(mContactData.getName());
			if (!MyTextUtils.isNullorEmpty(mContactData.getNumber())) {// 拨打电话
				AddCallByIdAsync AddCallById_Async = new AddCallByIdAsync(getSupportFragmentManager(), this, this);
				// The positional order the task expects is caller id, caller mobile, a fixed "0",
				// then the number to dial.
				String[] str = { UnitUtils.getUserId(this), UnitUtils.getUserMobile(this), "0", mContactData.getNumber() };
				AddCallById_Async.execute(str);
			}
		}
		// The animation starts even when no contact was passed.
		recodingAnimation();
	}

	public void recodingAnimation() {
		// The resource must be an animation-list, so that getDrawable returns an
		// AnimationDrawable; any other drawable makes the cast below fail.
		micImage.setImageResource(R.anim.recoding_image_animation);
		AnimationDrawable anim = (AnimationDrawable) micImage.getDrawable();
		anim.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_image_view:
			finish();
			break;
		default:
			break;
		}
	}

	// Finishes the host activity about ten seconds after MSG_WHAT_START.
	private static class TimerHandler extends Handler {
		/**
		 * MSG_WHAT_START only schedules the first tick. MSG_WHAT_UPDATE is the repeating
		 * one-second tick.
		 */
		public static final int MSG_WHAT_START = 0X01;
		public static final int MSG_WHAT_UPDATE = MSG_WHAT_START + 1;
		private ContactCallPhoneActivity mHost = null;
		/**
		 * Counts the ticks left. Starting at 10, ticks one to nine lower it to 1 and schedule
		 * another tick. The tenth tick, about ten seconds after START, finds 1 and finishes the
		 * host.
		 */
		private int mCount = 10;

		public TimerHandler(ContactCallPhoneActivity host) {
			super();
			mHost = host;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_START: {
				Message message = new Message();
				message.what = MSG_WHAT_UPDATE;
				// The first tick arrives one second after START, so the countdown runs a full
				// second before it changes anything.
				sendMessageDelayed(message, 1 * 1000);
			}
				break;
			case MSG_WHAT_UPDATE:
				if (mCount > 1) {
					mCount -= 1;
					Message message = new Message();
					message.what = MSG_WHAT_UPDATE;
					sendMessageDelayed(message, 1 * 1000);
				} else {
					// The count is never reset, so this handler's countdown is used only once.
					mHost.finish();
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

	@Override
	public void onAddCallByIdComplete(int result, String errorinfo) {
		// 0 获取成功，1获取失败
		if (result == 0) {
			// Starts the countdown only after the task reports success.
			mHandler.sendEmptyMessage(TimerHandler.MSG_WHAT_START);
		} else {
			// Closing the screen is tied to the dialog's confirm button, so the error stays
			// visible until the user acknowledges it.
			DialogUtils.showEnsure(this, errorinfo, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		}
	}

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
}
