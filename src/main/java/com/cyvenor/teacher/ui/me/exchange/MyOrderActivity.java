/*
 * Lists the user's exchange orders in a list that can be pulled down to refresh and pulled up to
 * load more. Every request goes through GoodsOrderListAsync: search and pull-down ask for page
 * "1", and pull-up works out the next page from how many rows the adapter holds. The callback
 * replaces the rows for page "1" and appends them for other pages. isFirstLoding decides whether
 * an empty or failed reply shows a full-screen panel or only a toast or error dialog, and
 * isGetData blocks both pulls while any panel is showing. Tapping a row opens OrderDetailActivity
 * for that order.
 */
package com.cyvenor.teacher.ui.me.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvenor.teacher.adapter.MyOrderAdapter;
import com.cyvenor.teacher.task.GoodsOrderListAsync;
import com.cyvenor.teacher.task.Order;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyOrderActivity extends FragmentActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,GoodsOrderListAsync.OnGoodsOrderListSubListener{

	private final String mPageName = "MyOrderActivity";

	PullToRefreshListView mListview;
	MyOrderAdapter mAdapter;
	
	private String mLastPostID;
	
	/**
	 * Sent with every request; the pull-up page math uses a literal 20, so the two must change
	 * together.
	 */
	String mPageSize = "20";
	
	private TextView mTitle_text;


	/**
	 * 加载错误线性布局
	 */
	private LinearLayout linear_noData,linear_erro,linear_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		MasterApplication.getInstance().addActivity(this);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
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
		mTitle_text.setText("订单列表");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//重新检测数据
				search(true);
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		ImageView image_noData = (ImageView)findViewById(R.id.image_noData);
		image_noData.setImageResource(R.drawable.goods_noorder);
		
		TextView text_noData = (TextView)findViewById(R.id.text_noData);
		text_noData.setVisibility(View.GONE);
		
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
		
		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		// Allows both pull-down refresh and pull-up loading.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(this);
		mAdapter = new MyOrderAdapter(this);
		mListview.setAdapter(mAdapter);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The tapped position is one ahead of the adapter index, because of the list's
				// header row.
				Order myComposition = (Order) mAdapter.getItem(position-1);
				
				Intent intent = OrderDetailActivity.getIntent(MyOrderActivity.this, myComposition.getOrderid());
				startActivity(intent);
			}
		});
		search(true);
	}

	/**
	 * True until a non-empty page arrives, and set back to true by search(true).
	 */
	private boolean isFirstLoding = true;

	public void search(boolean isSearch) {
		//获取数据列表
		if (isSearch) {
			isFirstLoding = true;
			mLastPostID = "0";
		}
		
		// Always asks for page "1", whatever isSearch is.
		new GoodsOrderListAsync(getSupportFragmentManager(), this, this, !mListview.isRefreshing()).execute(UnitUtils.getUserId(this),"1",mPageSize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// While any state panel is showing, the pull just ends without a request.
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

			int pageIndex = 0;
			
			// 20 rows gives page 20/20+1 = 2, and 25 rows gives 25/20+2 = 3.
			if (count % 20 == 0) {
				pageIndex = count / 20 + 1;
			} else {
				pageIndex = count / 20 + 2;
			}

			new GoodsOrderListAsync(getSupportFragmentManager(), this, this, !mListview.isRefreshing()).execute(UnitUtils.getUserId(this),String.valueOf(pageIndex),mPageSize);
			
		} else {
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * 判断当前页面是否允许刷新或加载
	 */
	public boolean isGetData() {
		// True when the error, no-data or loading panel is visible.
		return linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE;
	}
	
	void showError(String message)
	{
		//错误提示
		DialogUtils.showEnsure(MyOrderActivity.this, message, null);
	}

	@Override
	public void onGoodsOrderListSubComplete(int result, String errorinfo,
			ArrayList<Order> mHomeWorkData, String PageIndex) {
		if(result == 0){
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			
			//显示正常数据
			if (mHomeWorkData != null) {
				if (mHomeWorkData.size() == 0) { // 没有更多数据了
					// An empty first load clears the adapter and shows the no-data panel, which
					// also blocks later pulls through isGetData.
					if (isFirstLoding) {
						mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
					}
				} else {
					isFirstLoding = false;
					
					Order data = mHomeWorkData.get(mHomeWorkData.size() - 1);
					mLastPostID = data.getOrderid();
					// Page "1" replaces the rows; any other page is appended.
					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mHomeWorkData);
					} else {
						mAdapter.appendDatasource(mHomeWorkData);
					}
				}
			}
		}else{
			// The error panel appears only if nothing has loaded yet; otherwise the rows stay and
			// only the dialog shows.
			if(isFirstLoding){
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}
		
		if (this != null && mListview != null) {
			// Ends the refresh indicator after success and failure alike.
			mListview.onRefreshComplete();
		}
	}
}
