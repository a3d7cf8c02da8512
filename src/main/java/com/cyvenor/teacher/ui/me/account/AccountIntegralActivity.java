/*
 * Shows the user's bean balance, signs the user in if the stored flag says they have not, and
 * lists exchangeable goods in a paged pull-to-refresh grid. The balance starts from the stored
 * value, is replaced by the sign-in reply, and is fetched from the server on every resume. Goods
 * come from GoodsListAsync: search loads page one, pull-up loads later pages, and
 * onGoodsListSubComplete fills the adapter and switches the empty and error panels. Buttons lead
 * to the help page and the recharge, withdrawal and detail screens, and tapping a grid cell opens
 * that product.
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
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 领云豆
 * 
 */

public class AccountIntegralActivity extends FragmentActivity implements
		View.OnClickListener, AccountSignUserAsync.OnAccountSignUserSubListener, GetDouUserByIdAsync.OnGetDouUserByIdSubListener, PullToRefreshBase.OnRefreshListener2<GridView>, GoodsListAsync.OnGoodsListSubListener  {
	private final String mPageName = "AccountIntegralActivity";

	/**
	 * Popup created once in initView and reused each time to show the result of signing in.
	 */
	Pop_Account_qiandao mQiandao_pop;
	/**
	 * True until a non-empty goods page arrives. It chooses between the no-data panel and a toast
	 * for an empty reply, and decides whether a failure shows the error panel.
	 */
	private boolean isFirstLoding = true;
	 /**
	  * Set to the product id of the last row of each non-empty page; none of the requests here
	  * send it.
	  */
	 private String mLastPostID;
	 public LinearLayout linear_noData;
		public LinearLayout linear_erro;
		public LinearLayout linear_loading;
		LinearLayout mUser_chongzhi_layout;
		LinearLayout mTeacher_layout;
		TextView mMoneyTextview;
		AccountMoneyData mAccountMoneyData;
		String mPageSize = "20";
		PullToRefreshGridView goods_grid;
		GoodsExchangeAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_integral_layout);

		MasterApplication.getInstance().addActivity(this);

		initView();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.mPageName);
		MobclickAgent.onResume(this);
		
		// Fetched on every resume, including the first, so the balance is refreshed after
		// returning from any screen this one opens. Only a successful reply changes the text.
		new GetDouUserByIdAsync(this, this).execute(UnitUtils
				.getUserId(this));
		
	}

	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(this.mPageName);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		mQiandao_pop = new Pop_Account_qiandao(getSupportFragmentManager(), this);
		TextView _title = (TextView) findViewById(R.id.title_text);
		_title.setOnClickListener(this);
		_title.setText("领云豆");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		findViewById(R.id.title_tishi_image).setVisibility(View.VISIBLE);
		findViewById(R.id.title_tishi_image).setOnClickListener(this);
		findViewById(R.id.button_chongzhi).setOnClickListener(this);
		findViewById(R.id.button_sure).setOnClickListener(this);


		ImageView _right = (ImageView) findViewById(R.id.right_iamge);
		_right.setImageResource(R.drawable.account_detail_icon);
		_right.setVisibility(View.VISIBLE);
		_right.setOnClickListener(this);
		
		mUser_chongzhi_layout = (LinearLayout)findViewById(R.id.button_chongzhi_2);
		mUser_chongzhi_layout.setOnClickListener(this);
		mTeacher_layout = (LinearLayout)findViewById(R.id.teacher_layout);
		mMoneyTextview = (TextView)findViewById(R.id.money_textview);
		// Role "1" shows the teacher layout, role "2" shows the recharge control, and any other
		// value hides both.
		if (UnitUtils.getisTeacheroruser(this).equals("1")) {
			mUser_chongzhi_layout.setVisibility(View.GONE);
			mTeacher_layout.setVisibility(View.VISIBLE);
		}else if (UnitUtils.getisTeacheroruser(this).equals("2")) {
			mUser_chongzhi_layout.setVisibility(View.VISIBLE);
			mTeacher_layout.setVisibility(View.GONE);
		}else {
			mUser_chongzhi_layout.setVisibility(View.GONE);
			mTeacher_layout.setVisibility(View.GONE);
		}

		// Shows the stored balance, or 0 when none is stored, until a server reply replaces it.
		if (MyTextUtils.isNullorEmpty(UnitUtils.getUserjifen(this))) {
			mMoneyTextview.setText("0");
		}else {
			mMoneyTextview.setText(UnitUtils.getUserjifen(this));
		}
		//是否签到
		if (!UnitUtils.getUserIsQianDao(this)) {
			sureQianDao();
		}
		
		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				search(true);
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
		goods_grid = (PullToRefreshGridView) findViewById(R.id.goods_grid);
		goods_grid.setMode(PullToRefreshBase.Mode.BOTH);
		goods_grid.setOnRefreshListener(this);

		mAdapter = new GoodsExchangeAdapter(this);

		goods_grid.setAdapter(mAdapter);
		goods_grid
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {


						// The tapped position is looked up in the adapter, and that item's product
						// id selects the detail page.
						Goods myComposition = mAdapter.getItem(arg2);
						
						Intent intent = GoodsDetailActivity.getIntent(
								AccountIntegralActivity.this, myComposition.getProductid());
						startActivity(intent);

					}
				});
		search(true);
	}
	/**
	 * With isSearch true the empty panel is hidden and the paging state resets. The request always
	 * asks for page 1 with first argument "0"; the last argument is true unless the grid is
	 * mid-pull.
	 */
	public void search(boolean isSearch) {

	    if (isSearch) {
	      this.linear_noData.setVisibility(View.GONE);
	      isFirstLoding = true;
	      mLastPostID = "0";
	      
	    }
	    new GoodsListAsync(getSupportFragmentManager(), this,
				this,!goods_grid.isRefreshing()).execute("0",(1)+"", mPageSize);
	    
	  }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping either the title or the hint icon opens the account explanation page in the
		// in-app web view.
		case R.id.title_text:
		case R.id.title_tishi_image:
			
			Intent intent = WebViewActivity.getIntent(this,
					"http://api.cloudbean.example/about/jfzhmx/jfzhmx.htm", "云豆帐户说明", 0);
			startActivity(intent);
			break;
			
		// Both recharge controls open the same recharge screen.
		case R.id.button_chongzhi_2:
		case R.id.button_chongzhi:
			Intent rechargeIntent = new Intent(this,
					DouAccountRechargeActivity.class);

			startActivity(rechargeIntent);
			break;
		case R.id.button_sure:
			Intent withdrawalIntent = new Intent(this,
					DouWithdrawalActivity.class);

			startActivity(withdrawalIntent);
			break;
		case R.id.back_iamge:
			finish();
			break;
		case R.id.right_iamge:
			Intent openCameraIntent = new Intent(this,
					IntegralDetailActivity.class);

			startActivity(openCameraIntent);

			break;
		default:
			break;
		}
	}

	/**
	 * 签到
	 */
	private void sureQianDao() {

		new AccountSignUserAsync(getSupportFragmentManager(), this, this, true)
				.execute(UnitUtils.getUserId(this));
	}

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}

	@Override
	public void onAccountSignUserSubComplete(int result, String errorinfo,
			String integral) {
		if (result == 0) {
			// On success the "is_qiandao" flag is stored, the returned integral replaces the
			// balance, and errorinfo is passed to the popup as the text to show.
			new SharedPreferUtils(this).setValue("is_qiandao", "1");
			
			mMoneyTextview.setText(integral);
			showPop(errorinfo);
		} else {
			showError(errorinfo);
		}
	}

	void showPop(String dou) {
		// Any exception thrown while filling or showing the popup is discarded, leaving the screen
		// as it was.
		try {
			if (this != null) {
				mQiandao_pop.setData(dou);
				mQiandao_pop.show();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onGetDouUserByIdSubComplete(int result, String errorinfo,
			DougetMoneyById mClassData) {
		if (result == 0) {
			// Only a successful reply touches the balance; a failed one keeps the current text and
			// shows nothing.
			mMoneyTextview.setText(mClassData.getIntegral());
		}
		
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (!isGetData()) {
			search(true);
		} else {
			goods_grid.onRefreshComplete();
		}
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (!isGetData()) {
			int count = mAdapter.getCount();
			int mPage;

			// Next page number from the goods already shown: 40 items gives 40/20+1 = 3, while 45
			// items gives 45/20+2 = 4.
			if (count % 20 == 0) {
				mPage = count / 20 + 1;
			} else {
				mPage = count / 20 + 2;
			}
			new GoodsListAsync(getSupportFragmentManager(), this,
					this, !goods_grid.isRefreshing()).execute("0",mPage+"",mPageSize);
		} else {
			goods_grid.onRefreshComplete();
		}
		
	}
	/**
	 * True while any status panel is visible; the pull handlers then end the gesture without a
	 * request.
	 */
	public boolean isGetData() {
		return linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE;
	}
	@Override
	public void onGoodsListSubComplete(int result, String errorinfo,
			ArrayList<Goods> mHomeWorkData,String PageIndex) {
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mHomeWorkData != null) {
				if (mHomeWorkData.size() == 0) {
					if (isFirstLoding) {
						mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
					}
				} else {
					isFirstLoding = false;
					// The last row's product id is kept in mLastPostID before the page is placed
					// in the grid.
					Goods data = mHomeWorkData.get(mHomeWorkData.size() - 1);
					mLastPostID = data.getProductid();
					// Page "1" replaces the grid contents, so a pull-down reload does not
					// duplicate goods; other pages are appended.
					if (PageIndex .equals("1")) {

						mAdapter.setDatasource(mHomeWorkData);

					} else {
						mAdapter.appendDatasource(mHomeWorkData);
					}
				}
			}
		} else {

			// Only a failure before any goods have arrived swaps in the error panel; later
			// failures keep the loaded goods and just show the dialog.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}
		// Ends the pull indicator on every outcome so the grid can be pulled again.
		if (this!=null&&goods_grid!=null) {
			goods_grid.onRefreshComplete();
		}
		
	}
}
