/*
 * Shows the user's balance, a daily sign-in button, a paged pull-to-refresh grid of goods, and
 * buttons that open other activities. The balance starts from a cached value. It is fetched again
 * through GetDouUserByIdAsync on every onResume and after a successful sign-in, and the sign-in
 * reply also writes it directly. The goods grid uses the same paging steps as the detail list:
 * search(true) loads page "1", pull-up works out the next page from the adapter count, and
 * onGoodsListSubComplete replaces or appends by PageIndex. isFirstLoding and the three state
 * panels decide how empty or failed replies are shown.
 */
package com.cyvenor.teacher.ui.me.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.cyvenor.teacher.adapter.GoodsExchangeAdapter;
import com.cyvenor.teacher.model.AccountMoneyData;
import com.cyvenor.teacher.model.DougetMoneyById;
import com.cyvenor.teacher.model.Goods;
import com.cyvenor.teacher.popupwindow.Pop_Account_qiandao;
import com.cyvenor.teacher.task.AccountSignUserAsync;
import com.cyvenor.teacher.task.GetDouUserByIdAsync;
import com.cyvenor.teacher.task.GoodsListAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.me.exchange.GoodsDetailActivity;
import com.cyvenor.teacher.ui.me.exchange.MyOrderActivity;
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyYunDouActivity extends FragmentActivity implements View.OnClickListener,
AccountSignUserAsync.OnAccountSignUserSubListener,GetDouUserByIdAsync.OnGetDouUserByIdSubListener,PullToRefreshBase.OnRefreshListener2<GridView>,GoodsListAsync.OnGoodsListSubListener{
	
	/**
	 * The same name goes to onPageStart and onPageEnd so the analytics calls pair up.
	 */
	private final String mPageName = "AccountIntegralActivity";

	RelativeLayout rela_top;
	ImageView image_qiandao;
	
	private boolean isFirstLoding = true;
	
	/**
	 * initView shows at most one of these two layouts, chosen from the getisTeacheroruser value.
	 */
	RelativeLayout mUser_layout;//用来区分用户还是老师的布局
	RelativeLayout mTeacher_layout;
	
	TextView mMoneyTextview;
	
	Pop_Account_qiandao  mQiandao_pop;
	
	public LinearLayout linear_erro;
	public LinearLayout linear_noData;
	public LinearLayout linear_loading;
	
	GoodsExchangeAdapter mAdapter;
	/**
	 * search(true) sets it to "0", and it then holds the product id of the last item in the latest
	 * non-empty goods page.
	 */
	private String mLastPostID;
	 
	PullToRefreshGridView goods_grid;
	
	String mPageSize = "20";
	
	AccountMoneyData mAccountMoneyData ;
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_myyundou_layout);
		MasterApplication.getInstance().addActivity(this);
		initView();
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); 
		MobclickAgent.onResume(this);
		// Runs on every return to this screen, so the balance is fetched again after any activity
		// opened from here is closed.
		new GetDouUserByIdAsync(this, this).execute(UnitUtils.getUserId(this));
	}
	
	@Override
	public void onPause() {
		super.onPause();
	    MobclickAgent.onPageEnd(mPageName);
	    MobclickAgent.onPause(this);
	}
	
	private void initView(){
		// Created once here and reused by every showPop call.
		mQiandao_pop = new Pop_Account_qiandao(getSupportFragmentManager(), this);
		TextView title_textview =  (TextView)findViewById(R.id.title_text);
		// Tapping the title opens the same activity as button_sure, because onClick gives both the
		// same case.
		title_textview.setOnClickListener(this);
		title_textview.setText("我的云豆");
		
		findViewById(R.id.back_iamge).setOnClickListener(this);
		findViewById(R.id.text_introduce).setOnClickListener(this);
		findViewById(R.id.button_chongzhi).setOnClickListener(this);
		findViewById(R.id.button_chongzhi_2).setOnClickListener(this);
		findViewById(R.id.button_sure).setOnClickListener(this);
		findViewById(R.id.linear_yundou).setOnClickListener(this);
		findViewById(R.id.linear_order).setOnClickListener(this);
		
		
		rela_top = (RelativeLayout)findViewById(R.id.rela_top);
		LinearLayout.LayoutParams  imagebtn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);// 创建LayoutParams对象
	    // The top area takes one third of the screen height, so a 1920-pixel-tall screen gives 640
	    // pixels.
	    imagebtn_params.height = UnitUtils.getScreenHeight(this)/3;
	    imagebtn_params.width = UnitUtils.getScreenWidth(this);
	    rela_top.setLayoutParams(imagebtn_params);
		
		image_qiandao = (ImageView)findViewById(R.id.image_qiandao);
		image_qiandao.setOnClickListener(this);
	
		
		
		mUser_layout = (RelativeLayout)findViewById(R.id.user_layout);
		mTeacher_layout = (RelativeLayout)findViewById(R.id.teacher_layout);
		
		mMoneyTextview = (TextView)findViewById(R.id.money_textview);
		
		// "1" shows only the teacher layout, "2" shows only the user layout, and any other value
		// hides both.
		if(UnitUtils.getisTeacheroruser(this).equals("1")){
			mUser_layout.setVisibility(View.GONE);
			mTeacher_layout.setVisibility(View.VISIBLE);
		}else if(UnitUtils.getisTeacheroruser(this).equals("2")) {
			mUser_layout.setVisibility(View.VISIBLE);
			mTeacher_layout.setVisibility(View.GONE);
		}else{
			mUser_layout.setVisibility(View.GONE);
			mTeacher_layout.setVisibility(View.GONE);
		}
		
		// Uses the cached value, or "0" when it is null or empty, until the balance request
		// answers.
		if(MyTextUtils.isNullorEmpty(UnitUtils.getUserjifen(this))){
			mMoneyTextview.setText("0");
		}else{
			mMoneyTextview.setText(UnitUtils.getUserjifen(this));
		}
		
		// Must run after image_qiandao has been found, since it sets that view's image.
		initQianDao();
	
		linear_erro = (LinearLayout)findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				search(true);
			}
		});
		linear_noData= (LinearLayout)findViewById(R.id.linear_noData);
		linear_loading= (LinearLayout)findViewById(R.id.linear_loading);
		
		goods_grid = (PullToRefreshGridView)findViewById(R.id.goods_grid);
		goods_grid.setMode(PullToRefreshBase.Mode.BOTH);
		goods_grid.setOnRefreshListener(this);
		mAdapter = new GoodsExchangeAdapter(this);
		goods_grid.setAdapter(mAdapter);
		
		// Opens the detail screen with the product id of the tapped goods item.
		goods_grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                    Goods myComposition = mAdapter.getItem(arg2);
                    Intent intent = GoodsDetailActivity.getIntent(MyYunDouActivity.this,myComposition.getProductid());
                    startActivity(intent);
            }
		});
		search(true);
	}
	
	public void search() {
	}
	
	/**
	 * Picks the not-signed-in or signed-in icon from getUserIsQianDao.
	 */
	public void initQianDao(){
		if(!UnitUtils.getUserIsQianDao(this)){
			image_qiandao.setImageResource(R.drawable.yundou_qiandao);
		}else{
			image_qiandao.setImageResource(R.drawable.yundou_yiqiandao);
		}
	}
	
	/**
	 * The request always asks for page "1", so any call reloads the grid from the start. The
	 * argument only decides whether the no-data panel, the first-load flag and mLastPostID are
	 * reset first.
	 */
	public void search(boolean isSearch) {
		
		if(isSearch){
			// 8 is View.GONE.
			linear_noData.setVisibility(8);
			isFirstLoding = true;
			mLastPostID = "0";
		}
		
		GoodsListAsync async = new GoodsListAsync(getSupportFragmentManager(), this, this, !goods_grid.isRefreshing());
		String nowPagenum = "1";
		async.execute("0", nowPagenum, mPageSize);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_text:
		case R.id.button_sure:
			Intent intentaa = new Intent(this, DouWithdrawalActivity.class);
			startActivity(intentaa);
			break;
		case R.id.button_chongzhi_2:
		case R.id.button_chongzhi:
			Intent intenta = new Intent(this, DouAccountRechargeActivity.class);
			startActivity(intenta);
			break;
		case R.id.text_introduce:
			Intent intent = WebViewActivity.getIntent(this, "http://api.yundou-app.example/about/jfzhmx/jfzhmx.htm",
			        "云豆说明", 0);
            startActivity(intent);
			break;
		case R.id.image_qiandao:
			// Once the user has signed in, tapping the icon does nothing.
			if(!UnitUtils.getUserIsQianDao(this)){
				sureQianDao();
			}
			break;
		case R.id.linear_yundou:
			Intent openCameraIntent = new Intent(this, IntegralDetailActivity.class);
			startActivity(openCameraIntent);
			break;
		case R.id.linear_order:
			Intent OrderIntent = new Intent(this, MyOrderActivity.class);
			startActivity(OrderIntent);
			break;
		case R.id.back_iamge:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The reply arrives in onAccountSignUserSubComplete.
	 */
	private void sureQianDao() {
		AccountSignUserAsync async = new AccountSignUserAsync(
				getSupportFragmentManager(), this, this, true);
		async.execute(UnitUtils.getUserId(this));
	}
	
	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}

	@Override
	public void onAccountSignUserSubComplete(int result, String errorinfo,String jifen) {
		// On success it saves the signed-in state, shows the returned balance, shows the popup,
		// fetches the balance again, and then refreshes the icon with initQianDao.
		if (result == 0) {
			SharedPreferUtils prefer = new SharedPreferUtils(this);
			prefer.setValue("is_qiandao", "1");
			mMoneyTextview.setText(jifen);
			// On success, errorinfo is used as the popup text.
			showPop(errorinfo);
			new GetDouUserByIdAsync(this, this).execute(UnitUtils.getUserId(this));
			
			initQianDao();
		} else {
			showError(errorinfo);
		}
	}
	
	void showPop(String dou){
		if(this!=null){
			try{
				// Any exception from setting up or showing the popup is ignored, so a failed popup
				// does not stop the rest of the success handling.
				mQiandao_pop.setData(dou);
				mQiandao_pop.show();
			}catch(Exception e){
				
			}
		}
	}

	@Override
	public void onGetDouUserByIdSubComplete(int result, String errorinfo,DougetMoneyById mClassData) {
		// A failed balance request leaves the balance already on screen unchanged.
		if (result == 0) {
			mMoneyTextview.setText(mClassData.getIntegral());
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		if(!isGetData()){
			search(true);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if(!isGetData()){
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
			
			GoodsListAsync async = new GoodsListAsync(getSupportFragmentManager(), this, this, !goods_grid.isRefreshing());
			async.execute("0", page+"", mPageSize);
		} else {
			refreshView.onRefreshComplete();
		}
	}
	
	/**
	 * Returns true while the error, no-data or loading panel is visible, and both pull handlers
	 * then only end the gesture.
	 */
	public boolean isGetData(){
		if(linear_erro.getVisibility()==View.VISIBLE||linear_noData.getVisibility()==View.VISIBLE||linear_loading.getVisibility()==View.VISIBLE){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void onGoodsListSubComplete(int result, String errorinfo,
			ArrayList<Goods> mHomeWorkData, String PageIndex) {
		if (result == 0) {
			linear_noData.setVisibility(8);
			linear_erro.setVisibility(8);
			linear_loading.setVisibility(8);
			if (mHomeWorkData != null) {
				if (mHomeWorkData.size() == 0) {
					if (isFirstLoding) {
						mAdapter.setDatasource(mHomeWorkData);
						// 0 is View.VISIBLE. An empty reply before any data has loaded clears the
						// grid and shows this panel.
						linear_noData.setVisibility(0);
					} else {
						// An empty reply after data has loaded keeps the grid and only shows a
						// toast.
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					isFirstLoding = false;
					// Records the product id of the last item of this page.
					Goods data = mHomeWorkData.get(mHomeWorkData.size() - 1);
					mLastPostID = data.getProductid();
					// Page "1" replaces the grid, and any other page is appended.
					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mHomeWorkData);
					} else {
						mAdapter.appendDatasource(mHomeWorkData);
					}
				}
			}
		} else {
			// A failure after data has loaded keeps the grid visible and only shows the dialog.
			if (isFirstLoding) {
				linear_noData.setVisibility(8);
				linear_erro.setVisibility(0);
				linear_loading.setVisibility(8);
			}
			showError(errorinfo);
		}
		// Runs for every reply, so the pull animation always ends.
		if(this!=null&&goods_grid !=null){
			goods_grid.onRefreshComplete();
		}
	}
	
}
