/*
 * Shows a paged, pull-to-refresh list of IntegralDetailData records. initView starts the first
 * load through refresh. Each pull gesture then either requests a page through
 * IntegralMoneyDetailAsync or, while an error, no-data or loading panel is visible, just ends the
 * pull animation. Replies arrive in onIntegralMoneyDetailSubComplete, which replaces the adapter's
 * data for page "1" and appends for any other page. The shared isFirstLoding flag decides whether
 * an empty or failed reply gets a full-screen panel or only a toast or dialog.
 */
package com.cyvenor.teacher.ui.me.account;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvenor.teacher.adapter.IntegralDetailListAdapter;
import com.cyvenor.teacher.model.IntegralDetailData;
import com.cyvenor.teacher.task.IntegralMoneyDetailAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class IntegralDetailActivity extends FragmentActivity implements View.OnClickListener,
PullToRefreshBase.OnRefreshListener2<ListView>,IntegralMoneyDetailAsync.OnIntegralMoneyDetailSubListener{
	
	/**
	 * The same name goes to onPageStart and onPageEnd so the two analytics calls pair up.
	 */
	private final String mPageName = "AccountIntegralDetailActivity";
	
	private LinearLayout linear_erro;
	private LinearLayout linear_noData;
	private LinearLayout linear_loading;
	
	private String mLastPostID;
	/**
	 * Stays true until a non-empty page arrives, and refresh(true) sets it back to true.
	 */
	private boolean isFirstLoding = true;
	
	IntegralDetailListAdapter mAdapter;
	 
	PullToRefreshListView mListview;
	
	String mPageSize = "20";
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_detail_layout);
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
	
	private void initView(){
		TextView title_textview =  (TextView)findViewById(R.id.title_text);
		title_textview.setText("云豆明细");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		
		linear_erro = (LinearLayout)findViewById(R.id.linear_erro);
		// Tapping the error panel retries the load from page "1".
		linear_erro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				refresh(true);
			}
		});
		linear_noData= (LinearLayout)findViewById(R.id.linear_noData);
		linear_loading= (LinearLayout)findViewById(R.id.linear_loading);
		
		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH turns on pull-down, which reloads, and pull-up, which fetches the next page.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(this);
		mAdapter = new IntegralDetailListAdapter(this);
		mListview.setAdapter(mAdapter);
	
		refresh(true);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * With refresh true, it resets the first-load flag and mLastPostID before asking for page "1".
	 * The last constructor argument is true only when the list is not in the middle of a pull
	 * gesture.
	 */
	private void refresh(boolean refresh) {
		if (refresh) {
			isFirstLoding = true;
			mLastPostID = "0";
		}
		
		new IntegralMoneyDetailAsync(getSupportFragmentManager(), this, this, !mListview.isRefreshing()).execute(UnitUtils.getUserId(this),"1",mPageSize);
	}

	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			refresh(true);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			// mLastPostID is null only if refresh(true) has not run yet, and in that case a full
			// reload is done instead of a next-page request.
			if (mLastPostID == null) {
				refresh(true);
			} else {
				
				int page = 0;
				int dataSize = mAdapter.getCount();
				
				// next page index derived from the number of items already loaded (20 per page)
				if(dataSize%20 == 0){
					page++;
					page = dataSize/20 + page;
				}else{
					page+=2;
					page = dataSize/20 + page;
				}
				
				new IntegralMoneyDetailAsync(getSupportFragmentManager(), this, this, !mListview.isRefreshing()).execute(UnitUtils.getUserId(this),page+"",mPageSize);
			}

		} else {
			refreshView.onRefreshComplete();
		}

	
	}

	/**
	 * Returns true while the error, no-data or loading panel is visible, and both pull handlers
	 * then end the gesture without sending a request.
	 */
	public boolean isGetData() {
		if (linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}
	
	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}

	@Override
	public void onIntegralMoneyDetailSubComplete(int result, String errorinfo,
			ArrayList<IntegralDetailData> mHomeWorkData, String PageIndex) {
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mHomeWorkData != null) {
				if (mHomeWorkData.size() == 0) {
					// An empty reply before any data has loaded clears the list and shows the
					// no-data panel. An empty reply later only shows a toast and keeps the list.
					if (isFirstLoding) {
						mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					isFirstLoding = false;
					// PageIndex is the page the reply belongs to: "1" replaces the list and any
					// other value appends.
					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mHomeWorkData);
					} else {
						mAdapter.appendDatasource(mHomeWorkData);
					}
				}
			}
		} else {
			// A failure after data has loaded keeps the list on screen and only shows the dialog.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}
		// Runs for every reply, success or failure, so the pull animation always ends.
		if(this!=null&&mListview!=null){
			mListview.onRefreshComplete();
		}
	}

	
}
