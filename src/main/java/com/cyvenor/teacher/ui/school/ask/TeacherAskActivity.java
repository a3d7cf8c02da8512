/*
 * Hosts three question-list fragments in a ViewPager behind three clickable tab headers, keeps one
 * header highlighted, and finishes on the back button. The fragments are created once and kept in
 * listFragment, whose fixed order is relied on by the casts in onEventMainThread and by the
 * per-page checks in onBackPressed. It registers with the default EventBus in onCreate and
 * unregisters in onDestroy; while registered, events of type 8 or 11 make all three lists reload.
 * MobclickAgent page and session tracking starts in onResume and ends in onPause.
 */
package com.cyvenor.teacher.ui.school.ask;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.ViewPagerFragmentAdapter;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TeacherAskActivity  extends FragmentActivity implements View.OnClickListener{
	private final String mPageName = "TeacherAskActivity";
	private ViewPager mPager = null;
	/**
	 * Order is fixed: index 0 wait, 1 grab-wait, 2 answer; onEventMainThread casts by these
	 * positions.
	 */
	private ArrayList<Fragment> listFragment = new ArrayList<Fragment>();
	ImageView mWait_image,mAnswer_image,mAdopt_image;
	TextView mWait_text,mAnswer_text,mAdopt_text;
	/**
	 * These fields hold the same instances as listFragment and are used by onBackPressed.
	 */
	TeacherWaitForAskFragment mTeacherWaitForAskFragment;
	TeacherGrabWaitForAskFragment mTeacherGrabWaitForAskFragment;
	TeacherAnswerForAskFragment mTeacherAnswerForAskFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_teacher_layout);
		init();
		// Any exception from registration is swallowed, so the activity still opens, just without
		// event-driven reloads.
		try{
			EventBus.getDefault().register(this);
		}catch (Exception e){
		}
	}
	
	
	/**
	 * With greenrobot EventBus, a method named onEventMainThread receives posted MyEvent objects
	 * on the main thread.
	 */
	public void onEventMainThread(MyEvent event) {
		// 按消息类型处理不同的业务逻辑
		LogUtil.e("刷新、、、、、、、、、、、、、、、、、", event.getType()+"");
		switch (event.getType()) {
			// Types 8 and 11 are handled identically; any other type is ignored.
			case 8:
				TeacherWaitForAskFragment mTeacherWaitForAskFragment = (TeacherWaitForAskFragment) listFragment.get(0);
				TeacherGrabWaitForAskFragment mTeacherGrabWaitForAskFragment = (TeacherGrabWaitForAskFragment) listFragment.get(1);
				TeacherAnswerForAskFragment mTeacherAnswerForAskFragment = (TeacherAnswerForAskFragment) listFragment.get(2);
				LogUtil.e("xuanxuan------", mTeacherWaitForAskFragment.linear_noData.getVisibility()+"***");
				LogUtil.e("xuanxuan------", "0***");
				// With the no-data panel visible, isGetData reports busy and the pull-down handler
				// would only close the indicator, so refresh() requests page one directly;
				// otherwise setRefreshing(true) starts the list's refresh, which the library
				// passes to the fragment's pull-down listener.
				if(mTeacherWaitForAskFragment.linear_noData.getVisibility()==View.VISIBLE){
					mTeacherWaitForAskFragment.refresh();
				}else{
					mTeacherWaitForAskFragment.mListview.setRefreshing(true);
				}
				if(mTeacherAnswerForAskFragment.linear_noData.getVisibility()==View.VISIBLE){
					mTeacherAnswerForAskFragment.refresh();
				}else{
					mTeacherAnswerForAskFragment.mListview.setRefreshing(true);
				}
				if(mTeacherGrabWaitForAskFragment.linear_noData.getVisibility()==View.VISIBLE){
					mTeacherGrabWaitForAskFragment.refresh();
				}else{
					mTeacherGrabWaitForAskFragment.mListview.setRefreshing(true);
				}
				break;
			// Same per-fragment reload as type 8.
			case 11:
				TeacherWaitForAskFragment mTeacherWaitForAskFragment11 = (TeacherWaitForAskFragment) listFragment.get(0);
				TeacherGrabWaitForAskFragment mTeacherGrabWaitForAskFragment11 = (TeacherGrabWaitForAskFragment) listFragment.get(1);
				TeacherAnswerForAskFragment mTeacherAnswerForAskFragment11 = (TeacherAnswerForAskFragment) listFragment.get(2);
				LogUtil.e("xuanxuan------", mTeacherWaitForAskFragment11.linear_noData.getVisibility()+"***");
				LogUtil.e("xuanxuan------", "0***");
				if(mTeacherWaitForAskFragment11.linear_noData.getVisibility()==View.VISIBLE){
					mTeacherWaitForAskFragment11.refresh();
				}else{
					mTeacherWaitForAskFragment11.mListview.setRefreshing(true);
				}
				if(mTeacherAnswerForAskFragment11.linear_noData.getVisibility()==View.VISIBLE){
					mTeacherAnswerForAskFragment11.refresh();
				}else{
					mTeacherAnswerForAskFragment11.mListview.setRefreshing(true);
				}
				if(mTeacherGrabWaitForAskFragment11.linear_noData.getVisibility()==View.VISIBLE){
					mTeacherGrabWaitForAskFragment11.refresh();
				}else{
					mTeacherGrabWaitForAskFragment11.mListview.setRefreshing(true);
				}
				break;
			default:
				break;
		}	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause in onPause so each visit is counted once.
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no event reaches the activity after teardown.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void init() {
		((TextView) findViewById(R.id.title_text)).setText("问一问");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		
		mWait_image = (ImageView) findViewById(R.id.m_wait_image);
		mAnswer_image = (ImageView) findViewById(R.id.m_answer_image);
		mAdopt_image = (ImageView) findViewById(R.id.m_adopt_image);
		
		mWait_text = (TextView) findViewById(R.id.m_wait_text);
		mAnswer_text = (TextView) findViewById(R.id.m_answer_text);
		mAdopt_text = (TextView) findViewById(R.id.m_adopt_text);
		
		// Header indices match page positions in listFragment.
		findViewById(R.id.linear_wait).setOnClickListener(new MyOnClickListener(0));
		findViewById(R.id.linear_answer).setOnClickListener(new MyOnClickListener(1));
		findViewById(R.id.linear_adopt).setOnClickListener(new MyOnClickListener(2));
		mPager = (ViewPager)findViewById(R.id.viewpager);
		
		setupPager();
	}
	
	private void setupPager(){
		mTeacherWaitForAskFragment = new TeacherWaitForAskFragment();
		mTeacherGrabWaitForAskFragment = new TeacherGrabWaitForAskFragment();
		mTeacherAnswerForAskFragment = new TeacherAnswerForAskFragment();
		
		listFragment.add(mTeacherWaitForAskFragment);
		listFragment.add(mTeacherGrabWaitForAskFragment);
		listFragment.add(mTeacherAnswerForAskFragment);
		
		// A limit of 3 keeps all three pages built, so their lists and adapters can be reached
		// from any tab.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(),listFragment));
		// Opens on page 0 without animation; the highlight below is set to match.
		mPager.setCurrentItem(0, false);
		
		setWaitTextColors();
	}
	
	/**
	 * Tab header click handler bound to one page index: jumps to that page without animation and
	 * moves the highlight.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index, false);
			setSearchData(index);
		}
	}
	/**
	 * Only updates which header is shown selected; indexes outside 0–2 change nothing.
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
	
	//切换到待答页面颜色
	private void setWaitTextColors(){
		// Exactly one header's image and text are selected at a time; the views' state lists
		// decide how selection looks.
		mWait_image.setSelected(true);
		mWait_text.setSelected(true);
		mAnswer_image.setSelected(false);
		mAnswer_text.setSelected(false);
		mAdopt_image.setSelected(false);
		mAdopt_text.setSelected(false);
	}
	
	//切换到已答页面颜色
	private void setAnswerColors(){
		mAnswer_image.setSelected(true);
		mAnswer_text.setSelected(true);
		mWait_image.setSelected(false);
		mWait_text.setSelected(false);
		mAdopt_image.setSelected(false);
		mAdopt_text.setSelected(false);
	}
	
	//切换到已采纳页面颜色
	private void setAdoptColors(){
		mAdopt_image.setSelected(true);
		mAdopt_text.setSelected(true);
		mAnswer_image.setSelected(false);
		mAnswer_text.setSelected(false);
		mWait_image.setSelected(false);
		mWait_text.setSelected(false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image in the title bar closes the activity.
		case R.id.back_iamge:		//返回
			finish();
			break;

		}
		
	}
	
	@Override
	public void onBackPressed() {
		// On each page, an open image preview popup in that fragment's adapter is dismissed first;
		// only when none is showing does back finish the activity.
		if(mPager.getCurrentItem()==0){
			if (mTeacherWaitForAskFragment.mAdapter.mPopupWindow_Image_Scan != null
					&& mTeacherWaitForAskFragment.mAdapter.mPopupWindow_Image_Scan.isShowing()) {
				mTeacherWaitForAskFragment.mAdapter.mPopupWindow_Image_Scan.dismiss();
			}else{
				finish();
			}
		}else if(mPager.getCurrentItem()==1){
			if (mTeacherGrabWaitForAskFragment.mAdapter.mPopupWindow_Image_Scan != null
					&& mTeacherGrabWaitForAskFragment.mAdapter.mPopupWindow_Image_Scan.isShowing()) {
				mTeacherGrabWaitForAskFragment.mAdapter.mPopupWindow_Image_Scan.dismiss();
			}else{
				finish();
			}
		}else if(mPager.getCurrentItem()==2){
			if (mTeacherAnswerForAskFragment.mAdapter.mPopupWindow_Image_Scan != null
					&& mTeacherAnswerForAskFragment.mAdapter.mPopupWindow_Image_Scan.isShowing()) {
				mTeacherAnswerForAskFragment.mAdapter.mPopupWindow_Image_Scan.dismiss();
			}else{
				finish();
			}
		}
	}
}
