/*
 * Lists the user's questions with pull-to-refresh, paging through GetUserAskListAsync with "1" as
 * the second request argument. The view is built first, and the first page is then requested
 * lazily only once the fragment is visible. Pull-down reloads page 1, and pull-up computes the
 * next page from how many rows the adapter holds. Results return through
 * onGetUserAskListSubComplete, which sets or appends adapter rows and switches the error, empty
 * and loading panels. Those panels also gate the pull handlers.
 */
package com.cyvenor.teacher.ui.school.ask;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvenor.teacher.adapter.UserAskAllAdapter;
import com.cyvenor.teacher.model.UserAskData;
import com.cyvenor.teacher.task.GetUserAskListAsync;
import com.cyvenor.teacher.task.GetUserAskListAsync.OnGetUserAskListSubListener;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.BaseFragment;

import java.util.ArrayList;

public class UserWaitForAskFragment extends BaseFragment implements
		OnClickListener, OnRefreshListener2<ListView>,
		OnGetUserAskListSubListener {
	private final String mPageName = "UserAskActivity";
	PullToRefreshListView mListview;
	UserAskAllAdapter mAdapter;
	public LinearLayout linear_erro;
	public LinearLayout linear_noData;
	public LinearLayout linear_loading;
	/**
	 * Remains true until a non-empty page is received. While it is true, empty or failed replies
	 * switch to a full-screen panel rather than a toast.
	 */
	private boolean isFirstLoding = true;
	/**
	 * Reset to "0" on fresh searches and updated to the last received row's proid after each
	 * non-empty page.
	 */
	private String mLastPostID;
	String mPageSize = "20";
	private boolean mHasLoadedOnce;

	// 定义一个全局变量，记录fragment是否初始化完毕
	private boolean isPrepared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ask_user_fragment_all, null);
		init(view);
		// Setting this before the lazyLoad call lets that call pass its guard when the fragment is
		// already visible.
		isPrepared = true;
		lazyLoad();

		return view;
	}

	public void init(View view) {
		linear_erro = (LinearLayout) view.findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The error panel acts as a retry button that restarts from page 1.
				search(true);

			}
		});
		linear_noData = (LinearLayout) view.findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) view.findViewById(R.id.linear_loading);
		mListview = (PullToRefreshListView) view.findViewById(R.id.listview);
		// Allows both pull directions, routing them to onPullDownToRefresh and onPullUpToRefresh.
		mListview.setMode(Mode.BOTH);
		mListview.setOnRefreshListener(this);
		mAdapter = new UserAskAllAdapter(this.getChildFragmentManager(),
				this.getActivity());
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position includes the list's refresh header row, so it is shifted down by
				// one to index the adapter.
				UserAskData myComposition = (UserAskData) mAdapter
						.getItem(position - 1);
				Intent intent = UserQuestionDetailActivity.getIntent(
						getActivity(), myComposition.getProid()
	);
				getActivity().startActivity(intent);

			}
		});
	}

	/**
	 * A true isSearch restores first-load state and hides the no-data panel before page 1 is
	 * fetched with 20 rows.
	 */
	public void search(boolean isSearch) {
		if (isSearch) {
			linear_noData.setVisibility(View.GONE);
			isFirstLoding = true;
			mLastPostID = "0";
		}
		GetUserAskListAsync async = new GetUserAskListAsync(
				this.getChildFragmentManager(), this.getActivity(), this,
				!mListview.isRefreshing());
		async.execute(UnitUtils.getUserId(getActivity()),"1","",
				"1", mPageSize);

	}

	/**
	 * Always reloads page 1 from a reset state, with false as the task's last argument.
	 */
	public void refresh() {
		linear_noData.setVisibility(View.GONE);

		isFirstLoding = true;
		mLastPostID = "0";
		GetUserAskListAsync async = new GetUserAskListAsync(
				this.getChildFragmentManager(), this.getActivity(), this, false);
		async.execute(UnitUtils.getUserId(getActivity()),
				"1", "","1", mPageSize);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_iamge:
			Intent intent = new Intent(getActivity(), UserAddAskActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onGetUserAskListSubComplete(int errorcode, String errorString,
			ArrayList<UserAskData> data, String pageIndex) {
		if (errorcode == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (data != null) {
				if (data.size() == 0) {
					// On the first load, an empty reply empties the adapter and shows the no-data
					// panel. On later pages it only shows a short toast.
					if (isFirstLoding) {
						mAdapter.setDatasource(data);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(getActivity(), "没有更多数据了!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					isFirstLoding = false;
					UserAskData data2 = data.get(data.size() - 1);
					mLastPostID = data2.getProid();
					// Only page "1" replaces existing rows; later pages are added to the end.
					if (pageIndex.equals("1")) {
						mAdapter.setDatasource(data);
					} else {
						mAdapter.appendDatasource(data);
					}
					mHasLoadedOnce = true;
				}
			}
		} else {
			// The error panel appears only if nothing has loaded yet; the dialog is shown in every
			// failure case.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorString);
		}

		// Stops the refresh indicator whatever the outcome.
		if (this != null && mListview != null) {
			mListview.onRefreshComplete();
		}
	}

	void showError(String errorString) {
		DialogUtils.showEnsure(getActivity(), errorString, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A visible status panel blocks the reload and just ends the pull animation.
		if (!isGetData()) {
			search(true);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			int mNumber = mAdapter.getCount();
			int mPageIndex;
			// The page number is derived from the row count in pages of 20. For example, 20 rows
			// gives 20/20 + 1 = 2, and 25 rows gives 25/20 + 2 = 3.
			if (mNumber % 20 == 0) {
				mPageIndex = mNumber / 20 + 1;
			} else {
				mPageIndex = mNumber / 20 + 2;
			}
			GetUserAskListAsync async = new GetUserAskListAsync(
					this.getChildFragmentManager(), this.getActivity(), this,
					!mListview.isRefreshing());
			async.execute(UnitUtils.getUserId(getActivity()),
					"1", "",mPageIndex + "", mPageSize);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * Returns true if the error, no-data or loading panel is visible.
	 */
	public boolean isGetData() {
		if (linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}
	@Override
	protected void lazyLoad() {
		// Returns until the view is prepared and BaseFragment reports the fragment visible. After
		// the first non-empty page, mHasLoadedOnce prevents further automatic loads.
		if (!isPrepared || !isVisible) {
			return;
		}
		if (!mHasLoadedOnce) {
			search(true);
		}
	}
}
