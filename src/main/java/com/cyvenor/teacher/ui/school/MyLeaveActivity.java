/*
 * Lists the current student's leave records, 20 a page, in a pull-to-refresh list, and opens a
 * detail popup for a tapped record. refresh checks the stored has-student flag and student id.
 * With no id it fetches the parent's students, stores the first one and continues in
 * onGetParentStrudentsListComplete; with an id it requests leave page 1 directly. mType_student
 * records which follow-up that student lookup takes, either loading leaves or opening the
 * add-leave screen. Leave replies go to onGetLeaveByStudentComplete, which replaces or appends
 * rows, and the three status panels lock out pulls while any is visible.
 */
package com.cyvenor.teacher.ui.school;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvenor.teacher.adapter.MyLeaveAdapter;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.model.LeaveInfo;
import com.cyvenor.teacher.model.UserStudentsManagementData;
import com.cyvenor.teacher.popupwindow.PopupWindow_LeaveDetail;
import com.cyvenor.teacher.task.GetLeaveByStudentAsync;
import com.cyvenor.teacher.task.GetParentStrudentsListAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.me.user.UserTiShiCreateStudentsActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MyLeaveActivity extends FragmentActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		GetLeaveByStudentAsync.OnGetLeaveByStudentSubListener,GetParentStrudentsListAsync.OnGetParentStrudentsListListener {
	private final String mPageName = "MyLeaveActivity";

	private TextView mTitle_text;

	/**
	 * One popup instance is reused for every tapped record.
	 */
	PopupWindow_LeaveDetail mPopupWindow_LeaveDetail;

	private LinearLayout linear_erro, linear_noData, linear_loading;

	/**
	 * Set to "0" by refresh(true) and to the last record's class id after a non-empty page;
	 * pull-up restarts at page 1 when it is null.
	 */
	private String mLastPostID;

	/**
	 * 下拉刷新的控件
	 */
	PullToRefreshListView mListview;

	/**
	 * listview的适配器
	 */
	MyLeaveAdapter mAdapter;

	/**
	 * 是否是第一次加载数据
	 */
	private boolean isFirstLoding = true;

	/**
	 * Sent as the page size; the pull-up page arithmetic uses a literal 20, so the two must match.
	 */
	String mPageSize = "20";

	ArrayList<LeaveInfo> mLeaveInfo=new ArrayList<LeaveInfo>();
	/**
	 * Selects the follow-up after a student lookup: 1 (set by refresh) loads leaves, 2 (set by the
	 * right title button) opens AddLeaveActivity, and the starting 0 does neither.
	 */
	int mType_student = 0;
	/**
	 * Holds the first student of the last non-empty student list.
	 */
	UserStudentsManagementData mTeacherManagementStudentsData =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_my_leave);

		MasterApplication.getInstance().addActivity(this);
		initView();
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}

	private void initView() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_text.setText(R.string.school_myleave_title);

		findViewById(R.id.back_iamge).setOnClickListener(this);
		// The right title text starts the add-leave flow with a fresh student lookup.
		findViewById(R.id.right_text).setOnClickListener(this);
		mPopupWindow_LeaveDetail = new PopupWindow_LeaveDetail(this);
		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				refresh(true);
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);

		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(this);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The -1 skips the list's leading header row; the popup is centred over R.id.main
				// and then given the record.
				LeaveInfo mLeaveInfo = mAdapter
						.getItem(position - 1);
				mPopupWindow_LeaveDetail.showAtLocation((View) 
						findViewById(R.id.main), Gravity.CENTER, 0, 0);
				mPopupWindow_LeaveDetail.setData(mLeaveInfo);
			}
		});
		mAdapter = new MyLeaveAdapter(this);
		mListview.setAdapter(mAdapter);
		// Initial load of page 1.
		refresh(true);
	}

	private void refresh(boolean b) {
		if (b) {
			isFirstLoding = true;
			mLastPostID = "0";
		}
		// getHaveStudent must not return null because equals is called on it; any value other than
		// "1" counts as having no student.
		if (UnitUtils.getHaveStudent(this).equals("1")) {
			// The flag says a student exists but no id is stored, so the parent's students are
			// fetched (page 1, size 20) and leaves are loaded from that callback.
			if (MyTextUtils.isNullorEmpty(UnitUtils.getStudentId(this))) {
				mType_student = 1;
				new GetParentStrudentsListAsync(getSupportFragmentManager(),
						this, this).execute(new String[] {
						UnitUtils.getUserId(this), "1", "20" });
			}else {
				new GetLeaveByStudentAsync(getSupportFragmentManager(), this,
						this, !mListview.isRefreshing()).execute(new String[] {
						UnitUtils.getStudentId(this), "1", mPageSize ,
						UnitUtils.getUserId(this)});
			}
		} else {
			// The empty panel also blocks pulls through isGetData until a later successful reply
			// hides it.
			linear_noData.setVisibility(View.VISIBLE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			noHaveStudent();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		case R.id.right_text:
			// The lookup runs first so the add-leave screen opens only if a student id exists
			// afterwards.
			mType_student = 2;
			new GetParentStrudentsListAsync(getSupportFragmentManager(), this, this).execute(new String[] { UnitUtils.getUserId(this), "1", "20" });
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// While any status panel is visible the pull is refused and its indicator stopped.
		if (!isGetData()) {
			refresh(true);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			// Without a paging marker the list restarts at page 1.
			if (mLastPostID == null ) {
				refresh(true);
			} else {
				// Next page from the row count: 20 rows give page 20 / 20 + 1 = 2; 25 rows give 25
				// / 20 + 2 = 3.
				int count = mAdapter.getCount();
				int pageIndex = 0;
				if (count % 20 == 0) {
					pageIndex = count / 20 + 1;
				} else {
					pageIndex = count / 20 + 2;
				}
				new GetLeaveByStudentAsync(getSupportFragmentManager(), this,
						this, !mListview.isRefreshing())
						.execute(new String[] { UnitUtils.getStudentId(this),
								pageIndex + "", mPageSize ,UnitUtils.getUserId(this)});
			}
		} else {
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * true 正在获取数据
	 */
	public boolean isGetData() {
		return linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onGetLeaveByStudentComplete(int result, String errorinfo,
			ArrayList<LeaveInfo> mClassData, String PageIndex) {
		// A successful reply hides all three panels, lifting the pull lock.
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mClassData != null) {
				if (mClassData.size() == 0) {// 无数据
					// An empty first page clears the rows and shows the empty panel; an empty
					// later page only shows a toast.
					if (isFirstLoding) {
						mAdapter.setDatasource(mClassData);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT)
								.show();
					}
				} else {// 有数据
					isFirstLoding = false;
					LeaveInfo data = mClassData
							.get(mClassData.size() - 1);
					mLastPostID = data.getClassid();
					// PageIndex is dereferenced, so the task must return it non-null; "1" replaces
					// the rows, other values append.
					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mClassData);
					} else {
						mAdapter.appendDatasource(mClassData);
					}
				}
			}
		} else {
			// A failed first load shows the tappable error panel; a failed later page keeps the
			// rows and only shows the error dialog.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}

			showError(errorinfo);
		}
		// Runs on success and failure, so the pull indicator always stops.
		if (this != null && mListview != null) {
			mListview.onRefreshComplete();
		}
	}

	void showError(String str) {
		DialogUtils.showEnsure(MyLeaveActivity.this, str, null);
	}


	/**
	 * Only event type 2 triggers a reload; other types are ignored.
	 */
	public void onEventMainThread(MyEvent event) {
		LogUtil.e("刷新、、、、、、、、、、、、、、、、、", event.getType() + "");
		switch (event.getType()) {
		case 2:
			// Reloads the first page, also when the empty-list panel is showing.
			refresh(true);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	@Override
	public void onGetParentStrudentsListComplete(int result, String errorinfo,
			ArrayList<UserStudentsManagementData> mClassData, String PageIndex) {
		if (result == 0) {
			if (mClassData != null) {
				// A non-empty list makes the first student current and saves it under
				// "havestudent" and "student_id"; an empty list clears both; a null list leaves
				// them unchanged.
				if (mClassData.size() != 0) {
					mTeacherManagementStudentsData = mClassData.get(0);
					SharedPreferUtils mSpUtils = new SharedPreferUtils(this);
					mSpUtils.setValue("havestudent", "1");
					mSpUtils.setValue("student_id", mTeacherManagementStudentsData.getUserid());
				}else {
					SharedPreferUtils mSpUtils = new SharedPreferUtils(this);
					mSpUtils.setValue("havestudent", "0");
					mSpUtils.setValue("student_id", "");
				}
			}
			// The follow-up runs only when a student id is now available; otherwise the no-student
			// dialog appears.
			if (!MyTextUtils.isNullorEmpty(UnitUtils.getStudentId(this))) {
				switch (mType_student) {
				case 1:
				//获取请假列表
					if (!MyTextUtils.isNullorEmpty(UnitUtils.getStudentId(this))) {
						new GetLeaveByStudentAsync(getSupportFragmentManager(), this,
								this, !mListview.isRefreshing()).execute(new String[] {
								UnitUtils.getStudentId(this), "1", mPageSize ,
								UnitUtils.getUserId(this)});
					}
					break;

				case 2:
				//添加请假
					Intent intent = new Intent(this,AddLeaveActivity.class);
					startActivity(intent);
					break;

				default:
					break;
				}
			}else {
				noHaveStudent();
			}
		} else {
			// On failure only the error dialog is shown; the panels and mType_student stay as they
			// are.
			showError(errorinfo);
		}
	}

	/**
	 * 没有学生
	 */
	public void noHaveStudent(){
		// The dialog's button opens student creation but, unlike MyHomeworkActivity, does not
		// finish this page.
		DialogUtils.showEnsure(MyLeaveActivity.this, getResources()
				.getString(R.string.erro_user_nostudent),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent userstudent = new Intent(
								MyLeaveActivity.this,
								UserTiShiCreateStudentsActivity.class);
						startActivity(userstudent);
					}
				});
	}
}
