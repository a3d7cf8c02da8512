/*
 * Hosts two questionnaire tabs in a ViewPager: OnQuestionFragment at index 0 and
 * SubQuestionFragment at index 1. Tapping a tab header jumps the pager to that page without
 * animation and moves the selected state onto that tab's icon and label. The activity registers
 * itself with MasterApplication on creation and reports page start and end to MobclickAgent in
 * onResume and onPause. The back image finishes the activity.
 */
package com.cyvenor.teacher.ui.me.questionnaire;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.ViewPagerFragmentAdapter;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class QuestionnaireMainActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * This name is the page key for the MobclickAgent start and end calls, so both calls must use
	 * the same value.
	 */
	private final String mPageName = "QuestionnaireMainActivity";
	ImageView mWait_image, mAdopt_image;
	TextView mWait_text, mAdopt_text;
	private ViewPager mPager = null;
	private ArrayList<Fragment> listFragment = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionnaire_main_layout);
		// Adds this activity to the application-wide registry kept by MasterApplication.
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

		((TextView) this.findViewById(R.id.title_text)).setText("调查问卷");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		mWait_image = (ImageView) this.findViewById(R.id.m_wait_image);
		mAdopt_image = (ImageView) this.findViewById(R.id.m_adopt_image);

		mWait_text = (TextView) this.findViewById(R.id.m_wait_text);
		mAdopt_text = (TextView) this.findViewById(R.id.m_adopt_text);
		this.findViewById(R.id.linear_wait).setOnClickListener(
				new MyOnClickListener(0));
		this.findViewById(R.id.linear_adopt).setOnClickListener(
				new MyOnClickListener(1));

		mPager = (ViewPager) findViewById(R.id.viewpager);
		setupPager();
	}

	private void setupPager() {

		OnQuestionFragment mUserResolvedQuestionFragment = new OnQuestionFragment();
		SubQuestionFragment mUserOverdueQuestionFragment = new SubQuestionFragment();
		// The order of the adds fixes the pager positions: 0 is OnQuestionFragment and 1 is
		// SubQuestionFragment.
		listFragment.add(mUserResolvedQuestionFragment);
		listFragment.add(mUserOverdueQuestionFragment);

		// With a limit of 2, both fragments are kept alive when switching tabs, so each one keeps
		// its loaded list and its own mHasLoadedOnce guard.
		mPager.setOffscreenPageLimit(2);
		ViewPagerFragmentAdapter mAdapter = new ViewPagerFragmentAdapter(
				getSupportFragmentManager(), listFragment);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(0, false);
		// Page 0 is shown first, so its tab starts out selected.
		setWaitTextColors();
	}

	private void setSearchData(int index) {

		// Indexes other than 0 and 1 leave the tab highlight unchanged.
		switch (index) {
		case 0:
			setWaitTextColors();
			break;
		case 1:
			setAdoptColors();
			break;

		}
	}

	private void setWaitTextColors() {
		// The tab colors come from selected state, so each tab method sets its own pair to true
		// and the other pair to false.
		mWait_image.setSelected(true);
		mWait_text.setSelected(true);
		mAdopt_image.setSelected(false);
		mAdopt_text.setSelected(false);
	}

	private void setAdoptColors() {
		mAdopt_image.setSelected(true);
		mAdopt_text.setSelected(true);
		mWait_image.setSelected(false);
		mWait_text.setSelected(false);
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Passing false makes the jump immediate, and then the highlight is updated to match.
			mPager.setCurrentItem(index, false);
			setSearchData(index);
		}
	};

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

	void showError(String Errorinfo) {
		DialogUtils.showEnsure(QuestionnaireMainActivity.this,Errorinfo,
				null);
	}
}
