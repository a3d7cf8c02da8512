/*
 * Shows a calling screen for another user: the callee's avatar, name and an animation, while an
 * async task records the call with the caller's and callee's ids and mobiles. On success the task
 * callback starts TimerHandler, which closes the screen after about ten seconds. On failure, a
 * dialog closes the screen when confirmed. The cancel button closes it at any time.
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
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.task.AddCallAsync;
import com.cyvenor.teacher.task.AddCallAsync.OnAddCallListener;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

/**
 *  呼叫页面
 */
public class ContactCallActivity extends FragmentActivity implements
		OnClickListener , OnAddCallListener {
	CircleImageView mUser_image;
	TextView mUser_logo_text;
	TextView mUser_name;
	ImageView micImage;

	/** 页面名称 **/
	private final String mPageName = "ContactCallActivity";

	UserInfo mUserData = null;
	DisplayImageOptions mUseroptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.user_img)
		.showImageForEmptyUri(R.drawable.user_img).cacheInMemory().cacheOnDisc()
		.build();
	/**
	 * Counts down once the call is recorded and then finishes this activity, which it keeps as its
	 * host.
	 */
	TimerHandler mHandler = new TimerHandler(this);

	/**
	 * The keys "userinfo" and "data" must match those onCreate reads back.
	 */
	public static Intent getIntent(Context mContext, UserInfo data) {
		Intent mIntent = new Intent(mContext, ContactCallActivity.class);
		Bundle bu = new Bundle();
		bu.putSerializable("data", data);
		mIntent.putExtra("userinfo", bu);
		return mIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_call_layout);
		mUserData = (UserInfo) getIntent().getBundleExtra("userinfo").getSerializable("data");
		
		initView();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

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
		if (mUserData != null) {
			ImageLoader.getInstance().displayImage(
					"http://files.example/" + mUserData.getLogo(), mUser_image,
					mUseroptions);
			mUser_name.setText(mUserData.getUsername());

			// headimage

			if (!MyTextUtils.isNullorEmpty(mUserData.getLogotype())
					&& mUserData.getLogotype().equals("0")) {
				if (!MyTextUtils.isNullorEmpty(mUserData.getUsername())
						&& mUserData.getUsername().length() >= 2) {
					mUser_logo_text.setText(mUserData.getUsername().substring(mUserData.getUsername().length() - 2));

				} else {
					mUser_logo_text.setText(mUserData.getUsername());
				}

			} else {
				mUser_logo_text.setText("");
			}
			
			// The call is recorded only when the callee has both a user id and a mobile; otherwise
			// the screen just animates and stays until cancelled.
			if (!MyTextUtils.isNullorEmpty(mUserData.getUserid())
					&& !MyTextUtils.isNullorEmpty(mUserData.getMobile())) {
				AddCallAsync task = new AddCallAsync(getSupportFragmentManager(), this, this);
				task.execute(new String []{UnitUtils.getUserId(this),UnitUtils.getUserMobile(this),
						mUserData.getUserid() , mUserData.getMobile()}) ;
				
			}
			
		}
		// Runs even without user data, so the animation starts in every case.
		recodingAnimation();
	}
	
	
	public void recodingAnimation() {
		// The animation resource yields an AnimationDrawable, which must be started explicitly to
		// play.
		micImage.setImageResource(R.anim.recoding_image_animation);
		AnimationDrawable anim = (AnimationDrawable) micImage.getDrawable();
		anim.start();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View) 点击事件
	 */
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
	
	@Override
	public void onAddCallComplete(int result, String errorinfo) {
		if (result == 0) {
			// Starts the countdown; apart from cancel, this is the only path that closes the
			// screen after success.
			mHandler.sendEmptyMessage(TimerHandler.MSG_WHAT_START);
		} else {
			DialogUtils.showEnsure(this, errorinfo, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		} 
		
	}
	
	
	void showError(String str) {
		DialogUtils.showEnsure(this, str,  null);
	}

	private static class TimerHandler extends Handler {
		public static final int MSG_WHAT_START = 1;
		public static final int MSG_WHAT_UPDATE = 2;

		/**
		 * Remaining ticks. START posts the first update at 1 s, updates from 1 s to 9 s take the
		 * count from 10 down to 1, and the update at 10 s finishes the host.
		 */
		private int mCount = 10;

		private ContactCallActivity mHost;

		public TimerHandler(ContactCallActivity host) {
			mHost = host;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_START: {
				Message message = new Message();
				message.what = MSG_WHAT_UPDATE;
				// Each tick is a new message posted one second later on this handler, so the
				// countdown needs no separate timer.
				sendMessageDelayed(message, 1000);
				break;
			}
			case MSG_WHAT_UPDATE:{
				
				if (mCount > 1) {
					mCount--;
					Message message = new Message();
					message.what = MSG_WHAT_UPDATE;
					sendMessageDelayed(message, 1000);
				} else {
					mHost.finish();
				}
				break;
			}
			default: {
				super.handleMessage(msg);
			}
			}
		}
	}
}
