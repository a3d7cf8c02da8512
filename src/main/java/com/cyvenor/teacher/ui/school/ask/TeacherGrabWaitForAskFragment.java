/*
 * Shows a paged, pull-to-refresh list of questions waiting for a teacher to grab. Data comes from
 * GetTeacherGrabAskListAsync and is shown by TeacherGrabAskWaitAdapter. The first load runs
 * lazily, once the views are bound and the fragment is visible. Pull-down and a tap on the error
 * panel restart from page 1, while pull-up works out the next page from the adapter count. Results
 * return to onGetTeacherGrabAskSubComplete, which replaces the list for page "1", appends
 * otherwise, and switches the error, no-data and loading panels.
 */
package com.cyvenor.teacher.ui.school.ask;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvenor.teacher.adapter.TeacherGrabAskWaitAdapter;
import com.cyvenor.teacher.model.UserAskData;
import com.cyvenor.teacher.task.GetTeacherGrabAskListAsync;
import com.cyvenor.teacher.task.GetTeacherGrabAskListAsync.OnGetTeacherGrabAskSubListener;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.BaseFragment;

import java.util.ArrayList;

/**
 * 老师抢答
 * 
 */
public class TeacherGrabWaitForAskFragment extends BaseFragment implements OnRefreshListener2<ListView>,
		OnGetTeacherGrabAskSubListener {
	PullToRefreshListView mListview;
	TeacherGrabAskWaitAdapter mAdapter;
	public LinearLayout linear_erro, linear_noData, linear_loading;
	private final String mPageName = "TeacherGrabWaitForAskFragment";

	private String mLastPostID;// 最后的-加载更多的ID
	/**
	 * Stays true until a non-empty page arrives; while true, an empty result shows the no-data
	 * panel and a failure shows the error panel.
	 */
	private boolean isFirstLoding = true;

	/**
	 * Set once init has bound the views, so lazyLoad never touches null panels.
	 */
	private boolean isPrepared;
	/**
	 * Set after the first non-empty page so later lazyLoad calls skip reloading.
	 */
	private boolean mHasLoadedOnce;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ask_teacher_fragment_grab, null);
		init(view);
		isPrepared = true;
		lazyLoad();
		return view;
	}

	public void init(View view) {
		// 错误布局
		linear_erro = (LinearLayout) view.findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				search(true);
			}
		});
		linear_noData = (LinearLayout) view.findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) view.findViewById(R.id.linear_loading);

		mListview = (PullToRefreshListView) view.findViewById(R.id.listview);
		mListview.setMode(Mode.BOTH);
		mListview.setOnRefreshListener(this);
		mAdapter = new TeacherGrabAskWaitAdapter(getChildFragmentManager(), getActivity());
		mListview.setAdapter(mAdapter);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// PullToRefreshListView counts its header row in positions, so subtracting 1 gives
				// the adapter index.
				UserAskData myComposition = ((UserAskData) mAdapter.getItem(position - 1));
				Intent intent = TeacherQuestionDetailActivity.getIntent(getActivity(), myComposition.getProid(), "2");
				getActivity().startActivity(intent);

			}

		});
	}

	/**
	 * Always requests page 1; isSearch only decides whether the empty-state and paging fields are
	 * reset first.
	 */
	public void search(boolean isSearch) {
		if (isSearch) {
			linear_noData.setVisibility(View.GONE);
			isFirstLoding = true;
			mLastPostID = "0";
		}
		// The last flag is false while a pull gesture is already refreshing the list.
		new GetTeacherGrabAskListAsync(getChildFragmentManager(), getActivity(), this, !mListview.isRefreshing())
				.execute(new String[] { UnitUtils.getUserId(getActivity()), "1", mPageSize });
	}

	public void refresh() {
		linear_noData.setVisibility(View.GONE);
		isFirstLoding = true;
		mLastPostID = "0";
		// Same reset as search(true), but the flag passed to the task is always false.
		new GetTeacherGrabAskListAsync(getChildFragmentManager(), getActivity(), this, false).execute(new String[] {
				UnitUtils.getUserId(getActivity()), "1", mPageSize });
	}

	public TeacherGrabWaitForAskFragment() {
		super();
	}

	/**
	 * 显示错误提示
	 * 
	 * @param content
	 */
	void showError(String content) {
		DialogUtils.showEnsure(getActivity(), content, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull while any status panel is showing sends no request and just ends the pull
		// indicator.
		if (!isGetData()) {
			search(true);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * Sent as a string; the literal 20 in the pull-up page math must stay equal to it.
	 */
	String mPageSize = "20";

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			int count = mAdapter.getCount();
			int PageIndex = 1;
			// A full last page moves to the next page, so 40 items gives page 3. A partial one
			// skips a page: 45 items gives 45/20+2 = 4.
			if (count % 20 == 0) {
				PageIndex = count / 20 + 1;
			} else {
				PageIndex = count / 20 + 2;
			}
			new GetTeacherGrabAskListAsync(getChildFragmentManager(), getActivity(), this, !mListview.isRefreshing())
					.execute(new String[] { UnitUtils.getUserId(getActivity()),
							PageIndex + "", mPageSize });
		} else {
			refreshView.onRefreshComplete();
		}
	}

	public boolean isGetData() {
		return linear_erro.getVisibility() == View.VISIBLE || linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE;
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		} else {
			search(true);
		}

	}

	@Override
	public void onGetTeacherGrabAskSubComplete(int erro, String erroinfo, ArrayList<UserAskData> mHomeWorkData,
			String PageIndex) {
		// erro 0 means success; a null list then only hides the panels.
		if (erro == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);

			if (mHomeWorkData != null) {

				if (mHomeWorkData.size() == 0) {
					// On a first load an empty list clears the adapter before showing the no-data
					// panel; later it only shows a toast.
					if (isFirstLoding) {

						mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(getActivity(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
					}
				} else {
					isFirstLoding = false;
					UserAskData space = mHomeWorkData.get(mHomeWorkData.size() - 1);
					mLastPostID = space.getProid();
					// The page index echoed back by the task decides between replacing and
					// appending.
					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mHomeWorkData);
					} else {
						mAdapter.appendDatasource(mHomeWorkData);
					}
					mHasLoadedOnce = true;
				}

			}

		} else {
			// After a first load has succeeded, a failure keeps the current list and shows only
			// the dialog.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(erroinfo);

		}
		if (this != null) {
			if (mListview != null) {
				// Ends the pull indicator in every outcome, success or failure.
				mListview.onRefreshComplete();
			}
		}
	}

}
