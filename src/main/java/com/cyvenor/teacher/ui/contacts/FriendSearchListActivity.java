/*
 * Shows friend search results in a pull-to-refresh list. The activity is started with a search id,
 * and initView calls search right away. search hides the no-data, error and loading panels, hands
 * mFriend to FriendSearchAdapter and ends any refresh in progress. Tapping the error panel calls
 * search again. Analytics page tracking is opened in onResume and closed in onPause.
 */
package com.cyvenor.teacher.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvenor.teacher.adapter.FriendSearchAdapter;
import com.cyvenor.teacher.model.Friend;
import com.cyvenor.teacher.ui.MasterApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchListActivity extends FragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private final String mPageName = "FriendSearchListActivity";
	private TextView mTitle_text;
	PullToRefreshListView mListview;
	FriendSearchAdapter mAdapter;
	private LinearLayout linear_noData;
	private LinearLayout linear_erro;
	private LinearLayout linear_loading;
	private List<Friend> mFriend = new ArrayList<Friend>();

	/**
	 * The search term is carried as a string extra under "searchId".
	 */
	public static Intent getIntent(Context mContext, String searchId) {
		Intent mIntent = new Intent(mContext, FriendSearchListActivity.class);
		mIntent.putExtra("searchId", searchId);
		return mIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_friend_search_list);
		// Registers this screen in MasterApplication's activity list, as the detail screen does.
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
		mTitle_text = ((TextView) this.findViewById(R.id.title_text));
		mTitle_text.setText(R.string.contacts_friendsearchlist_title);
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
		// Mode BOTH turns on both pull-down and pull-up gestures, which reach the two refresh
		// callbacks at the bottom.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(this);

		mAdapter = new FriendSearchAdapter(this);
		mListview.setAdapter(mAdapter);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are offset by one because the pull-to-refresh list puts its header row
				// at position 0; the first friend is at position 1 and adapter index 0.
				Friend item = (Friend) mAdapter.getItem(position - 1);
			}
		});
		search(true);
	}

	public void search(boolean isSearch) {
		// All three status panels are hidden before the list is filled, so the list itself is what
		// stays visible.
		linear_noData.setVisibility(View.GONE);
		linear_erro.setVisibility(View.GONE);
		linear_loading.setVisibility(View.GONE);
		mFriend.add(new Friend());
		mFriend.add(new Friend());
		mFriend.add(new Friend());
		// The adapter is given the activity's own list object, which search keeps adding to.
		mAdapter.setDatasource(mFriend);
		if (FriendSearchListActivity.this != null) {
			// onRefreshComplete stops the refresh indicator, so a pull gesture or a tap on the
			// error panel ends in the idle state.
			if (mListview != null)
				mListview.onRefreshComplete();
		}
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}
