/*
 * Shows one class's leave requests for one day, with pull-down refresh and pull-up paging. The
 * first time the fragment is both prepared and visible, it fetches the teacher's classes. That
 * result fills the spinner, sets mClass_id and requests page 1. Changing the class or the date
 * refetches from page 1. Error, no-data and loading overlays share one area, and isGetData reads
 * them to block pulls while one is visible.
 */
package com.cyvenor.teacher.ui.school.leave;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvenor.teacher.adapter.LeaveManageAdapter;
import com.cyvenor.teacher.adapter.SpinnerMainClassAdapter;
import com.cyvenor.teacher.model.ClasslistData;
import com.cyvenor.teacher.model.LeaveInfo;
import com.cyvenor.teacher.popupwindow.PopupWindow_LeaveDetail;
import com.cyvenor.teacher.task.GetClassListDataAsync;
import com.cyvenor.teacher.task.GetLeaveByClassAsync;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.BaseFragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 老师考勤的第三个tab：班级的请假条。先取老师的班级（与点到、放学同一个班级列表），
 * 再按班级和日期（默认今天，点日期可改）分页取请假条，点一条看详情。
 */
public class TeacherLeaveManageFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>,
		GetClassListDataAsync.OnGetClassListDataSubListener,
		GetLeaveByClassAsync.OnGetLeaveByClassListener, View.OnClickListener {

	/**
	 * isPrepared is set once the views exist. mHasLoadedOnce turns true only after a successful
	 * class fetch, so a failed fetch can be retried. isFirstLoding stays true until a non-empty
	 * page arrives, and decides whether empty or failed results replace the list with an overlay.
	 */
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	private boolean isFirstLoding = true;

	PullToRefreshListView mListview;
	LeaveManageAdapter mAdapter;
	SpinnerMainClassAdapter mSpinnerAdapter;
	Spinner mSpinner_class;
	TextView mTime_text, mNoData_text;
	PopupWindow_LeaveDetail mPopupWindow_LeaveDetail;
	private LinearLayout linear_erro, linear_noData, linear_loading;

	/**
	 * Empty until the class list loads; search does nothing while it is empty. mDay is yyyy-MM-dd.
	 */
	String mClass_id = "";
	String mDay = "";
	/**
	 * Page size sent to the server; onPullUpToRefresh divides by the literal 20, so both must
	 * change together.
	 */
	String mPageSize = "20";
	View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_school_teacher_leavemanage, null);
		init(mView);
		isPrepared = true;
		// Called here as well because the fragment may already be visible when its view is made;
		// the guard in lazyLoad stops it before isPrepared.
		lazyLoad();
		return mView;
	}

	private void init(View view) {
		linear_erro = (LinearLayout) view.findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 班级还没取到就重新取班级，否则重新取请假条
				if (MyTextUtils.isNullorEmpty(mClass_id)) {
					searchClass();
				} else {
					search(true);
				}
			}
		});
		linear_noData = (LinearLayout) view.findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) view.findViewById(R.id.linear_loading);
		mNoData_text = (TextView) view.findViewById(R.id.text_nodata);

		mPopupWindow_LeaveDetail = new PopupWindow_LeaveDetail(getActivity());

		mListview = (PullToRefreshListView) view.findViewById(R.id.listview);
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(this);
		mAdapter = new LeaveManageAdapter(getActivity());
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 下拉刷新头部占第一个位置
				LeaveInfo mLeaveInfo = mAdapter.getItem(position - 1);
				mPopupWindow_LeaveDetail.showAtLocation(mView, Gravity.CENTER, 0, 0);
				mPopupWindow_LeaveDetail.setData(mLeaveInfo);
			}
		});

		mSpinner_class = (Spinner) view.findViewById(R.id.spinner_class);
		mSpinnerAdapter = new SpinnerMainClassAdapter(getActivity(), getFragmentManager());
		mSpinner_class.setAdapter(mSpinnerAdapter);
		mSpinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String classid = mSpinnerAdapter.getItem(arg2).getClassid();
				// When the spinner reports the class already in mClass_id, as after the first
				// class is set on load, no second request goes out.
				if (!classid.equals(mClass_id)) {
					mClass_id = classid;
					search(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		mTime_text = (TextView) view.findViewById(R.id.data_time_text);
		mTime_text.setOnClickListener(this);
		// Defaults to today, formatted the same way the date picker builds mDay.
		mDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		mTime_text.setText(mDay);
	}

	@Override
	protected void lazyLoad() {
		// Runs at most once after a successful load, and only when views exist and the page is
		// visible.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		searchClass();
	}

	void searchClass() {
		new GetClassListDataAsync(getFragmentManager(), getActivity(), this, true)
				.execute(new String[] { UnitUtils.getUserId(getActivity()) });
	}

	/**
	 * true 从第一页重新取
	 */
	public void search(boolean refresh) {
		if (refresh) {
			// A fresh search resets isFirstLoding, so an empty or failed answer shows an overlay
			// again.
			isFirstLoding = true;
		}
		if (MyTextUtils.isNullorEmpty(mClass_id)) {
			return;
		}
		// Always page "1". The arguments are class id, page, page size, day and user id; the last
		// flag is true unless a pull refresh is running.
		new GetLeaveByClassAsync(getFragmentManager(), getActivity(), this,
				!mListview.isRefreshing()).execute(new String[] { mClass_id, "1",
				mPageSize, mDay, UnitUtils.getUserId(getActivity()) });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.data_time_text:
			showDatePicker();
			break;
		default:
			break;
		}
	}

	private void showDatePicker() {
		Calendar calendar = Calendar.getInstance();
		try {
			// If mDay fails to parse, the empty catch leaves the picker on today.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(mDay));
		} catch (Exception e) {
		}
		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear counts from 0, so month 2, day 5 yields "-03-05".
				DecimalFormat decimal = new DecimalFormat("00");
				mDay = year + "-" + decimal.format(monthOfYear + 1) + "-"
						+ decimal.format(dayOfMonth);
				mTime_text.setText(mDay);
				search(true);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// While an overlay is visible, the pull is closed at once and nothing is fetched.
		if (!isGetData()) {
			search(true);
		} else {
			mListview.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isGetData() || MyTextUtils.isNullorEmpty(mClass_id)) {
			mListview.onRefreshComplete();
			return;
		}
		int count = mAdapter.getCount();
		int pageIndex;
		// 每页20条：40条时取第3页
		if (count % 20 == 0) {
			pageIndex = count / 20 + 1;
		} else {
			pageIndex = count / 20 + 2;
		}
		new GetLeaveByClassAsync(getFragmentManager(), getActivity(), this,
				!mListview.isRefreshing()).execute(new String[] { mClass_id,
				pageIndex + "", mPageSize, mDay, UnitUtils.getUserId(getActivity()) });
	}

	/**
	 * true 正在显示错误、无数据或加载中
	 */
	public boolean isGetData() {
		return linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE;
	}

	void showError(String str) {
		DialogUtils.showEnsure(getActivity(), str, null);
	}

	@Override
	public void OnGetClassListDataSubComplete(int result, String errorinfo,
			ArrayList<ClasslistData> mClasslistData) {
		// getActivity() is null once the fragment is detached, so a late result is dropped.
		if (getActivity() == null) {
			return;
		}
		if (result == 0) {
			mHasLoadedOnce = true;
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			linear_noData.setVisibility(View.GONE);
			// A null list leaves every overlay hidden and the spinner unchanged.
			if (mClasslistData != null) {
				if (mClasslistData.size() == 0) {
					mNoData_text.setText("暂无班级");
					linear_noData.setVisibility(View.VISIBLE);
				} else {
					mSpinnerAdapter.setDatasource(mClasslistData);
					// mClass_id is set directly so search can run now, without waiting for the
					// spinner callback.
					mSpinner_class.setSelection(0);
					mClass_id = mClasslistData.get(0).getClassid();
					search(true);
				}
			}
		} else {
			// The error overlay's click listener retries the class fetch, because mClass_id is
			// still empty.
			linear_erro.setVisibility(View.VISIBLE);
			showError(errorinfo);
		}
	}

	@Override
	public void onGetLeaveByClassComplete(int result, String errorinfo,
			ArrayList<LeaveInfo> mLeaveData, String pageno) {
		if (getActivity() == null) {
			return;
		}
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mLeaveData != null) {
				if (mLeaveData.size() == 0) {
					// 第一页没有数据清空列表；后面的页只提示
					if (isFirstLoding || "1".equals(pageno)) {
						mAdapter.setDatasource(mLeaveData);
						mNoData_text.setText("当天没有请假");
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(getActivity(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
					}
				} else {
					isFirstLoding = false;
					if ("1".equals(pageno)) {
						mAdapter.setDatasource(mLeaveData);
					} else {
						mAdapter.appendDatasource(mLeaveData);
					}
				}
			}
		} else {
			// A failure after rows are shown keeps them and only shows the dialog.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}
		// Ends the pull animation on every outcome.
		if (mListview != null) {
			mListview.onRefreshComplete();
		}
	}
}
