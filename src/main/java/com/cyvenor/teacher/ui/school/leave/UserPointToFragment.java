/*
 * Shows a user's per-student attendance for a chosen class and month in a pull-to-refresh list.
 * Loading runs as a chain: lazyLoad starts GetClassAsync, whose callback fills the class spinner
 * and then starts GetStudentAttendanceMonthAsync, whose callback fills the month spinner.
 * Selecting an item in either spinner stores classId or time and calls search(true), which fetches
 * attendance only when both are set, and onGetStudentAttendanceComplete fills the list adapter.
 * Three state panels (error, no data, loading) gate the pull handlers: while any is visible, a
 * pull ends at once. isFirstLoding and mLastPostID are reset by each refresh and decide whether an
 * empty or failed result shows a panel, a dialog or a toast.
 */
package com.cyvenor.teacher.ui.school.leave;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvenor.teacher.adapter.SpinnerClassAdapter;
import com.cyvenor.teacher.adapter.SpinnerTimeAdapter;
import com.cyvenor.teacher.adapter.StudentAttendanceComeAdapter;
import com.cyvenor.teacher.model.AttendanceMonth;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.LeaveInfo;
import com.cyvenor.teacher.model.StudentAttendance;
import com.cyvenor.teacher.task.GetClassAsync;
import com.cyvenor.teacher.task.GetStudentAttendanceAsync;
import com.cyvenor.teacher.task.GetStudentAttendanceMonthAsync;
import com.cyvenor.teacher.ui.me.user.UserAddClassActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.BaseFragment;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class UserPointToFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		GetClassAsync.OnGetClassSubListener, GetStudentAttendanceAsync.OnGetStudentAttendanceSubListener,
		GetStudentAttendanceMonthAsync.OnGetStudentAttendanceMonthListener {
	PullToRefreshListView mListview;
	StudentAttendanceComeAdapter mAdapter;
	ProgressDialog mDialog;
	private LinearLayout linear_erro;
	private LinearLayout linear_noData;
	private LinearLayout linear_loading;
	private Spinner spinner_class,spinner_time;
	private SpinnerClassAdapter mClassAdapter;
	private SpinnerTimeAdapter mTimeAdapter;
	private final String mPageName = "TeacherAskforleaveFragment";
	private String mLastPostID;
	String mPageSize = "20";
	/**
	 * Becomes true only after a non-empty attendance page arrives, so until then every lazyLoad
	 * call that passes its checks repeats the whole class-then-month chain.
	 */
	private boolean mHasLoadedOnce;
	/**
	 * True until a non-empty attendance page arrives after the last refresh; empty results then
	 * show a panel or dialog instead of a toast, and failures show the error panel.
	 */
	private boolean isFirstLoding = true;
	ArrayList<LeaveInfo> mLeaveInfo = new ArrayList<LeaveInfo>();
	private Dialog dialog;
	/**
	 * Both classId and time start empty, so search returns early until both spinners have
	 * delivered a selection.
	 */
	private String classId = "";
	private String time = "";

	/**
	 * Set in onCreateView only after init, so lazyLoad cannot run against views that are not built
	 * yet.
	 */
	private boolean isPrepared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_school_teacher_pointto,
				null);
		init(view);
		isPrepared=true;
		// init must come first because lazyLoad shows mDialog and the callbacks it triggers fill
		// the spinner adapters created there.
		lazyLoad();
		return view;
	}
	public void init(View view) {
		mDialog = ProgressDialog.makeDialog("正在获取数据...");
		// Erro
		linear_erro = (LinearLayout) view.findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the error panel retries from page one; the panel is hidden again only
				// when an attendance fetch succeeds.
				search(true);
			}
		});
		// NoData
		linear_noData = (LinearLayout) view.findViewById(R.id.linear_noData);
		// loading
		linear_loading = (LinearLayout) view.findViewById(R.id.linear_loading);
		// spinner_class
		spinner_class = (Spinner) view.findViewById(R.id.spinner_class);
		mClassAdapter = new SpinnerClassAdapter(getActivity(),getChildFragmentManager());
		spinner_class.setAdapter(mClassAdapter);
		spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						LogUtil.e("xuanxuan----",
								"mClassAdapter.getCount()"
										+ mClassAdapter.getCount());
						// The selected class id feeds the attendance query, and each new selection
						// reloads from page one.
						classId = mClassAdapter.getItem(arg2).getClassid();
						LogUtil.e("xuanxuan----", "classId" + classId);
						search(true);
						arg0.setVisibility(View.VISIBLE);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						LogUtil.e("xuanxuan---onNothingSelected--------",
								"classId" + classId);
						arg0.setVisibility(View.VISIBLE);
					}
				});
		//spinner_time
		
		spinner_time = (Spinner) view.findViewById(R.id.spinner_time);
		mTimeAdapter = new SpinnerTimeAdapter(getActivity(),getChildFragmentManager());
		spinner_time.setAdapter(mTimeAdapter);
		spinner_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				LogUtil.e("xuanxuan----",
						"mClassAdapter.getCount()"
								+ mClassAdapter.getCount());
				// Stores the month string from the chosen AttendanceMonth; search needs it
				// together with classId.
				time = mTimeAdapter.getItem(arg2).getMonth();
				LogUtil.e("xuanxuan----", "time" + time);
				search(true);
				arg0.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				LogUtil.e("xuanxuan---onNothingSelected--------",
						"classId" + classId);
				arg0.setVisibility(View.VISIBLE);
			}
		});
		// listview
		mListview = (PullToRefreshListView) view.findViewById(R.id.listview);
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh below.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(this);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAdapter.getItem(position - 1);
			}
		});
		mAdapter = new StudentAttendanceComeAdapter(getActivity());
		mListview.setAdapter(mAdapter);
	}
	
	/**
	 * Starts the chain by requesting the class list for the current user id and role; the result
	 * arrives in onGetClassSubComplete.
	 */
	private void refresh( boolean isRefresh) {
		new GetClassAsync(getChildFragmentManager(),getActivity(),
				this, false).execute(new String[]{
						UnitUtils.getUserId(getActivity()),
						UnitUtils.getisTeacheroruser(getActivity()),"1","1000000000","1"
				});
	}
	public void search(boolean refresh) {
		if (refresh) {
			// The reset happens before the empty check, so selecting in only one spinner still
			// resets the paging state.
			isFirstLoding = true;
			mLastPostID = "0";
		}
		// Attendance can only be queried once both a class and a month are selected
		if(MyTextUtils.isNullorEmpty(classId)||MyTextUtils.isNullorEmpty(time)){
			return ;
		}
		// Arguments are user id, a fixed "1", the month and the class id, in that order; the page
		// arrives in onGetStudentAttendanceComplete.
		new GetStudentAttendanceAsync(getChildFragmentManager(),getActivity(),
				this, true).execute(new String[]{
						UnitUtils.getUserId(getActivity()),"1",time,classId
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// While the error, no-data or loading panel is shown, the pull is ended at once so the
		// list's refresh indicator does not keep running.
		if (isGetData()) {
			refreshView.onRefreshComplete();
			return;
		}
		search(true);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isGetData()) {
			refreshView.onRefreshComplete();
			return;
		}
		// mLastPostID stays null until search(true) has run; before that, a pull-up restarts the
		// class chain instead.
		if (mLastPostID != null) {
			int mCount = mAdapter.getCount();
			int mPageIndex = 1;
			// Worked example: 40 rows gives 40/20+1 = 3, while 45 rows gives 45/20+2 = 4 by
			// integer division.
			if (mCount % 20 == 0) {
				mPageIndex = mCount / 20 + 1;
			} else {
				mPageIndex = mCount / 20 + 2;
			}
		} else {
			refresh(true);
		}

	}

	/**
	 * True when any of the three state panels is visible; both pull handlers use it as their early
	 * exit.
	 */
	public boolean isGetData() {
		return linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE;
	}
	@Override
	public void onGetClassSubComplete(int result, String errorinfo,
			ArrayList<ClassData> mClassData, String PageIndex) {
		if (result == 0) {
			if (mClassData != null) {
				// An empty class list on the first load sends the parent to join a class
				// (UserAddClassActivity) and finishes this activity.
				if (mClassData.size() == 0) {
					mDialog.dismiss();
					// On a first load with no classes, a confirm dialog leads to
					// UserAddClassActivity and finishes the hosting activity; later empty pages
					// only toast.
					if (isFirstLoding) {
						mClassAdapter.setDatasource(mClassData);
						DialogUtils.showEnsure(getActivity(),
								getResources().getString(
										R.string.erro_user_noclass),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										Intent intent = new Intent(
												getActivity(),
												UserAddClassActivity.class);
										getActivity().startActivity(intent);
										getActivity().finish();
									}
								});
					} else {
						Toast.makeText(getActivity(), "没有更多数据了!", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// Page "1" replaces the spinner's items and any other page appends to them.
					if(PageIndex.equals("1")){
						mClassAdapter.setDatasource(mClassData);
					}else{
						mClassAdapter.appendDatasource(mClassData);
					}
					// Months are requested only after a non-empty class list, so users without
					// classes never get a month list.
					new GetStudentAttendanceMonthAsync(getActivity(), this).execute();
				}
			}
		} else {
			// A failed class load closes the progress dialog and shows errorinfo in a confirm
			// dialog.
			mDialog.dismiss();
			showError(errorinfo);
		}
	}
	void showError(String errorinfo) {
		DialogUtils.showEnsure(getActivity(), errorinfo, null);
	}
	@Override
	protected void lazyLoad() {
		// Runs only once views exist and the inherited isVisible flag is set, and only while no
		// attendance page has been shown.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		// The dialog stays up until a callback dismisses it: after an empty or failed class or
		// month result, or after any attendance result.
		mDialog.show(getChildFragmentManager(), "ProgressDialog");
		refresh ( true);
	}
	@Override
	public void onGetStudentAttendanceComplete(int result, String errorinfo,
			ArrayList<StudentAttendance> mClassData, String PageIndex) {
		mDialog.dismiss();
		if (result == 0) {
			// Success hides all three panels first, so pulls work again unless the empty branch
			// below shows the no-data panel.
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mClassData != null) {
				if (mClassData.size() == 0) {
					mDialog.dismiss();
					if (isFirstLoding) {
						mAdapter.setDatasource(mClassData);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(getActivity(), "没有更多数据了!", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					isFirstLoding = false;
					// Storing the last item's id keeps mLastPostID non-null, so later pull-ups
					// take the paging branch rather than reloading classes.
					StudentAttendance lastItem = mClassData.get(mClassData.size() - 1);
					mLastPostID = lastItem.getId();
					if(PageIndex.equals("1")){
						mAdapter.setDatasource(mClassData);
					}else{
						mAdapter.appendDatasource(mClassData);
					}
					mHasLoadedOnce = true;
				}
			}
		} else {
			// The error panel replaces the list only if no page has loaded since the last refresh;
			// later failures keep the list and show only the dialog.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}
		// The callback can arrive after the fragment has lost its activity or view, and the guard
		// skips ending the pull in that case.
		if (getActivity() == null || mListview == null) {
			return;
		}
		mListview.onRefreshComplete();
	}
	@Override
	public void onGetStudentAttendanceMonthComplete(int result,
			String errorinfo,
			ArrayList<AttendanceMonth> mClassData, String PageIndex) {
		if (result == 0) {
			if (mClassData != null) {
				if (mClassData.size() == 0) {
					mDialog.dismiss();
					// Mirrors the class callback: on a first load with no months, a dialog leads
					// to UserAddClassActivity and closes the activity.
					if (isFirstLoding) {
						mTimeAdapter.setDatasource(mClassData);
						DialogUtils.showEnsure(getActivity(),
								getResources().getString(
										R.string.erro_teacher_noclass),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										Intent intent = new Intent(
												getActivity(),
												UserAddClassActivity.class);
										getActivity().startActivity(intent);
										getActivity().finish();
									}
								});
					} else {
						Toast.makeText(getActivity(), "没有更多数据了!", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// Non-empty month lists always replace the spinner's items, whatever PageIndex
					// says.
					mTimeAdapter.setDatasource(mClassData);
				}
			}
		} else {
			// A failed month load closes the progress dialog and shows errorinfo, leaving the
			// month spinner as it was.
			mDialog.dismiss();
			showError(errorinfo);
		}
	}
}
