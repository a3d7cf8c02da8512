/*
 * Lists the current user's account transactions in a pull-to-refresh list, twenty rows per page.
 * initView builds the views and starts the first load. Pull-down reloads page one and pull-up asks
 * for a later page; every request goes through AccountMoneyDetailAsync, whose reply comes back to
 * onAccountMoneyDetailListSubComplete. That callback switches between the empty, error and list
 * states, and isGetData reads those same panels to decide whether a pull gesture fetches anything.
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
import com.cyvenor.teacher.adapter.AccountDetailListAdapter;
import com.cyvenor.teacher.model.AccountDetailData;
import com.cyvenor.teacher.task.AccountMoneyAsync;
import com.cyvenor.teacher.task.AccountMoneyDetailAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 帐户明细
 * 
 */

public class AccountDetailActivity extends FragmentActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,AccountMoneyDetailAsync.OnAccountMoneyDetailSubListener{
	
	private final String mPageName = "AccountDetailActivity";

	private LinearLayout linear_noData;
	private LinearLayout linear_erro;
	private LinearLayout linear_loading;
	/**
	 * Page size sent with every request; the page arithmetic in onPullUpToRefresh also assumes
	 * twenty rows per page.
	 */
	String mPageSize = "20";
	/**
	 * True until a non-empty page arrives. It decides whether an empty reply shows the no-data
	 * panel or a toast, and whether a failure replaces the list with the error panel.
	 */
	private boolean isFirstLoding = true;
    private String mLastPostID;
	PullToRefreshListView mListview;
	AccountDetailListAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_detail_layout);
		MasterApplication.getInstance().addActivity(this);
		initView();
	}
	
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(this.mPageName);
	    MobclickAgent.onResume(this);
	  }

	  public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(this.mPageName);
	    MobclickAgent.onPause(this);
	  }
	private void initView() {
		((TextView) findViewById(R.id.title_text)).setText("帐户明细");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		// Tapping the error panel retries from a reset state.
		linear_erro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh(true);
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
		
		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(this);
		 mAdapter = new AccountDetailListAdapter(this);
		 
		 mListview.setAdapter(mAdapter);
		 refresh(true);
		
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
	/**
	 * With isRefresh true the paging state resets. The request always asks for page "1", and the
	 * last argument is true unless the list is in the middle of a pull gesture.
	 */
	private void refresh(boolean isRefresh){
		if (isRefresh) {
			isFirstLoding = true;
			mLastPostID = "0";
		}
		new AccountMoneyDetailAsync(getSupportFragmentManager(), this,
				this, !mListview.isRefreshing())
		.execute(UnitUtils.getUserId(this) ,AccountMoneyAsync.type_0,"1",mPageSize);
		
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
			if (mLastPostID==null) {
				refresh(true);
			}else {
				int count = mAdapter.getCount();
	            
				int mPage;

				// Next page number from the rows already shown: 40 rows gives 40/20+1 = 3, while
				// 45 rows gives 45/20+2 = 4.
				if (count%20==0) {
					mPage = count / 20 + 1;
				}else {
					mPage = count / 20 + 2;
				}
				new AccountMoneyDetailAsync(getSupportFragmentManager(), this,
						this, !mListview.isRefreshing())
				.execute(UnitUtils.getUserId(this) ,AccountMoneyAsync.type_0,mPage+"",mPageSize);
			}
			
		} else {
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * True while any status panel is visible; the pull handlers then just end the gesture without
	 * sending a request.
	 */
	public boolean isGetData() {
		return linear_erro.getVisibility() == View.VISIBLE || linear_noData.getVisibility() == View.VISIBLE  || linear_loading.getVisibility() == View.VISIBLE;
	}
	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
	@Override
	public void onAccountMoneyDetailListSubComplete(int result, String errorinfo,ArrayList<AccountDetailData> mHomeWorkData,String PageIndex) {
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mHomeWorkData!=null) {
				if (mHomeWorkData.size() == 0) {
					if (isFirstLoding) {
						mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					}else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
					}
				}else {
					isFirstLoding = false;
					// Page "1" replaces the list so a pull-down reload does not duplicate rows;
					// any other page is appended to what is shown.
					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mHomeWorkData);
					}else {
						mAdapter.appendDatasource(mHomeWorkData);
					}
				}
			}
			
		}else {
			
			// Only a failure before any rows have arrived swaps in the error panel; later failures
			// keep the loaded rows and just show the dialog.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}
		// Ends the pull indicator on every outcome so the list can be pulled again.
		if (this!=null&&mListview!=null) {
			mListview.onRefreshComplete();
		}
		
		
	}

}
