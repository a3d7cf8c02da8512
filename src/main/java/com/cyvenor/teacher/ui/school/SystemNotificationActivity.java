/*
 * Shows a pageable list of system notices for the current user and opens each notice according to
 * its type. refresh and onPullUpToRefresh start NotificationListAsync with a page number, page
 * size and user id. The task reports back through onNotificationListSubComplete, which fills or
 * extends the adapter and toggles the error, no-data and loading panels. Those panels also act as
 * a busy flag: isGetData reads their visibility, and while any of them is shown, pull gestures
 * only end the refresh animation. isFirstLoding is reset by refresh(true) and decides whether an
 * empty or failed reply changes the panels or only shows a toast or dialog.
 */
package com.cyvenor.teacher.ui.school;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvenor.teacher.adapter.SystemNotificationAdapter;
import com.cyvenor.teacher.model.CallListData;
import com.cyvenor.teacher.model.SystemNotificeidDATA;
import com.cyvenor.teacher.task.NotificationListAsync;
import com.cyvenor.teacher.task.NotificationListAsync.OnNotificationListSubListener;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SystemNotificationActivity extends FragmentActivity implements
		OnClickListener, OnRefreshListener2<ListView>,
		OnNotificationListSubListener {
	private final String mPageName = "SystemNotificationActivity";
	private TextView mTitle_text;
	private LinearLayout linear_erro;
	private LinearLayout linear_noData;
	private LinearLayout linear_loading;

	PullToRefreshListView mListview;
	SystemNotificationAdapter mAdapter;
	/**
	 * Holds the notice id of the last row of the newest non-empty page; refresh(true) resets it to
	 * "0".
	 */
	private String mLastPostID;
	/**
	 * Sent as the page size; onPullUpToRefresh assumes 20 rows per page, so both values must
	 * change together.
	 */
	String mPageSize = "20";

	private boolean isFirstLoding = true;// 是否第一次加载数据
	ArrayList<CallListData> mCallData = new ArrayList<CallListData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_system_notification);
		MasterApplication.getInstance().addActivity(this);
		initView();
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

	private void initView() {

		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_text.setText("系统消息");
		findViewById(R.id.back_iamge).setOnClickListener(this);

		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh(true);
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);

		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		mListview.setMode(Mode.BOTH);
		mListview.setOnRefreshListener(this);
		mAdapter = new SystemNotificationAdapter(
				SystemNotificationActivity.this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its header row in position, so one is subtracted
				// to get the adapter index.
				SystemNotificeidDATA myComposition = mAdapter
						.getItem(position - 1);
				// Type "8" opens the detail screen for the notice id, type "9" opens its URL in a
				// web view only when a URL is set, and any other type does nothing.
				if (myComposition.getType().equals("8")) {
					Intent intent = SystemNotificationDeatail
							.getIntent(SystemNotificationActivity.this,
									myComposition.getNoticeid());
					startActivity(intent);
				} else if (myComposition.getType().equals("9")) {
					if (!MyTextUtils.isNullorEmpty(myComposition.getUrl())) {
						Intent intent = WebViewActivity
								.getIntent(SystemNotificationActivity.this,
										myComposition.getUrl(), "", 1);
						startActivity(intent);
					}
				}
			}
		});
		// Loads the first page as soon as the views are wired.
		refresh(true);
	}

	private void refresh(boolean isRefresh) {
		// A full refresh marks the next reply as a first load, so an empty or failed reply shows a
		// panel instead of a toast.
		if (isRefresh) {
			isFirstLoding = true;
			mLastPostID = "0";
		}

		// Always asks for page "1"; later pages are requested only from onPullUpToRefresh.
		new NotificationListAsync(getSupportFragmentManager(), this, this)
				.execute("1", mPageSize, UnitUtils.getUserId(this));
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

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData())
			refresh(true);
		else
			refreshView.onRefreshComplete();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page is derived from the rows already shown: 40 rows gives 40 % 20 == 0, so
		// page 40 / 20 + 1 = 3; 25 rows gives 25 / 20 + 2, also page 3.
		if (!isGetData()) {
			int count = mAdapter.getCount();
			int fetchindex = 1;
			if (count % 20 == 0)
				fetchindex = (count / 20) + 1;
			else
				fetchindex = (count / 20) + 2;
			new NotificationListAsync(getSupportFragmentManager(), this, this)
					.execute(fetchindex + "", mPageSize,
							UnitUtils.getUserId(this));
		} else {
			refreshView.onRefreshComplete();
		}

	}

	/**
	 * Returns true while the error, no-data or loading panel is visible; both pull handlers then
	 * skip fetching.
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
	public void onNotificationListSubComplete(int result, String errorinfo,
			ArrayList<SystemNotificeidDATA> mHomeWorkData, String PageIndex) {
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			// A null list on success leaves the adapter as it is, with all panels hidden.
			if (mHomeWorkData != null) {
				if (mHomeWorkData.size() == 0) {
					// An empty first page clears the adapter and shows the no-data panel; an empty
					// later page only shows a toast.
					if (isFirstLoding) {
						mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
					}
				} else {
					isFirstLoding = false;
					SystemNotificeidDATA _data = mHomeWorkData.get(mHomeWorkData
							.size() - 1);
					mLastPostID = _data.getNoticeid();

					// Page "1" replaces the rows, and any other page is appended.
					if (PageIndex.equals("1"))
						mAdapter.setDatasource(mHomeWorkData);
					else
						mAdapter.appendDatasource(mHomeWorkData);
				}
			}
		} else {
			// A failed later page keeps the loaded rows visible and only shows the error dialog.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}
		if (this == null || mListview == null)
			return;
		// Runs after every reply, so the pull indicator always stops.
		mListview.onRefreshComplete();
	}
}
