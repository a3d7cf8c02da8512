/*
 * Shows one exchange order. The activity reads an order id from its launch intent, runs
 * GoodsOrderDetailAsync with the current user id, and fills the page from the first Order in the
 * callback. onGoodsOrderDetailComplete switches the loading, error and no-data panels, and tapping
 * the error panel repeats the same search. setData saves the product id, and the goods row needs
 * it to open GoodsDetailActivity, so that tap does nothing until a load has set it. Callers should
 * build the launch intent with getIntent(Context, String) so the "orderid" extra is present.
 */
package com.cyvenor.teacher.ui.me.exchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.task.GoodsOrderDetailAsync;
import com.cyvenor.teacher.task.Order;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class OrderDetailActivity extends FragmentActivity  implements View.OnClickListener,
GoodsOrderDetailAsync.OnGoodsOrderDetailSubListener{
	ImageView image_goods;
	TextView text_name,text_status,text_instruction,text_price,text_number,text_order_number,text_creat_time,text_exchange_time;
	private final String mPageName = "OrderDetailActivity";
	private TextView mTitle_text;
	/*
	 * 加载失败,请重新加载的控件
	 */
	public LinearLayout  linear_erro;
	/*
	 * 显示加载动画的控件
	 */
	public LinearLayout linear_loading;
	/*
	 * 显示没有数据的控件
	 */
	public LinearLayout linear_noData;
	
	 /**
	  * Image options for ImageLoader; the same default drawable is passed for all three arguments
	  * of UnitUtils.imageSet.
	  */
	 DisplayImageOptions optionsImage = UnitUtils.imageSet(R.drawable.em_default_image,R.drawable.em_default_image,R.drawable.em_default_image);
	 /**
	  * Product id of the loaded order. It stays empty until setData receives a non-empty one, and
	  * the goods-row click checks it before navigating.
	  */
	 String proId="";
	/**
	 * Static factory for the launch intent; the "orderid" key must match the one search reads
	 * back.
	 */
	public static Intent getIntent(Context mContext,String orderid) {
		Intent mIntent  = new Intent(mContext,OrderDetailActivity.class);
		mIntent.putExtra("orderid", orderid);
		return mIntent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		MasterApplication.getInstance().addActivity(this);
		// initView ends by calling search, so the request starts as soon as the views are bound.
		initView();
	}
	@Override
	public void onResume() {
		super.onResume();
		// umeng 统计开始
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// umeng 统计关闭
		MobclickAgent.onPageEnd(mPageName); // onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}
	private void initView(){
		
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_text.setText("订单详情");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		findViewById(R.id.rela_goods).setOnClickListener(this);
		image_goods = (ImageView)findViewById(R.id.image_goods);
		text_name = (TextView)findViewById(R.id.text_name);
		text_status = (TextView)findViewById(R.id.text_status);
		text_instruction = (TextView)findViewById(R.id.text_instruction);
		text_price = (TextView)findViewById(R.id.text_price);
		text_number = (TextView)findViewById(R.id.text_number);
		text_order_number = (TextView)findViewById(R.id.text_order_number);
		text_creat_time = (TextView)findViewById(R.id.text_creat_time);
		text_exchange_time = (TextView)findViewById(R.id.text_exchange_time);
		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		// Retry: the error panel runs search again with the same intent extra.
		linear_erro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			search();
				
			}
		});
		 linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
		
		
		
		search();
	}
	public void search() {
		// A missing or empty id makes search return without a request or callback, so no panel is
		// changed.
		String orderid = getIntent().getStringExtra("orderid");
		if (!MyTextUtils.isNullorEmpty(orderid)) {
			// The task gets the fragment manager and this activity as both context and listener;
			// its result arrives in onGoodsOrderDetailComplete.
			GoodsOrderDetailAsync mGoodsOrderDetailAsync = new GoodsOrderDetailAsync(getSupportFragmentManager(), this, this);
			mGoodsOrderDetailAsync.execute(UnitUtils.getUserId(this),getIntent().getStringExtra("orderid"));
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_goods:
			// Before a load succeeds, or when the order had no product id, the tap is ignored.
			if (!MyTextUtils.isNullorEmpty(proId)) {
				Intent i = GoodsDetailActivity.getIntent(this, proId);
				startActivity(i);
			}
			break;
		case R.id.back_iamge:			
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onGoodsOrderDetailComplete(int result, String errorinfo,
			ArrayList<Order> mHomeWorkData) {
		// Result 0 is success and hides all three status panels. A null or empty list still counts
		// as success, so the fields keep their previous text and no no-data panel is shown.
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mHomeWorkData != null && mHomeWorkData.size() != 0) {
				// Only the first order is used; any further entries are ignored.
				Order orderDetail = mHomeWorkData.get(0);
				setData(orderDetail);
			}			
		} else {
			// Any non-zero result shows the retry panel and a dialog with the returned message.
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.VISIBLE);
			linear_loading.setVisibility(View.GONE);
			   showError(errorinfo);
		}
		
	}
	public void setData(Order orderDetail){
		if (!MyTextUtils.isNullorEmpty(orderDetail.getProductid())) {
			proId = orderDetail.getProductid();
		}
		// The image box is one third of the screen width wide and width/3.3 high. On a 1080-pixel
		// screen that is 360 by 327 (1080/3.3 = 327.27, cut to an int).
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				(UnitUtils.getScreenWidth(this) / 3),
				(int) (UnitUtils.getScreenWidth(this) / 3.3));
		image_goods.setLayoutParams(mParams);
		image_goods.setPadding(0, 0, 10, 0);
		image_goods.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The file path is appended to a fixed image-server address as a query parameter.
		ImageLoader.getInstance().displayImage(
				"http://file.example/images.aspx?fileid="
						+ orderDetail.getFilepath(), image_goods,
				optionsImage);
		// Each field below is written only when its value is non-empty, so a missing value leaves
		// the view's previous text.
		if (!MyTextUtils.isNullorEmpty(orderDetail.getTitle())) {
			text_name.setText(orderDetail.getTitle());
		}
		//0已取消，1未支付，2已支付，3已完成
		if (!MyTextUtils.isNullorEmpty(orderDetail.getState())) {
			// State codes outside the four listed leave the status text unchanged.
			if (orderDetail.getState().equals("0")) {
				text_status.setText("已取消");
			}
			if (orderDetail.getState().equals("1")) {
				text_status.setText("未支付");
			}
			if (orderDetail.getState().equals("2")) {
				text_status.setText("已支付");
			}
			if (orderDetail.getState().equals("3")) {
				text_status.setText("已完成");
			}
		}
		if (!MyTextUtils.isNullorEmpty(orderDetail.getChrmark())) {
			text_instruction.setText(orderDetail.getChrmark());
		}
		if (!MyTextUtils.isNullorEmpty(orderDetail.getIntegral())) {
			// The integral value is shown with the currency label, e.g. "50" becomes "50云豆".
			text_price.setText(orderDetail.getIntegral()+"云豆");
		}
		if (!MyTextUtils.isNullorEmpty(orderDetail.getNum())) {
			// The quantity gets a multiplication sign in front, e.g. "2" becomes "×2".
			text_number.setText("×"+orderDetail.getNum());
		}
		if (!MyTextUtils.isNullorEmpty(orderDetail.getOrdercode())) {
			text_order_number.setText(orderDetail.getOrdercode());
		}
		if (!MyTextUtils.isNullorEmpty(orderDetail.getJointime())) {
			// Keeps only the first ten characters of the join time, which is the date part when
			// the value starts with a yyyy-MM-dd date.
			text_creat_time.setText(orderDetail.getJointime().substring(0, 10));
		}
	}
	
	/**
	 * Shows the message in a confirmation dialog with no click handler.
	 */
	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
}
