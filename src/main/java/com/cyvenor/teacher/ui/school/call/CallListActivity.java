/*
 * Lists the user's call history with paging, name search and a tap that opens the other party's
 * call screen. initView wires the views and calls refresh(true), which asks CallListAsync for page
 * 1; pulling up asks for a page number worked out from the adapter's row count.
 * onCallListListSubComplete receives each result. It replaces or appends adapter rows, switches
 * the error, no-data and loading panels, and keeps the latest non-empty page in mCallData. Typing
 * in the search box filters mCallData by the other party's name, and isGetData blocks both pull
 * gestures while any status panel is visible.
 */
package com.cyvenor.teacher.ui.school.call;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvenor.teacher.adapter.CallListAdapter;
import com.cyvenor.teacher.model.CallListData;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.task.CallListAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.contacts.ClassListActivity;
import com.cyvenor.teacher.ui.contacts.ContactCallActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CallListActivity extends FragmentActivity implements
		View.OnClickListener, CallListAsync.OnCallListSubListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, TextWatcher {

	private final String mPageName = "CallListActivity";
	private TextView mTitle_text;
	/**
	 * Page size sent with every request; onPullUpToRefresh uses a literal 20 for its page
	 * arithmetic, so the two values must change together.
	 */
	String mPageSize = "20";
	PullToRefreshListView mListview;
	CallListAdapter mAdapter;
	/**
	 * Reset to "0" by refresh(true) and set to the last row's talk id after each non-empty page;
	 * the requests made here do not send it.
	 */
	private String mLastPostID;
	/**
	 * True until a non-empty page arrives; it decides whether an empty or failed response shows a
	 * full-screen panel or only a toast or dialog.
	 */
	private boolean isFirstLoding = true;
	private LinearLayout linear_erro;
	private LinearLayout linear_noData;
	private LinearLayout linear_loading;
	private EditText edit_search;

	
	/**
	 * Latest non-empty page from the server; the search filter scans this list, and an empty
	 * search key puts it back in the adapter.
	 */
	ArrayList<CallListData> mCallData = new ArrayList<CallListData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_calllist);
		MasterApplication.getInstance().addActivity(this);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 友盟统计
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_text.setText("历史通话");
		findViewById(R.id.back_iamge).setOnClickListener(this);

		edit_search = (EditText) findViewById(R.id.edit_search);
		edit_search.addTextChangedListener(this);
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// IME actions from the soft keyboard come without a key event
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					// Consuming the Enter key keeps it from the field's default handling; every
					// other action returns false and is handled normally.
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.cotact_phone_linear).setOnClickListener(this);
		findViewById(R.id.cotact_myself_linear).setOnClickListener(this);

		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		// Tapping the error panel retries from page 1.
		linear_erro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh(true);
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);

		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(this);
		mAdapter = new CallListAdapter(this);
		mListview.setAdapter(mAdapter);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the pull-to-refresh header occupies the first position
				CallListData myComposition = mAdapter.getItem(position - 1);
				UserInfo mUserInfo;
				String callerUserId = myComposition.getCalleruserid();
				// Picks the other party: when the current user placed the call, the called party's
				// details are passed on, otherwise the caller's; the row comes from the adapter,
				// so filtered rows map correctly.
				if (!MyTextUtils.isNullorEmpty(callerUserId)&&callerUserId.equals(UnitUtils.getUserId(CallListActivity.this))) {
					mUserInfo = new UserInfo(myComposition.getCalledusername(),
							myComposition.getCalledlogotype(), 
							myComposition.getCalledlogo(),myComposition.getCalleduserid(), 
							myComposition.getCallednumber());
					
				} else {
					mUserInfo = new UserInfo(
							myComposition.getCallerusername(),
							myComposition.getCallerlogotype(),
							myComposition.getCallerlogo(),
							myComposition.getCalleruserid(),
							myComposition.getCallernumber()); 

				}
				Intent intent = ContactCallActivity.getIntent(
						CallListActivity.this, mUserInfo);
				startActivity(intent);
			}
		});
		refresh(true);
	}

	private void refresh(boolean isRefresh) {
		// Resets the paging state; the request below always asks for page "1", whatever the flag.
		if (isRefresh) {
			isFirstLoding = true;
			mLastPostID = "0";
		}
		CallListAsync callListAsync = new CallListAsync(
				getSupportFragmentManager(), this, CallListActivity.this,
				!mListview.isRefreshing());
		callListAsync.execute(UnitUtils.getUserId(this), "1", mPageSize);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		case R.id.cotact_phone_linear:// 通讯录
			Intent intent = new Intent(this, ClassListActivity.class);
			startActivity(intent);
			break;
		// Both contact rows open ClassListActivity.
		case R.id.cotact_myself_linear:
			Intent intent1 = new Intent(this, ClassListActivity.class);
			startActivity(intent1);
			break;

		default:
			break;
		}

	}
	

	@Override
	public void onCallListListSubComplete(int resultcode, String resultinfo,
			ArrayList<CallListData> mHomeWorkData, String PageIndex) {
		if (resultcode == 0) {
			// Success hides all three panels first, so isGetData turns false and pull gestures
			// work again.
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mHomeWorkData != null) {
				if (mHomeWorkData.size() == 0) {
					// An empty page on first load clears the adapter and shows the no-data panel,
					// which then blocks both pulls through isGetData; later empty pages only show
					// a short toast (duration 0 is Toast.LENGTH_SHORT).
					if (isFirstLoding) {
						mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(this, "没有更多数据了!", 0).show();
					}
				} else {
					isFirstLoding = false;
					CallListData data = mHomeWorkData
							.get(mHomeWorkData.size() - 1);
					mLastPostID = data.getTalkid();
					mCallData = mHomeWorkData;
					// Page "1" replaces the rows and any later page appends to them.
					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mHomeWorkData);
					} else {
						mAdapter.appendDatasource(mHomeWorkData);
					}
				}
			}

		} else {
			// The full error panel appears only before any page has loaded; a failed later page
			// keeps the existing rows and only shows the dialog.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(resultinfo);
		}
		// Always ends the pull animation, whether the request succeeded or failed.
		if (CallListActivity.this != null && mListview != null) {
			mListview.onRefreshComplete();
		}

	}

	void showError(String str) {
		DialogUtils.showEnsure(CallListActivity.this, str, null);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// While a status panel is visible, the gesture only stops the spinner.
		if (!isGetData()) {
			refresh(true);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			int count = mAdapter.getCount();
			int pageSize = 20;
			int page = 0;
			// Example: 40 rows gives 40 % 20 == 0, so page 40/20+1 = 3; 45 rows gives 45/20+2 = 4.
			// The count comes from the adapter, which holds the filtered rows while search text is
			// present.
			if (count % pageSize == 0) {
				page = count / pageSize + 1;
			} else {
				page = count / pageSize + 2;
			}
			CallListAsync callAsync = new CallListAsync(
					getSupportFragmentManager(), this, CallListActivity.this,
					!mListview.isRefreshing());
			callAsync.execute(UnitUtils.getUserId(this), page + "", mPageSize);
		} else {
			refreshView.onRefreshComplete();
		}

	}

	/**
	 * True while the error, no-data or loading panel is visible.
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
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// Reads the whole field text rather than the changed span, and runs on every keystroke.
		String key = edit_search.getText().toString();
		LogUtil.e("devlog-----", "============" + key);
		
		ArrayList<CallListData> searchData = new ArrayList<CallListData>();
		ArrayList<CallListData> searchDataCaller = new ArrayList<CallListData>();
		ArrayList<CallListData> searchDataCalled = new ArrayList<CallListData>();
		searchData.clear();
		searchDataCaller.clear();
		searchDataCalled.clear();
		if (!MyTextUtils.isNullorEmpty(key)) {
			if (mCallData.size() != 0) {
				for (int i = 0; i < mCallData.size(); i++) {
					CallListData mCallListData = mCallData.get(i);
					// Matches against the other party's name: the called name when the current
					// user placed the call, otherwise the caller name; contains is a
					// case-sensitive substring test.
					if (mCallListData.getCalleruserid().equals(UnitUtils.getUserId(CallListActivity.this))) {
						if (mCallListData.getCalledusername().contains(key)) {
							searchDataCalled.add(mCallListData);
						}
					} else {
						if (mCallListData.getCallerusername().contains(key)) {
							searchDataCaller.add(mCallListData);
						}
					}
					LogUtil.e("devlog-------", "&&&&&&"+searchDataCaller.size());
					LogUtil.e("devlog-------", "******"+searchDataCalled.size());
				}
			}

			// Caller-name matches come first, then called-name matches, so the order can differ
			// from the server's. Example: matching rows A (incoming), B (outgoing), C (incoming)
			// show as A, C, B.
			searchData.addAll(searchDataCaller);
			searchData.addAll(searchDataCalled);
			
			mAdapter.setDatasource(searchData);
		} else {
			// An empty key shows the last fetched page again.
			mAdapter.setDatasource(mCallData);
		}
	}

}
