/*
 * Lists attendance for one class and one month, each picked from a spinner filled from the server.
 * lazyLoad calls refresh, and the GetClassAsync reply fills the class spinner in
 * onGetClassSubComplete. That method then starts GetStudentAttendanceMonthAsync, whose reply fills
 * the month spinner. Each spinner selection stores classId or time and calls search, which asks
 * for attendance only when both are set. onGetStudentAttendanceComplete fills the list and
 * switches the error and no-data panels, and isFirstLoding decides whether an empty reply shows a
 * panel or dialog or just a toast.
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
import com.cyvenor.teacher.adapter.StudentAttendanceGoAdapter;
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

public class UserLeaveschoolFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		GetClassAsync.OnGetClassSubListener,
		GetStudentAttendanceAsync.OnGetStudentAttendanceSubListener,
		GetStudentAttendanceMonthAsync.OnGetStudentAttendanceMonthListener {

	private final String mPageName = "TeacherAskforleaveFragment";
	StudentAttendanceGoAdapter mAdapter;
	PullToRefreshListView mListview;
	String mPageSize = "20";
	private boolean mHasLoadedOnce;// 是否完成第一次加载
	private boolean isPrepared;// 标志位，标志已经初始化完成
	/**
	 * search(true) resets this to "0", and each non-empty attendance reply sets it to its last
	 * row's id. It is null only before search has ever run.
	 */
	private String mLastPostID;
	/**
	 * This stays true until a non-empty attendance reply arrives, and search(true) sets it back.
	 * While it is true, an empty class, month or attendance reply means no data at all rather than
	 * the end of the list.
	 */
	private boolean isFirstLoding = true;
	ProgressDialog mDialog;
	private Dialog dialog;

	private LinearLayout linear_erro;

	private LinearLayout linear_loading;

	private LinearLayout linear_noData;
	ArrayList<LeaveInfo> mLeaveInfo = new ArrayList<LeaveInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_school_teacher_leaveschool, null);
		init(view);
		isPrepared = true;
		lazyLoad();
		return view;
	}

	/**
	 * 初始化完成且可见时首次加载数据
	 */
	@Override
	protected void lazyLoad() {
		// isVisible is inherited from BaseFragment. mHasLoadedOnce is set only by a non-empty
		// attendance reply, so after an empty or failed load a later lazyLoad call loads again.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		// This dialog is dismissed by whichever reply ends the chain: an empty or failed class or
		// month reply, or any attendance reply.
		mDialog.show(getChildFragmentManager(), "ProgressDialog");
		refresh(true);
	}

	private SpinnerClassAdapter mClassAdapter;
	private SpinnerTimeAdapter mTimeAdapter;
	private Spinner spinner_time;
	private Spinner spinner_class;

	public void init(View view) {
		mDialog = ProgressDialog.makeDialog("正在获取数据...");
		linear_erro = (LinearLayout) view.findViewById(R.id.linear_erro);
		// Tapping the error panel retries the attendance request for the current class and month
		// as a fresh first load.
		linear_erro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(true);
			}
		});
		linear_noData = (LinearLayout) view.findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) view.findViewById(R.id.linear_loading);
		spinner_class = (Spinner) view.findViewById(R.id.spinner_class);
		mClassAdapter = new SpinnerClassAdapter(getActivity(),
				getChildFragmentManager());
		spinner_class.setAdapter(mClassAdapter);
		spinner_class
				.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						LogUtil.e("xuanxuan----", "mClassAdapter.getCount()"
								+ mClassAdapter.getCount());
						// Each selection replaces classId and restarts from the first page;
						// nothing is requested until time is also set. The month spinner below
						// works the same way through time.
						classId = mClassAdapter.getItem(position).getClassid();
						LogUtil.e("xuanxuan----", "classId" + classId);
						search(true);
						parent.setVisibility(View.VISIBLE);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						LogUtil.e("xuanxuan---onNothingSelected--------",
								"classId" + classId);
						parent.setVisibility(View.VISIBLE);
					}
				});
		spinner_time = (Spinner) view.findViewById(R.id.spinner_time);
		mTimeAdapter = new SpinnerTimeAdapter(getActivity(),
				getChildFragmentManager());
		spinner_time.setAdapter(mTimeAdapter);
		spinner_time
				.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						LogUtil.e("xuanxuan----", "mClassAdapter.getCount()"
								+ mClassAdapter.getCount());
						time = mTimeAdapter.getItem(position).getMonth();
						LogUtil.e("xuanxuan----", "time" + time);
						search(true);
						parent.setVisibility(View.VISIBLE);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						LogUtil.e("xuanxuan---onNothingSelected--------",
								"classId" + classId);
						parent.setVisibility(View.VISIBLE);
					}
				});
		mListview = (PullToRefreshListView) view.findViewById(R.id.listview);
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(this);
		mListview
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// List positions run one ahead of adapter positions here, so position 1
						// reads adapter item 0.
						mAdapter.getItem(position - 1);
					}
				});
		mAdapter = new StudentAttendanceGoAdapter(getActivity());
		mListview.setAdapter(mAdapter);

	}

	private void refresh(boolean isRefresh) {
		// Fetches the class list. The reply goes to onGetClassSubComplete, which starts the month
		// request in turn.
		new GetClassAsync(getChildFragmentManager(), getActivity(), this, false)
				.execute(new String[] { UnitUtils.getUserId(getActivity()),
						UnitUtils.getisTeacheroruser(getActivity()), "1",
						"1000000000", "1" });
	}

	private String classId = "";
	private String time = "";

	public void search(boolean isRefresh) {
		// The reset happens even when the request below is skipped, so the next empty reply is
		// still handled as a first load.
		if (isRefresh) {
			isFirstLoding = true;
			mLastPostID = "0";
		}
		if (MyTextUtils.isNullorEmpty(classId)
				|| MyTextUtils.isNullorEmpty(time)) {
			return;
		}
		new GetStudentAttendanceAsync(getChildFragmentManager(), getActivity(),
				this, true).execute(new String[] {
				UnitUtils.getUserId(getActivity()), "2", time, classId });
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {

		default:
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// While a status panel is showing, a pull only ends its animation; otherwise it reloads
		// from the first page.
		if (!isGetData()) {
			search(true);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			// With no search run yet, a pull-up restarts the whole class and month chain.
			if (mLastPostID == null) {
				refresh(true);
			} else {
				int count = mAdapter.getCount();
				if (count % 20 == 0) {
					count = count / 20 + 1;
				} else {
					count = count / 20 + 2;
				}
			}
		} else {
			refreshView.onRefreshComplete();
		}
	}

	public boolean isGetData() {
		// Returns true when any of the three status panels is visible; both pull handlers then
		// only end the refresh animation.
		if (linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	@Override
	public void onGetClassSubComplete(int result, String errorinfo,
			ArrayList<ClassData> mClassData, String PageIndex) {
		// A result of 0 is success. Any other value dismisses the dialog and shows errorinfo in a
		// confirm dialog.
		if (result == 0) {
			if (mClassData == null) {
				return;
			}
			// On the first load, an empty class list clears the spinner. It then offers only joining a
			// class (UserAddClassActivity); confirming finishes this activity. Later ones just toast.
			if (mClassData.size() == 0) {
				mDialog.dismiss();
				if (isFirstLoding) {
					mClassAdapter.setDatasource(mClassData);
					DialogUtils
							.showEnsure(getActivity(), getResources()
									.getString(R.string.erro_user_noclass),
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													getActivity(),
													UserAddClassActivity.class);
											getActivity().startActivity(intent);
											getActivity().finish();
										}
									});
				} else {
					Toast.makeText(getActivity(), "没有更多数据了!",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// A PageIndex of "1" replaces the spinner data, and any other index appends to it.
				if (PageIndex.equals(1 + "")) {
					mClassAdapter.setDatasource(mClassData);
				} else {
					mClassAdapter.appendDatasource(mClassData);
				}
				// Months are requested only after a non-empty class list, so the time spinner
				// stays empty when there are no classes.
				new GetStudentAttendanceMonthAsync(getActivity(), this)
						.execute();
			}
		} else {
			mDialog.dismiss();
			showError(errorinfo);
		}
	}

	void showError(String message) {
		DialogUtils.showEnsure(getActivity(), message, null);
	}

	@Override
	public void onGetStudentAttendanceComplete(int result, String errorinfo,
			ArrayList<StudentAttendance> mClassData, String PageIndex) {
		mDialog.dismiss();
		if (result == 0) {
			// On success all three panels are hidden first, and then the reply decides whether the
			// no-data panel is shown.
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mClassData != null) {
				if (mClassData.size() == 0) {
					mDialog.dismiss();
					// On a first load an empty reply clears the list and shows the no-data panel,
					// after which pulls only end. On later loads the rows stay and a toast reports
					// there is no more.
					if (isFirstLoding) {
						mAdapter.setDatasource(mClassData);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(getActivity(), "没有更多数据了!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					isFirstLoding = false;
					// The last row's id becomes mLastPostID; for example, rows with ids 7, 8 and 9
					// leave it at 9.
					StudentAttendance data = mClassData.get(mClassData.size() - 1);
					mLastPostID = data.getId();
					if (PageIndex.equals(1 + "")) {
						mAdapter.setDatasource(mClassData);
					} else {
						mAdapter.appendDatasource(mClassData);
					}
					mHasLoadedOnce = true;
				}
			}
		} else {
			// Only a first load switches to the error panel, whose tap retries. A later failure
			// keeps the rows shown, and both cases show the error dialog.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}
		// The reply can arrive after the fragment has lost its activity; this guard then skips
		// ending the pull animation.
		if (getActivity() != null && mListview != null) {
			mListview.onRefreshComplete();
		}
	}

	@Override
	public void onGetStudentAttendanceMonthComplete(int result,
			String errorinfo, ArrayList<AttendanceMonth> mClassData,
			String PageIndex) {
		// This mirrors onGetClassSubComplete for months and uses the no-class message, except that
		// a non-empty list always replaces the spinner data whatever PageIndex is.
		if (result == 0) {
			if (mClassData == null) {
				return;
			}
			if (mClassData.size() == 0) {
				mDialog.dismiss();
				if (isFirstLoding) {
					mTimeAdapter.setDatasource(mClassData);
					DialogUtils
							.showEnsure(getActivity(), getResources()
									.getString(R.string.erro_teacher_noclass),
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													getActivity(),
													UserAddClassActivity.class);
											getActivity().startActivity(intent);
											getActivity().finish();
										}
									});
				} else {
					Toast.makeText(getActivity(), "没有更多数据了!",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				mTimeAdapter.setDatasource(mClassData);
			}
		} else {
			mDialog.dismiss();
			showError(errorinfo);
		}
	}
}
