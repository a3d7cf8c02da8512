/*
 * Shows a student's homework list for one chosen class, filtered by finished state, in a
 * pull-to-refresh list that loads 20 items a page. Setup shows a progress dialog and fills two
 * spinners. It then calls search, which either sends the user off to create a student or starts
 * the class lookup. The returned classes fill the class spinner, and picking a class or a finished
 * state calls searchData, which sends a homework request only once classId is set. Homework
 * replies arrive in onInfoListByStudentComplete, which replaces the rows for page 1 and appends
 * later pages. The three status panels double as a lock: while any of them is visible, pulls are
 * refused.
 */
package com.cyvenor.teacher.ui.school;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvenor.teacher.adapter.HomeworkAdapter;
import com.cyvenor.teacher.adapter.SpinnerClassAdapter;
import com.cyvenor.teacher.adapter.SpinnerHomeWorkTypeAdapter;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.model.IsFinishData;
import com.cyvenor.teacher.task.GetClassAsync;
import com.cyvenor.teacher.task.InfoListByStudentAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.me.user.UserAddClassActivity;
import com.cyvenor.teacher.ui.me.user.UserTiShiCreateStudentsActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyHomeworkActivity extends FragmentActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,GetClassAsync.OnGetClassSubListener,InfoListByStudentAsync.OnInfoListByStudentSubListener {
	private final String mPageName = "MyHomeworkActivity";

	private TextView mTitle_text;

	private LinearLayout linear_erro, linear_noData, linear_loading;

	private Spinner spinner_class,spinner_type;

	private List<Homework> mHomework = new ArrayList<Homework>();

	private String mLastPostID;

	/**
	 * 下拉刷新的控件
	 */
	PullToRefreshListView mListview;

	/**
	 * listview的适配器
	 */
	HomeworkAdapter mAdapter;
	/**
	 * Backs the finished-state spinner; search rebuilds it each time with the two entries "0"
	 * (unfinished) and "1" (finished).
	 */
	ArrayList<IsFinishData> mData = new ArrayList<IsFinishData>();
	/**
	 * 是否是第一次加载数据
	 */
	private boolean isFirstLoding = true;

	/**
	 * Sent as the page size; onPullUpToRefresh computes page numbers with a literal 20, so the two
	 * must stay equal.
	 */
	String mPageSize = "20";
	private SpinnerClassAdapter mClassAdapter;
	private List<ClassData> mMyClass = new ArrayList<ClassData>();
	/**
	 * Shown in initView and dismissed when the student check fails, when the class lookup fails,
	 * or when a homework reply arrives.
	 */
	ProgressDialog mDialog = null;
	/**
	 * Empty until a class is picked in the spinner; searchData sends no request while it is empty.
	 */
	private String classId = "";
	/**
	 * Empty until a finished state is picked, then "0" or "1" taken from mData; passed as the
	 * seventh request argument.
	 */
	private String isFinish = "";
	private SpinnerHomeWorkTypeAdapter mLeaveTypeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_my_homework);

		MasterApplication.getInstance().addActivity(this);
		initView();
		try {
			// A registration failure is swallowed, so the page still opens but onEventMainThread
			// would then not be called.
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Only event type 6 reloads the list; other types are ignored.
	 */
	public void onEventMainThread(MyEvent event) {
		LogUtil.e("刷新、、、、、、、、、、、、、、、、、", event.getType() + "");
		switch (event.getType()) {
		case 6:
			// With the empty panel visible, isGetData would refuse a pull-down, so the full search
			// runs directly; otherwise the list is put into its refreshing state.
			if (linear_noData.getVisibility()==View.VISIBLE) {
				search(true);
			}else {
				mListview.setRefreshing(true);
			}
			break;
		}
	}
	private void initView() {
		mDialog = ProgressDialog.makeDialog("正在获取数据...");
		mDialog.show(getSupportFragmentManager(), "ProgressDialog");
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_text.setText(R.string.school_myhomework_title);

		findViewById(R.id.back_iamge).setOnClickListener(this);

		spinner_class = (Spinner) findViewById(R.id.spinner_class);
		mClassAdapter = new SpinnerClassAdapter(this,
				getSupportFragmentManager());
		spinner_class.setAdapter(mClassAdapter);
		spinner_class
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(
							AdapterView<?> parent, View view,
							int position, long id) {
						// Changing the class restarts at page 1 with the current finished filter.
						classId = mClassAdapter.getItem(position).getClassid();
						searchData(true);
						parent.setVisibility(View.VISIBLE);
					}

					public void onNothingSelected(
							AdapterView<?> parent) {
						parent.setVisibility(View.VISIBLE);
					}
				});
		spinner_type = (Spinner) findViewById(R.id.spinner_type);
		mLeaveTypeAdapter = new SpinnerHomeWorkTypeAdapter(this,
				getSupportFragmentManager());
		
		spinner_type.setAdapter(mLeaveTypeAdapter);
		spinner_type
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(
					AdapterView<?> parent, View view,
					int position, long id) {
				// Changing the finished state restarts at page 1 for the current class.
				isFinish = mLeaveTypeAdapter.getItem(position).getIsFinish();
				searchData(true);
				parent.setVisibility(View.VISIBLE);
			}
			public void onNothingSelected(
					AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});
		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the error panel retries the whole flow, including the class lookup.
				search(true);
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);

		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(this);
		mAdapter = new HomeworkAdapter(getSupportFragmentManager(), this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position counts a leading header row, so position 1 maps to adapter
				// index 0.
				Homework myComposition = (Homework) mAdapter
						.getItem(position - 1);
				Intent intent = NotificationDetailActivity.getIntent(MyHomeworkActivity.this, myComposition.getInfoid(), myComposition.getClassid(), 2);
				startActivity(intent);
			}
		});
		search(true);
		
	}

	/**
	 * 搜索
	 */
	public void search( boolean isSearch) {
		// Cleared first so repeated searches do not add the two entries again.
		mData.clear();
		mData.add(new IsFinishData("0", "未完成"));
		mData.add(new IsFinishData("1", "已完成"));
		mLeaveTypeAdapter.setDatasource(mData);
		// Without a stored student id nothing can load; the dialog's button opens student creation
		// and closes this page.
		if (MyTextUtils.isNullorEmpty(UnitUtils.getStudentId(this))) {
			DialogUtils.showEnsure(MyHomeworkActivity.this,
					getResources().getString(R.string.erro_user_nostudent),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent userstudent = new Intent(
									MyHomeworkActivity.this,
									UserTiShiCreateStudentsActivity.class);
							startActivity(userstudent);
							finish();
						}
					});
			// No request is sent on this path, so the progress dialog is dismissed here.
			mDialog.dismiss();
		}else {
			//查询加入的所有班级
			new GetClassAsync(getSupportFragmentManager(), this, this, false)
					.execute(UnitUtils.getUserId(this),UnitUtils.getisTeacheroruser(this), "1", "1000000000",
							"1");
			// On the first call classId is still empty, so this sends nothing; homework is
			// requested only after a class is selected.
			searchData(true);
		}
	}
	public void searchData( boolean isSearch) {
		// A new search resets paging so the reply counts as a first load: an empty reply then
		// shows the empty panel rather than a toast.
		if (isSearch) {
			isFirstLoding = true;
			mLastPostID = "0";
		}
		if (!MyTextUtils.isNullorEmpty(classId)) {
			// The last flag is false while a pull is in progress; the requested page is always
			// "1".
			new InfoListByStudentAsync(getSupportFragmentManager(), this,this, !mListview.isRefreshing())
			.execute(UnitUtils.getStudentId(this), UnitUtils.getUserId(this), "3", classId, "", "", isFinish, "", "", "1", mPageSize);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// While any status panel is visible the pull is refused and its indicator stopped.
		if (!isGetData()) {
			searchData( true);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			// Next page from the row count: 40 rows gives 40 % 20 == 0, so page 40 / 20 + 1 = 3;
			// 45 rows gives 45 / 20 + 2 = 4.
			int count = mAdapter.getCount();
			int pageIndex = 0;
			if (count % 20 == 0) {
				pageIndex = count / 20 + 1;
			} else {
				pageIndex = count / 20 + 2;
			}
			new InfoListByStudentAsync(getSupportFragmentManager(), this,this, !mListview.isRefreshing())
			.execute(UnitUtils.getStudentId(this), UnitUtils.getUserId(this), "3", classId, "", "", isFinish, "", "", pageIndex+"", mPageSize);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * true 正在获取数据
	 */
	public boolean isGetData() {
		// These are the panels onInfoListByStudentComplete sets, so a visible empty or error panel
		// blocks pulls until a successful reply hides it.
		return linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE;
	}


	@Override
	public void onGetClassSubComplete(int result, String errorinfo,
			ArrayList<ClassData> mClassData, String PageIndex) {
		// 0 means success; any other code is a failure described by errorinfo.
		if (result == 0) {
			if (mClassData != null) {
				// No classes: the dialog's button opens the add-class screen and closes this page;
				// the progress dialog is left showing.
				if (mClassData.size() == 0) {

					DialogUtils.showEnsure(MyHomeworkActivity.this,
							getResources()
							.getString(R.string.erro_user_noclass),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											MyHomeworkActivity.this,
											UserAddClassActivity.class);
									startActivity(intent);
									finish();
								}
							});
					
				} else {// 有数据
					// Fills the class spinner; selecting a class there is what leads to the
					// homework request.
					ClassData data = mClassData.get(mClassData.size() - 1);
					mLastPostID = data.getClassid();
					mMyClass = mClassData;
					mClassAdapter.setDatasource(mClassData);
				}
			}
		} else {
			// On failure the spinner gets one placeholder entry so it is not left empty.
			if (mDialog!=null) {
				mDialog.dismiss();
			}
			List<ClassData> erroList = new ArrayList<ClassData>();
			erroList.add(new ClassData("无数据"));
			mClassAdapter.setDatasource(erroList);
			showError(errorinfo);
		}
	}
	void showError(String str) {
		DialogUtils.showEnsure(MyHomeworkActivity.this, str, null);
	}

	@Override
	public void onInfoListByStudentComplete(int result, String errorinfo,
			ArrayList<Homework> mHomeWorkData, String PageIndex) {
		if (result == 0) {
			// A successful reply hides all three panels, which also lifts the pull lock in
			// isGetData.
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mHomeWorkData != null) {
				if (mHomeWorkData.size() == 0) {// 无数据
					// An empty first page clears the rows and shows the empty panel; an empty
					// later page keeps the rows and only shows a toast.
					if (isFirstLoding) {
						mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
					}
				} else {// 有数据
					isFirstLoding = false;
					Homework data = mHomeWorkData
							.get(mHomeWorkData.size() - 1);
					mLastPostID = data.getInfoid();
					// PageIndex comes back from the task and is dereferenced, so it must be
					// non-null; "1" replaces the rows, any other value appends.
					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mHomeWorkData);
					} else {
						mAdapter.appendDatasource(mHomeWorkData);
					}
				}
			}
		} else {
			// A failed first load shows the tappable error panel; a failed later page keeps the
			// current rows and only shows the error dialog.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}

			showError(errorinfo);
		}
		// Runs after success and failure alike, so the pull indicator stops either way.
		if (this != null && mListview != null) {
			mListview.onRefreshComplete();
		}
		if (mDialog!=null) {
			mDialog.dismiss();
		}
	}

}
