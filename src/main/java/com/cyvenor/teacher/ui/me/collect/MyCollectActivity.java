/*
 * Shows a list of collected homework items for the user id from UnitUtils, in a pull-to-refresh
 * list. search and the pull-up handler start MyCollectListAsync with the user id, a page number
 * and a page size of 20. The task reports back through onCollectListSubComplete, which replaces
 * the adapter's data for page 1 and appends it for later pages. The error, no-data and loading
 * panels also act as a gate: while any of them is visible, pull gestures are ended without loading
 * anything.
 */
package com.cyvenor.teacher.ui.me.collect;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvenor.teacher.adapter.MyCollectAdapter;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.task.MyCollectListAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends FragmentActivity 
		implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
			MyCollectListAsync.OnCollectListSubListener, MyCollectAdapter.OnMyCollectDeleteClickListener {

	PullToRefreshListView mListview;
	//请求错误
	private LinearLayout linear_erro;
	private LinearLayout linear_noData;
	private LinearLayout linear_loading;

	/**
	 * Stays true until a non-empty page arrives. On an empty result it chooses between the no-data
	 * panel and a toast, and on a failure it decides whether the error panel is shown.
	 */
	private boolean isFirstLoding = true;
	private String mLastPostID;
	
	String mPageSize = "20";
	MyCollectAdapter mAdapter;
	private TextView mTitle_text;

	private final String mPageName = "DynamicListActivity";
	private List<Homework> mHomework = new ArrayList<Homework>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		MasterApplication.getInstance().addActivity(this);

		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_text.setText("我的收藏");

		findViewById(R.id.back_iamge).setOnClickListener(this);

		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search(true);

			}
		});

		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
		mListview = (PullToRefreshListView) findViewById(R.id.listview);

		mListview.setMode(PullToRefreshBase.Mode.BOTH);//可以上拉，同时也可以下拉
		mListview.setOnRefreshListener(this);

		// The activity is passed in as the delete listener, so the adapter's delete callbacks
		// arrive in OnMyCollectDeleteClick.
		mAdapter = new MyCollectAdapter(getSupportFragmentManager(), this,this);
		mListview.setAdapter(mAdapter);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		search(true);
	}

	/**
	 * Always requests page "1". isNew resets the first-load flag so an empty or failed answer is
	 * treated as a fresh load. The last constructor argument is true only when the list is not in
	 * the middle of a pull gesture.
	 */
	public void search(boolean isNew) {

		if(isNew){
			isFirstLoding = true;
			mLastPostID = "0";
		}
		new MyCollectListAsync(getSupportFragmentManager(), this,
				this, !mListview.isRefreshing()).execute(UnitUtils.getUserId(this),
				"1",
				mPageSize );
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

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {


		// When a status panel is showing, onRefreshComplete has to be called here, or the pull
		// header stays in its refreshing state.
		if (!isGetData()) {
			search(true);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		if (!isGetData()) {
			int pageIndex;
			int currentCount = mAdapter.getCount();
			// Derives the next page from the rows already loaded. For example, 40 rows gives 40 %
			// 20 == 0, so page 40/20+1 = 3.
			if (currentCount % 20 == 0) {
				pageIndex = currentCount / 20 + 1;
			} else {
				pageIndex = currentCount / 20 + 2;
			}

			new MyCollectListAsync(getSupportFragmentManager(), this,
					this, !mListview.isRefreshing()).execute(UnitUtils.getUserId(this),
					pageIndex + "",
					mPageSize);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * 错误、无数据或加载提示显示时返回true
	 */
	public boolean isGetData() {
		return linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE;
	}


	void showError(String errorMessage) {
		DialogUtils.showEnsure(this, errorMessage,null);
	}
	
	@Override
	public void OnMyCollectDeleteClick(int type, Object obj) {
		// Only type 1 reloads the list from page 1. Every other type is ignored.
		if (type == 1) {
			search(true);
		}
	}
	
	@Override
	public void onCollectListSubComplete(int result,
			String errorinfo, ArrayList<Homework> mHomeWorkData, String PageIndex) {
		// A result of 0 means success. All three panels are hidden first, so that at most the
		// no-data panel is turned back on below.
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mHomeWorkData != null) {
				if (mHomeWorkData.size() == 0) {
					// An empty first load clears the adapter and shows the no-data panel. An empty
					// later page leaves the rows as they are and only shows a toast.
					if (isFirstLoding) {
						mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT)
						.show();
					}
				} else {
					isFirstLoding = false;
					Homework homework = mHomeWorkData.get(mHomeWorkData.size()
							- 1);
					mLastPostID = homework.getInfoid();

					// Page "1" replaces the rows, so a pull-down reload does not add duplicates
					// after the old rows.
					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mHomeWorkData);
					} else {
						mAdapter.appendDatasource(mHomeWorkData);
					}
				}
			}
		} else {
			// If a later page fails, the loaded rows stay on screen and only the dialog appears.
			// The tappable error panel, whose click calls search(true), is shown only when nothing
			// has loaded yet.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}

		if (this != null && mListview != null) {
			// 得调用这个才能完成刷新, 晕...
			mListview.onRefreshComplete();
		}
	}

}
