/*
 * Shows the signed-in user's QR business card. initView reads the avatar, name, logo type and user
 * id through UnitUtils, fills the header views, and draws a QR bitmap of a download link ending in
 * the user id. The only click handled is the back image, which finishes the activity. onResume and
 * onPause bracket the page for MobclickAgent analytics under mPageName.
 */
package com.cyvenor.teacher.ui.me.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.utils.ZxingBitmapView;
import com.cyvenor.teacher.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

public class MyBarCodeActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Passed to both MobclickAgent.onPageStart and onPageEnd, so the start and end events carry
	 * the same page name.
	 */
	private final String mPageName = "MyBarCodeActivity";
	private ImageView img_mybarcode;// 二维码图片
	TextView mUser_logo_text, mUser_name;
	CircleImageView mUser_image;
	/**
	 * While the avatar loads, and when the logo URI is empty, user_img is shown; loaded images are
	 * cached in memory and on disc.
	 */
	DisplayImageOptions mUseroptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.user_img)
			.showImageForEmptyUri(R.drawable.user_img).cacheInMemory()
			.cacheOnDisc().build();

	/**
	 * Used by PersonalDataActivity's barcode row. It adds no extras, because this page reads
	 * everything it shows from UnitUtils.
	 */
	public static Intent getIntent(Context mContext) {
		Intent mIntent = new Intent(mContext, MyBarCodeActivity.class);
		return mIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_barcode_layout);
		// Registers this activity with the application's activity list before any view is filled.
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
		((TextView) findViewById(R.id.title_text)).setText("二维码名片");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		mUser_image = (CircleImageView) findViewById(R.id.user_image);

		mUser_logo_text = (TextView) findViewById(R.id.user_name_text);
		mUser_name = (TextView) findViewById(R.id.user_name);
		ImageLoader.getInstance().displayImage(UnitUtils.getUserLogo(this),
				mUser_image, mUseroptions);
		mUser_name.setText(UnitUtils.getUserName(this));
		// With logo type "0", the circle text shows the last two characters of the name, so "张小明"
		// gives "小明". An empty name, or one shorter than two characters, is shown whole, which
		// keeps the substring start from going negative. Any other logo type clears the text.
		if (!MyTextUtils.isNullorEmpty(UnitUtils.getUserLogoType(this))
				&& UnitUtils.getUserLogoType(this).equals("0")) {
			if (MyTextUtils.isNullorEmpty(UnitUtils.getUserName(this))
					|| UnitUtils.getUserName(this).length() < 2) {
				mUser_logo_text.setText(UnitUtils.getUserName(this));
			} else {
				mUser_logo_text.setText(UnitUtils.getUserName(this).substring(
						UnitUtils.getUserName(this).length() - 2));
			}
		} else {
			mUser_logo_text.setText("");
		}

		img_mybarcode = (ImageView) findViewById(R.id.img_mybarcode);
		// getCodeImg is called twice with the same text, once as a null check and once for the
		// bitmap. A null result shows a toast instead of setting an image.
		if (ZxingBitmapView.getCodeImg(
				this,
				"http://admin.example/DownloadAPP.aspx?" + "<**>yh"
						+ UnitUtils.getUserId(this)) != null) {
			img_mybarcode
					.setImageBitmap(ZxingBitmapView.getCodeImg(this,
							"http://admin.example/DownloadAPP.aspx?" + "<**>yh"
									+ UnitUtils.getUserId(this)));
		} else {
			Toast.makeText(MyBarCodeActivity.this, "Id can not be empty",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Only back_iamge has this activity as its click listener, so the default branch does
		// nothing.
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;

		default:
			break;
		}

	}
}
