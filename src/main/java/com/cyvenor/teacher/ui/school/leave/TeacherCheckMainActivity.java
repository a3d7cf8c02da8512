/*
 * Hosts the teacher's three attendance pages in a ViewPager with a tab row above it. init binds
 * the tab views and their click listeners, then setupPager adds the fragments in tab order. Both
 * swiping and tab taps end in setTabColors, which marks exactly one tab as current.
 */
package com.cyvenor.teacher.ui.school.leave;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.ViewPagerFragmentAdapter;
import com.cyvenor.teacher.ui.MasterApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 老师考勤：三个tab，点到（TeacherPointToFragment）、放学（TeacherLeaveschoolFragment）、
 * 请假（TeacherLeaveManageFragment，班级的请假条）。与家长的 UserCheckMainActivity 对应。
 */
public class TeacherCheckMainActivity extends FragmentActivity implements
		View.OnClickListener {

	private final String mPageName = "TeacherCheckMainActivity";

	private ViewPager mPager = null;

	private ArrayList<Fragment> listFragment = new ArrayList<Fragment>();

	/**
	 * Tab texts and underlines in the same order as the pages: index 0, 1, 2.
	 */
	TextView mWait_text, mAnswer_text, mAdopt_text;
	View mWait_line, mAnswer_line, mAdopt_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_teacher_layout);
		MasterApplication.getInstance().addActivity(this);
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
		((TextView) findViewById(R.id.title_text)).setText("考勤");
		findViewById(R.id.back_iamge).setOnClickListener(this);

		mWait_text = (TextView) findViewById(R.id.m_wait_text);
		mAnswer_text = (TextView) findViewById(R.id.m_answer_text);
		mAdopt_text = (TextView) findViewById(R.id.m_adopt_text);
		mWait_line = findViewById(R.id.m_wait_line);
		mAnswer_line = findViewById(R.id.m_answer_line);
		mAdopt_line = findViewById(R.id.m_adopt_line);
		// The index given to each listener is the page number in listFragment; both orders must
		// change together.
		findViewById(R.id.linear_wait).setOnClickListener(new MyOnClickListener(0));
		findViewById(R.id.linear_answer).setOnClickListener(new MyOnClickListener(1));
		findViewById(R.id.linear_adopt).setOnClickListener(new MyOnClickListener(2));
		mPager = (ViewPager) findViewById(R.id.viewpager);
		setupPager();
	}

	private void setupPager() {
		TeacherPointToFragment mPointToFragment = new TeacherPointToFragment();
		TeacherLeaveschoolFragment mLeaveschoolFragment = new TeacherLeaveschoolFragment();
		TeacherLeaveManageFragment mLeaveManageFragment = new TeacherLeaveManageFragment();
		// 顺序就是页码，与tab的0、1、2对应
		listFragment.add(mPointToFragment);
		listFragment.add(mLeaveschoolFragment);
		listFragment.add(mLeaveManageFragment);

		// With three pages, a limit of 3 keeps every other page alive, so fragments are not torn
		// down when switching tabs.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), listFragment));
		// Swipes update the tabs here. Tab taps also call setTabColors directly, which covers a
		// tap on the tab already shown, where the page does not change.
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTabColors(position);
			}
		});
		// The initial page does not trigger onPageSelected, so the first tab is marked by hand.
		mPager.setCurrentItem(0, false);
		setTabColors(0);
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index, false);
			setTabColors(index);
		}
	}

	/**
	 * 只有当前tab的文字和下划线是选中状态
	 */
	private void setTabColors(int index) {
		// Both arrays must stay in tab order. An index outside 0–2 leaves every tab unselected
		// with hidden underlines.
		TextView[] texts = { mWait_text, mAnswer_text, mAdopt_text };
		View[] lines = { mWait_line, mAnswer_line, mAdopt_line };
		for (int i = 0; i < texts.length; i++) {
			boolean selected = i == index;
			texts[i].setSelected(selected);
			texts[i].setTextColor(getResources().getColor(
					selected ? R.color.title_bg_lanse2 : R.color.gray_3));
			lines[i].setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		}
	}
}
