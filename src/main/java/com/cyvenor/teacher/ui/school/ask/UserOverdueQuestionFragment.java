/*
 * Shows the current user's question list in a pull-to-refresh list that loads lazily once the
 * fragment's views exist and it is visible. onCreateView builds the views and calls lazyLoad,
 * which starts the first search. GetUserAskListAsync reports back through
 * onGetUserAskListSubComplete, which fills or extends the adapter and switches the error, loading
 * and no-data panels. Those panels also act as state: while any of them is visible, isGetData
 * makes both pull gestures end at once without a request. Tapping an item opens
 * UserQuestionDetailActivity for that question's proid.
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

public class UserOverdueQuestionFragment extends BaseFragment implements
		OnClickListener, OnRefreshListener2<ListView>,
		OnGetUserAskListSubListener {
	/**
	 * Set only after init has found the views; until then lazyLoad returns early, so an early call
	 * cannot touch null views.
	 */
	private boolean isPrepared;
	/**
	 * Becomes true after the first reply that holds items, after which lazyLoad no longer starts a
	 * search.
	 */
	private boolean mHasLoadedOnce;
	PullToRefreshListView mListview;
	UserAskAllAdapter mAdapter;
	public LinearLayout linear_erro;
	public LinearLayout linear_loading;
	public LinearLayout linear_noData;
	private String mLastPostID;
	/**
	 * True until a reply brings at least one item; it decides whether an empty or failed reply
	 * shows a status panel or only a toast or dialog.
	 */
	private boolean isFirstLoding = true;
	private final String mPageName = "UserAskActivity";
	String mPageSize = "20";
	

	public UserOverdueQuestionFragment() {
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ask_user_fragment_all, null);
		init(view);
		// Must be set before lazyLoad runs, or the first visible creation would not load anything.
		isPrepared = true;
		lazyLoad();
		return view;
	}



	public void init(View view) {

		linear_erro = (LinearLayout) view.findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error panel retries from the first page with paging state reset.
				search(true);
			}
		});
		linear_noData = (LinearLayout) view.findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) view.findViewById(R.id.linear_loading);

		mListview = (PullToRefreshListView) view.findViewById(R.id.listview);
		mListview.setMode(Mode.BOTH);
		// 添加上拉下拉的监听事件
		mListview.setOnRefreshListener(this);
		mAdapter = new UserAskAllAdapter(getChildFragmentManager(),
				getActivity());
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its own header in the position, so position 1
				// maps to adapter item 0.
				UserAskData myComposition = (UserAskData) mAdapter
						.getItem(position - 1);
				Intent intent = UserQuestionDetailActivity.getIntent(
						getActivity(), myComposition.getProid());
				getActivity().startActivity(intent);
			}
		});

	}

	public void search(boolean isSearch) {
		// A fresh search resets paging state so that an empty reply counts as "no data" rather
		// than "no more data".
		if (isSearch) {
			linear_noData.setVisibility(View.GONE);
			isFirstLoding = true;
			mLastPostID = "0";
		}
		// Always requests page "1"; the last flag is true unless the list is already showing its
		// own refresh indicator.
		new GetUserAskListAsync(getChildFragmentManager(), getActivity(), this,
				!mListview.isRefreshing()).execute(UnitUtils
				.getUserId(getActivity()), "-1", "", "1", mPageSize);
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
	public void onGetUserAskListSubComplete(int result, String errorinfo,
			final ArrayList<UserAskData> mHomeWorkData, String pageIndex) {
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mHomeWorkData != null) {
				if (mHomeWorkData.size() == 0) {
					// An empty first load clears the adapter and shows the no-data panel, which
					// also blocks later pulls through isGetData; an empty later page only means
					// paging has run out.
					if (isFirstLoding) {
						mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(getActivity(), "没有更多数据了!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					isFirstLoding = false;
					UserAskData data = mHomeWorkData
							.get(mHomeWorkData.size() - 1);
					mLastPostID = data.getProid();
					// Page "1" replaces the list (first load, retry or pull-down); any other page
					// is appended.
					if (pageIndex.equals("1")) {
						mAdapter.setDatasource(mHomeWorkData);

					} else {
						mAdapter.appendDatasource(mHomeWorkData);
					}
					mHasLoadedOnce = true;
				}
			}
		} else {
			// Once items are shown, a failure keeps the list and the panels hidden and only opens
			// the error dialog.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);

		}
		if (this != null
				&& mListview != null) {
			// Ends the pull indicator after every reply, success or failure.
			mListview.onRefreshComplete();
		}

	}

	void showError(String message) {
		DialogUtils.showEnsure(getActivity(), message, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			search(true);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			int count = mAdapter.getCount();
			int pageIndex;
			// Next page comes from the items held, 20 per page: 40 items give 40/20+1 = 3, while
			// 45 items give 45/20+2 = 4.
			if (count % 20 == 0) {
				pageIndex = count / 20 + 1;
			} else {
				pageIndex = count / 20 + 2;
			}

			new GetUserAskListAsync(getChildFragmentManager(), getActivity(),
					this, !mListview.isRefreshing()).execute(UnitUtils
					.getUserId(getActivity()), "-1", "", pageIndex + "",
					mPageSize);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * True while any status panel covers the list; both pull handlers then only end the refresh.
	 */
	public boolean isGetData() {
		return linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE;
	}

	/**
	 * Fragment 实现懒加载技术
	 */
	@Override
	protected void lazyLoad() {
		// Returns until views exist and the inherited isVisible flag is set; a load already done
		// is not repeated.
		if (!isPrepared || !isVisible) {
			return;
		}
		// 填充各控件的数据
		if (!mHasLoadedOnce) {
			search(true);
		}
	}

}
