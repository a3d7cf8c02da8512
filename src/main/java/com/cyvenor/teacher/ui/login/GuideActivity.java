/*
 * Decides at launch whether to show a three-page intro or move straight on. onCreate reads the
 * IS_GUIDED flag. When the flag is set, the activity forwards at once without ever setting a
 * layout. Otherwise initView builds a ViewPager over pre-inflated pages, and setPageState keeps
 * the counter and start button in step with the current page. Skip and start both write IS_GUIDED
 * and then call gotoNext, which picks MainActivity or LoginActivity from the stored login state
 * and finishes this screen.
 */
package com.cyvenor.teacher.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.SharedPreferConstants;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 引导页：启动页检查版本后打开。第一次打开时显示三页介绍，看完（或跳过）后记下 is_guided；
 * 之后直接往下走：已登录（is_online，登录时写入，退出登录时清除）进首页，否则进登录页。
 */
public class GuideActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Page name reported to MobclickAgent in onResume and onPause, so this screen is counted as
	 * its own page.
	 */
	private final String mPageName = "GuideActivity";

	/** 三页介绍的布局 */
	private static final int[] GUIDE_LAYOUTS = { R.layout.layout_guide_1,
			R.layout.layout_guide_2, R.layout.layout_guide_3 };

	private ViewPager mPager;
	private Button mStart_btn;
	private TextView mIndex_text;
	private SharedPreferUtils mSpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSpUtils = new SharedPreferUtils(this);
		// 已经看过引导页的直接进入
		if (mSpUtils.getValue(SharedPreferConstants.IS_GUIDED, false)) {
			gotoNext();
			// Returning here skips setContentView, addActivity and initView, so on this path no
			// view exists and the activity is never registered with MasterApplication.
			return;
		}
		setContentView(R.layout.activity_guide);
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
		findViewById(R.id.text_skip).setOnClickListener(this);
		mStart_btn = (Button) findViewById(R.id.button_start);
		mStart_btn.setOnClickListener(this);
		mIndex_text = (TextView) findViewById(R.id.text_index);

		// All pages are inflated once and kept in this list. The adapter only attaches and
		// detaches these same View objects, so a page keeps its state when swiped away and back.
		final ArrayList<View> pages = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < GUIDE_LAYOUTS.length; i++) {
			pages.add(inflater.inflate(GUIDE_LAYOUTS[i], null));
		}

		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setPageState(position);
			}
		});
		// onPageSelected does not fire for the initial page, so the counter and button are set by
		// hand for position 0.
		setPageState(0);
	}

	/**
	 * 最后一页才显示"立即体验"
	 */
	private void setPageState(int position) {
		// Position is zero-based, so the second page (position 1) shows "2/3", and only position 2
		// equals length - 1.
		mIndex_text.setText((position + 1) + "/" + GUIDE_LAYOUTS.length);
		mStart_btn.setVisibility(position == GUIDE_LAYOUTS.length - 1 ? View.VISIBLE
				: View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_skip:
		case R.id.button_start:
			mSpUtils.setValue(SharedPreferConstants.IS_GUIDED, true);
			gotoNext();
			break;
		default:
			break;
		}
	}

	/**
	 * 已登录进首页，否则进登录页
	 */
	private void gotoNext() {
		Intent intent;
		// Both conditions must hold: the IS_ONLINE flag alone is not enough without a non-empty
		// stored user id.
		if (mSpUtils.getValue(SharedPreferConstants.IS_ONLINE, false)
				&& !MyTextUtils.isNullorEmpty(UnitUtils.getUserId(this))) {
			intent = new Intent(this, MainActivity.class);
		} else {
			intent = new Intent(this, LoginActivity.class);
		}
		startActivity(intent);
		// finish removes this screen, so Back from the next page does not return to the guide.
		finish();
	}
}
