/*
 * Wraps the leave request form in its own screen and closes it when the form reports success.
 * onCreate adds UserAskforleaveFragment to leave_container and registers with EventBus. onDestroy
 * unregisters, and onEventMainThread finishes on ADDLEAVE_SUCCESS.
 */
package com.cyvenor.teacher.ui.school;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.school.leave.UserAskforleaveFragment;
import com.cyvenor.teacher.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 添加请假（从我的请假打开）：页面内容就是考勤第三个tab的请假表单 UserAskforleaveFragment，
 * 提交成功（MyEvent 2）后关闭，回到我的请假。
 */
public class AddLeaveActivity extends FragmentActivity implements View.OnClickListener {

	private final String mPageName = "AddLeaveActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_add_leave);
		MasterApplication.getInstance().addActivity(this);
		((TextView) findViewById(R.id.title_text)).setText("请假");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		// 系统回收后重建时表单fragment已由fragment manager恢复
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.leave_container, new UserAskforleaveFragment()).commit();
		}
		try {
			// Any registration error is swallowed. The form still works, but the screen would then
			// not close itself on success.
			EventBus.getDefault().register(this);
		} catch (Exception e) {

		}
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the register in onCreate, so the bus no longer holds this activity after it
		// is destroyed.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus delivers MyEvent here on the main thread; other event types are logged and ignored.
	 */
	public void onEventMainThread(MyEvent event) {
		LogUtil.e("devuser--AddLeaveActivity--onEvent--", event.getType() + "");
		switch (event.getType()) {
		case MyEvent.ADDLEAVE_SUCCESS:
			finish();
			break;
		default:
			break;
		}
	}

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
}
