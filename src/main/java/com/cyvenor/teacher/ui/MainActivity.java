/*
 * Home screen that keeps three tab fragments in one container, each found again after recreation
 * by its tag in TAGS. Only one fragment is shown at a time; tab clicks hide the current one and
 * show the chosen one. The current index is saved in the instance state. An identity change, from
 * the chooser dialog or a SWITCH_SUCCESS event, replaces all three fragments. The change runs
 * right away when the activity is resumed. Otherwise it waits in mNeedRebuild until
 * onResumeFragments, because fragment transactions committed after state is saved throw
 * IllegalStateException.
 */
package com.cyvenor.teacher.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.view.ChooseTeacherOrUser;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 首页：底部三个tab（学校 / 动态 / 我的），分别是 EaseSchoolFragment、DynamicFragment、MeFragment。
 * 三个fragment都按当前身份（老师"1" / 家长"2"）建立界面，所以切换身份（MyEvent 1）后重新建立三个tab。
 * 身份既不是"1"也不是"2"时（如刚注册的账号），先弹出 ChooseTeacherOrUser 选择身份。
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		ChooseTeacherOrUser.OnChooseTeacherOrUserSubListener {

	private final String mPageName = "MainActivity";

	/** fragment的tag，恢复状态时按tag找回已有的fragment */
	private static final String[] TAGS = { "school", "dynamic", "me" };

	/**
	 * Both arrays are indexed 0 school, 1 dynamic, 2 me, the same order as TAGS.
	 */
	private Button[] mTabs;
	private Fragment[] fragments;

	/** 当前显示的tab */
	private int currentTabIndex = 0;

	/** 切换身份的事件在本页不可见时到达，回到本页时再重建tab */
	private boolean mNeedRebuild = false;

	/**
	 * True between onResume and onPause; onIdentityChanged uses it to decide whether to rebuild
	 * now or later.
	 */
	private boolean mIsResumed = false;

	private ChooseTeacherOrUser mChooseDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MasterApplication.getInstance().addActivity(this);
		if (savedInstanceState != null) {
			// Restores the tab shown before the activity was recreated, for example 2 to return to
			// "me".
			currentTabIndex = savedInstanceState.getInt("currentTabIndex", 0);
		}
		initView();
		initFragments();
		// A registration failure is swallowed, so the screen still opens, but SWITCH_SUCCESS
		// events would then not reach onEventMainThread.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {

		}
		// Runs after the fragments are added, so the chooser dialog appears above the existing
		// tabs.
		chooseIdentity();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved here and read back in onCreate, so initFragments shows the same tab after the
		// activity is recreated.
		outState.putInt("currentTabIndex", currentTabIndex);
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsResumed = true;
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// 在这里提交fragment事务是安全的（状态已恢复）
		if (mNeedRebuild) {
			mNeedRebuild = false;
			rebuildTabs();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mIsResumed = false;
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the register call in onCreate. The open chooser dialog is dismissed as well,
		// so it is not left attached to a destroyed activity.
		EventBus.getDefault().unregister(this);
		if (mChooseDialog != null && mChooseDialog.isShowing()) {
			mChooseDialog.dismiss();
		}
	}

	private void initView() {
		mTabs = new Button[3];
		mTabs[0] = (Button) findViewById(R.id.btn_school);
		mTabs[1] = (Button) findViewById(R.id.btn_dynamic);
		mTabs[2] = (Button) findViewById(R.id.btn_me);
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setOnClickListener(this);
		}
	}

	/**
	 * 建立三个tab；activity被系统回收后重建时，用fragment manager已恢复的fragment
	 */
	private void initFragments() {
		FragmentManager fm = getSupportFragmentManager();
		fragments = new Fragment[3];
		for (int i = 0; i < TAGS.length; i++) {
			// After recreation the fragment manager has already restored the fragments, so
			// creating them again would stack duplicates in the container.
			fragments[i] = fm.findFragmentByTag(TAGS[i]);
		}
		FragmentTransaction trx = fm.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// Only missing fragments are created. On a fresh start all three are new; after
			// recreation usually none are.
			if (fragments[i] == null) {
				fragments[i] = newFragment(i);
				trx.add(R.id.fragment_container, fragments[i], TAGS[i]);
			}
		}
		// Every fragment is shown or hidden explicitly, so restored fragments match the restored
		// index. For example, with index 1, school and me are hidden.
		for (int i = 0; i < fragments.length; i++) {
			if (i == currentTabIndex) {
				trx.show(fragments[i]);
			} else {
				trx.hide(fragments[i]);
			}
		}
		trx.commit();
		setTabSelected(currentTabIndex);
	}

	private Fragment newFragment(int index) {
		switch (index) {
		case 0:
			return new EaseSchoolFragment();
		case 1:
			return new DynamicFragment();
		default:
			// Any index other than 0 or 1 gets the "me" fragment.
			return new MeFragment();
		}
	}

	/**
	 * 身份变了：去掉三个旧的fragment，按新身份重新建立，仍停在当前tab
	 */
	private void rebuildTabs() {
		LogUtil.e("devuser--MainActivity--rebuildTabs--", UnitUtils.getisTeacheroruser(this));
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction trx = fm.beginTransaction();
		// Old fragments are removed and new ones added in the same transaction, so no frame shows
		// both sets, and the TAGS stay unique for the next lookup.
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null) {
				trx.remove(fragments[i]);
			}
		}
		for (int i = 0; i < fragments.length; i++) {
			fragments[i] = newFragment(i);
			trx.add(R.id.fragment_container, fragments[i], TAGS[i]);
			// Newly added fragments are visible by default, so every one except the current tab
			// must be hidden.
			if (i != currentTabIndex) {
				trx.hide(fragments[i]);
			}
		}
		trx.commit();
		setTabSelected(currentTabIndex);
	}

	@Override
	public void onClick(View v) {
		// Starts at the current index, so a view other than the three tabs leaves the tab
		// unchanged.
		int index = currentTabIndex;
		switch (v.getId()) {
		case R.id.btn_school:
			index = 0;
			break;
		case R.id.btn_dynamic:
			index = 1;
			break;
		case R.id.btn_me:
			index = 2;
			break;
		default:
			break;
		}
		showTab(index);
	}

	private void showTab(int index) {
		// Clicking the tab that is already shown commits no transaction; only the button highlight
		// is set again.
		if (index != currentTabIndex) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			trx.show(fragments[index]);
			trx.commit();
			currentTabIndex = index;
		}
		setTabSelected(index);
	}

	private void setTabSelected(int index) {
		for (int i = 0; i < mTabs.length; i++) {
			boolean selected = i == index;
			mTabs[i].setSelected(selected);
			// The selected tab gets title_bg_lanse2 and the others gray_3.
			mTabs[i].setTextColor(getResources().getColor(
					selected ? R.color.title_bg_lanse2 : R.color.gray_3));
		}
	}

	/**
	 * 没有确定身份（既不是老师"1"也不是家长"2"）时让用户选择
	 */
	private void chooseIdentity() {
		// Any value other than "1" or "2", for example the value of a freshly registered account,
		// opens the chooser.
		String type = UnitUtils.getisTeacheroruser(this);
		if (!type.equals("1") && !type.equals("2")) {
			mChooseDialog = new ChooseTeacherOrUser(getSupportFragmentManager(), this, this);
			// Not cancelable, so the user cannot reach the tabs without picking an identity.
			mChooseDialog.setCancelable(false);
			mChooseDialog.show();
		}
	}

	@Override
	public void onChooseTeacherOrUserSubComplete(int statu) {
		// 身份已保存（0老师，1家长），按新身份重建tab
		onIdentityChanged();
	}

	/**
	 * EventBus calls this on the main thread because of the onEventMainThread name, so the
	 * fragment work inside is allowed.
	 */
	public void onEventMainThread(MyEvent event) {
		LogUtil.e("devuser--MainActivity--onEvent--", event.getType() + "");
		switch (event.getType()) {
		case MyEvent.SWITCH_SUCCESS:
			onIdentityChanged();
			break;
		default:
			break;
		}
	}

	private void onIdentityChanged() {
		if (mIsResumed) {
			// Resumed: the transaction can be committed safely now. Otherwise the rebuild is
			// deferred to onResumeFragments.
			rebuildTabs();
		} else {
			mNeedRebuild = true;
		}
	}
}
