/*
 * Shows three attendance fragments in a ViewPager, switched by tapping three tab rows. Each row
 * has a MyOnClickListener that holds its page index. A click moves the pager and calls
 * setSearchData, which marks that tab's image and text selected and clears the other two. The
 * third tab opens only when a user mobile number is stored; otherwise bindMoible is called. The
 * history icon is shown only on the third tab and opens MyLeaveActivity.
 */
package com.cyvenor.teacher.ui.school.leave;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.ViewPagerFragmentAdapter;
import com.cyvenor.teacher.ui.school.MyLeaveActivity;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UserCheckMainActivity extends FragmentActivity implements
		View.OnClickListener {
	
	/**
	 * onResume starts and onPause ends the MobclickAgent page under this one name, so both calls
	 * must use it.
	 */
	private final String mPageName="UserCheckMainActivity";
	
	private ViewPager mPager = null;
	
	/**
	 * Pages are held in order 0, 1, 2, and these positions are the indices passed to
	 * MyOnClickListener and setSearchData.
	 */
	private ArrayList<Fragment> listFragment = new ArrayList<Fragment>();

	ImageView 
			_right_image,
			mWait_image,
			mAnswer_image,
			mAdopt_image;
	TextView
			mWait_text,
			mAnswer_text,
			mAdopt_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.check_user_layout);
		
		init();
	}
	
	@Override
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
	

	public void init() {

		((TextView) findViewById(R.id.title_text)).setText("出勤");
		findViewById(R.id.back_iamge).setOnClickListener(this);	
		_right_image=(ImageView)findViewById(R.id.right_iamge);
		_right_image.setImageResource(R.drawable.icon_histroy);
		_right_image.setOnClickListener(this);

		mWait_image = (ImageView) findViewById(R.id.m_wait_image);
		mAnswer_image = (ImageView) findViewById(R.id.m_answer_image);
		mAdopt_image = (ImageView) findViewById(R.id.m_adopt_image);
		mWait_text = (TextView) findViewById(R.id.m_wait_text);
		mAnswer_text = (TextView) findViewById(R.id.m_answer_text);
		mAdopt_text = (TextView) findViewById(R.id.m_adopt_text);
		findViewById(R.id.linear_wait).setOnClickListener(new MyOnClickListener(0));
		findViewById(R.id.linear_answer).setOnClickListener(new MyOnClickListener(1));
		findViewById(R.id.linear_adopt).setOnClickListener(new MyOnClickListener(2));
		mPager = (ViewPager) findViewById(R.id.viewpager);
		// This must come after every view lookup above, because setupPager ends in
		// setWaitTextColors, which touches _right_image and the six tab views.
		setupPager();
	}

	private void setupPager() {
		UserPointToFragment mTeacherWaitForAskFragment = new UserPointToFragment();
		UserLeaveschoolFragment mTeacherGrabWaitForAskFragment = new UserLeaveschoolFragment();
		UserAskforleaveFragment mTeacherAnswerForAskFragment = new UserAskforleaveFragment();
		listFragment.add(mTeacherWaitForAskFragment);// 添加到fragment列表当中
		listFragment.add(mTeacherGrabWaitForAskFragment);// 添加到fragment列表当中
		listFragment.add(mTeacherAnswerForAskFragment);// 添加到fragment列表当中
		
		// A limit of 3 covers every neighbour of each of the three pages, so no fragment is torn
		// down when tabs are switched.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), listFragment));
		
		// The pager opens on page 0 without animation, then tab 0 is marked selected so the
		// highlight matches the visible page.
		mPager.setCurrentItem(0, false);
		setWaitTextColors();
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			// Only index 2 is gated. With no stored mobile number (null or empty), bindMoible runs
			// and neither the page nor the highlight changes.
			if (index == 2) {
				if (MyTextUtils.isNullorEmpty(UnitUtils.getUserMobile(UserCheckMainActivity.this))) {
					UnitUtils.bindMoible(UserCheckMainActivity.this);
				} else {
					mPager.setCurrentItem(index, false);
					setSearchData(index);
				}
			} else {
				mPager.setCurrentItem(index, false);
				setSearchData(index);
			}
		}
		
		
	}

	/**
	 * Maps a page index to its highlight method; any index outside 0 to 2 leaves the tabs
	 * unchanged.
	 */
	private void setSearchData(int index) {
		switch (index) {
		case 0:
			setWaitTextColors();
			break;
		case 1:
			setAnswerColors();
			break;
		case 2:
			setAdoptColors();
			break;

		default:
			break;
		}
	}

	private void setWaitTextColors() {
		_right_image.setVisibility(View.GONE);
		mWait_image.setSelected(true);
		mWait_text.setSelected(true);
		mAnswer_image.setSelected(false);
		mAnswer_text.setSelected(false);
		mAdopt_image.setSelected(false);
		mAdopt_text.setSelected(false);
	}

	private void setAnswerColors() {
		_right_image.setVisibility(View.GONE);
		mAnswer_image.setSelected(true);
		mAnswer_text.setSelected(true);
		mWait_image.setSelected(false);
		mWait_text.setSelected(false);
		mAdopt_image.setSelected(false);
		mAdopt_text.setSelected(false);
	}

	private void setAdoptColors() {
		// Only this tab shows the history icon; the other two hide it with GONE, which also frees
		// its layout space.
		_right_image.setVisibility(View.VISIBLE);
		mAdopt_image.setSelected(true);
		mAdopt_text.setSelected(true);
		mAnswer_image.setSelected(false);
		mAnswer_text.setSelected(false);
		mWait_image.setSelected(false);
		mWait_text.setSelected(false);
	}

	@Override
	public void onClick(View v) {
		// Handles the title bar only: back closes the activity and the history icon opens
		// MyLeaveActivity. The tab rows have their own listeners.
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		case R.id.right_iamge:
			Intent intent = new Intent(UserCheckMainActivity.this, MyLeaveActivity.class);
			startActivity(intent);
			break;
		}
	}
}
