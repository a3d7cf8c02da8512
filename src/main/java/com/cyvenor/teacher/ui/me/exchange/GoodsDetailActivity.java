/*
 * Shows one product loaded by id, lets the user pick a quantity with plus and minus buttons, and
 * exchanges it after a password check. GoodsDetailAsync delivers the product to
 * onGoodsDetailSubComplete, and setData stores proId, inventory and price, which the quantity
 * buttons and the submit depend on. The exchange is a chain of callbacks: the password dialog
 * result is checked locally, then GoodsAddToCartAsync adds the item to the cart, and its callback
 * starts GoodsAddOrderAsync with the returned detail id. The progress dialog is dismissed when the
 * cart call fails or returns nothing, and when the order call finishes; confirming a successful
 * order opens MyOrderActivity.
 */
package com.cyvenor.teacher.ui.me.exchange;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.model.Goods;
import com.cyvenor.teacher.model.GoodsCart;
import com.cyvenor.teacher.task.GoodsAddOrderAsync;
import com.cyvenor.teacher.task.GoodsAddToCartAsync;
import com.cyvenor.teacher.task.GoodsDetailAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.StringUtils;
import com.cyvenor.teacher.utils.SystemUtil;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.view.InputPasswordDialog;
import com.cyvenor.teacher.widget.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GoodsDetailActivity extends FragmentActivity implements GoodsDetailAsync.OnGoodsDetailSubListener,View.OnClickListener,InputPasswordDialog.OnInputPasswordListener,GoodsAddToCartAsync.OnGoodsAddToCartListener,GoodsAddOrderAsync.OnGoodsAddOrderListener{

	/**
	 * Passed to both the page start and page end analytics calls, so those two calls pair up under
	 * one name.
	 */
	private final String mPageName = "GoodsDetailActivity";

	/**
	 * The same placeholder drawable is passed for all three arguments.
	 */
	DisplayImageOptions optionsImage = UnitUtils.imageSet(R.drawable.em_default_image,R.drawable.em_default_image,R.drawable.em_default_image);
	
	TextView text_name,text_instruction,text_inventory,text_price,text_number,text_exchange,text_goods_explan,text_dou;
	ImageView image_goods,image_add,image_minus;
	EditText edit_number;
	public LinearLayout linear_exchange,linear_overdue;
	
	InputPasswordDialog mInputPasswordDialog;
	
	/**
	 * 没有数据线性布局
	 */
	public LinearLayout linear_noData,linear_erro,linear_loading;
	
	/**
	 * Both stay 0 until setData parses them, and while either is 0 the plus and minus buttons do
	 * nothing.
	 */
	int inventory = 0,price = 0;
	
	/**
	 * Stays empty until a product that is not flagged as overdue is shown, and the password
	 * callback sends nothing to the cart while it is empty.
	 */
	String proId = "";

	/**
	 * search() reads the product id back under the same "productid" key, so both places must use
	 * the same key.
	 */
	public static Intent getIntent(Context mContext,String productid) {
		Intent mIntent = new Intent(mContext, GoodsDetailActivity.class);
		mIntent.putExtra("productid", productid);
		return mIntent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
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
	
	/**
	 * Created once in initView and reused by every submit.
	 */
	ProgressDialog mDialog = null;
	
	private void initView() {
		//加载框
		mDialog = ProgressDialog.makeDialog("正在提交...");
		
		((TextView)findViewById(R.id.title_text)).setText("商品详情");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		
		text_name = (TextView)findViewById(R.id.text_name);
		text_instruction = (TextView)findViewById(R.id.text_instruction);
		text_inventory = (TextView)findViewById(R.id.text_inventory);
		text_price = (TextView)findViewById(R.id.text_price);
		text_number = (TextView)findViewById(R.id.text_number);
		text_goods_explan = (TextView)findViewById(R.id.text_goods_explan);
		text_dou = (TextView)findViewById(R.id.text_dou);
		
		text_exchange = (TextView)findViewById(R.id.text_exchange);
		text_exchange.setOnClickListener(this);
		
		edit_number = (EditText)findViewById(R.id.edit_number);
		// Moves the cursor to the end of any text the quantity field already holds.
		if(!MyTextUtils.isNullorEmpty(edit_number.getText().toString())){
			edit_number.setSelection(edit_number.getText().toString().length());
		}
		
		image_goods = (ImageView)findViewById(R.id.image_goods);
		
		image_minus = (ImageView)findViewById(R.id.image_minus);
		image_minus.setOnClickListener(this);
		
		image_add = (ImageView)findViewById(R.id.image_add);
		image_add.setOnClickListener(this);
		
		linear_exchange = (LinearLayout)findViewById(R.id.linear_exchange);
		linear_overdue = (LinearLayout)findViewById(R.id.linear_overdue);
		
		linear_erro = (LinearLayout)findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		linear_noData = (LinearLayout)findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout)findViewById(R.id.linear_loading);
		
		// Built once; goodsExchange shows it, and the entered password comes back through
		// OnInputPasswordListenerComplete.
		mInputPasswordDialog = new InputPasswordDialog(getSupportFragmentManager(), this, this);
		
		// First detail load; tapping the error panel runs the same request again.
		search();
	}
	
	public void search(){
		// Reads the product id from the launch intent on each call, so a retry asks for the same
		// product.
		new GoodsDetailAsync(getSupportFragmentManager(), this, this).execute(getIntent().getStringExtra("productid"));
	}

	@Override
	public void onGoodsDetailSubComplete(int result, String errorinfo,ArrayList<Goods> mHomeWorkData) {
		// On success all three state panels are hidden; if the list is null or empty no field is
		// filled.
		if(result == 0){
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			//显示正常数据
			if (mHomeWorkData != null && mHomeWorkData.size()!=0) {
				//获取到的数据
				Goods goodsDetail = mHomeWorkData.get(0);
				// Only the first product in the list is shown.
				setData(goodsDetail);
			}
		}else{
			linear_noData.setVisibility(View.GONE);
			// The error panel stays visible and tappable, and a tap re-runs search().
			linear_erro.setVisibility(View.VISIBLE);
			linear_loading.setVisibility(View.GONE);
			
			showError(errorinfo);
		}
	}
	
	public void setData(Goods goodsDetail){
			// When the flag is "1", only the overdue panel is shown and no field is set, so proId,
			// inventory and price keep their earlier values.
			if(!goodsDetail.getIsgq().equals("1")){
				linear_exchange.setVisibility(View.VISIBLE);
				linear_overdue.setVisibility(View.GONE);
			
			proId = goodsDetail.getProductid();
			
			//自适应ImageView
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(UnitUtils.getScreenWidth(this)/3, (int)(UnitUtils.getScreenWidth(this)/3.3));
			// The image is a third of the screen width wide and that width divided by 3.3 high;
			// for a 1080 px screen that is 360 by 327 px.
			image_goods.setLayoutParams(mParams);
			image_goods.setPadding(0, 0, 10, 0);
			
			image_goods.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The image address is a fixed prefix followed by the product's file path.
			ImageLoader.getInstance().displayImage("http://file.shop.example/images.aspx?fileid=" + goodsDetail.getFilepath(), image_goods,optionsImage);
			
			if(!MyTextUtils.isNullorEmpty(goodsDetail.getTitle())){
				text_name.setText(goodsDetail.getTitle());
			}
			
			if(!MyTextUtils.isNullorEmpty(goodsDetail.getChrmark())){
				text_instruction.setText(goodsDetail.getChrmark());
			}
			
			if(!MyTextUtils.isNullorEmpty(goodsDetail.getKc())){
				text_inventory.setText("库存："+goodsDetail.getKc());
				// Integer.parseInt throws NumberFormatException if the stock text is not a whole
				// number.
				inventory = Integer.parseInt(goodsDetail.getKc());
			}
			
			if(!MyTextUtils.isNullorEmpty(goodsDetail.getIntegral())){
				text_price.setText(goodsDetail.getIntegral()+"云豆");
				// The unit price in points, which goodsAdd and goodsMinus multiply by the
				// quantity.
				price = Integer.parseInt(goodsDetail.getIntegral());
			}
			
			if(!MyTextUtils.isNullorEmpty(goodsDetail.getChrcontent())){
				text_goods_explan.setText(goodsDetail.getChrcontent());
			}
			
			if(!MyTextUtils.isNullorEmpty(goodsDetail.getIntegral())){
				// The total starts at one unit's price until a button recomputes it.
				text_dou.setText(goodsDetail.getIntegral()+"云豆");
			}
		}else{
			linear_overdue.setVisibility(View.VISIBLE);
			linear_exchange.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the message in a confirm dialog that has no click action.
	 */
	void showError(String message)
	{
		//错误提示
		DialogUtils.showEnsure(GoodsDetailActivity.this, message, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_minus:
			//-
			goodsMinus();
			break;
		case R.id.image_add:
			//+
			goodsAdd();
			break;
		case R.id.text_exchange:
			//兑换
			goodsExchange();
			break;
			case R.id.back_iamge:
				finish();
				break;
		}
	}
	
	/**
	 * Only an empty quantity is rejected here; otherwise the password dialog opens and the flow
	 * continues in OnInputPasswordListenerComplete.
	 */
	public void goodsExchange(){
		String num = edit_number.getText().toString();
		if(MyTextUtils.isNullorEmpty(num)){
			showError("请输入兑换数量");
		}else{
			
			mInputPasswordDialog.show();
			mInputPasswordDialog.showKey();
			
		}
	}
	
	public void goodsAdd(){
		String num = edit_number.getText().toString();
		if(MyTextUtils.isNullorEmpty(num)){
			showError("请输入兑换数量");
		}else{
			// Does nothing until setData has set a positive stock and price.
			if(inventory>0 && price > 0){
				int numInt = Integer.parseInt(num);
				numInt += 1;
				
				// With stock 5 and the field at "5", the new value 6 is over stock, so an error
				// shows and the field keeps 5; with "2" and price 30 the field becomes 3, showing
				// ×3 and 90.
				if(numInt>inventory){
					 showError("已达到库存最大量！");
				}else{
					edit_number.setText(String.valueOf(numInt));
					text_number.setText("×"+String.valueOf(numInt));
					int numMyExchange = numInt;
					text_dou.setText(String.valueOf(price*numMyExchange)+"云豆");
				}
				// Setting the text moves the cursor, so it is put back at the end.
				edit_number.setSelection(edit_number.getText().toString().length());
			}
		}
	}
	
	public void goodsMinus(){
		String num = edit_number.getText().toString();
		if(MyTextUtils.isNullorEmpty(num)){
			showError("请输入兑换数量");
		}else{
			if(inventory>0 && price > 0){
				int numInt = Integer.parseInt(num);
				numInt -= 1;
				// The quantity never drops below 1: "1" becomes 0, which resets the field to "1"
				// and leaves the count label and total unchanged; with "3" and price 30 the field
				// shows 2, ×2 and 60.
				if(numInt==0){
					edit_number.setText("1");
				}else{
					edit_number.setText(String.valueOf(numInt));
					text_number.setText("×"+String.valueOf(numInt));
					int numMyExchange = numInt;
					text_dou.setText(String.valueOf(price*numMyExchange)+"云豆");
				}
				// Puts the cursor back at the end of the new text.
				edit_number.setSelection(edit_number.getText().toString().length());
			}
		}
	}

	/**
	 * The entered password is MD5-hashed twice and upper-cased before it is compared with the
	 * stored value; on a mismatch an error shows and nothing is submitted.
	 */
	@Override
	public void OnInputPasswordListenerComplete(String password, EditText edit_password) {
		// The password is checked against the login password, as a withdrawal checks it.
		if(!UnitUtils.getLoginPass(this).equals(StringUtils.md5(StringUtils.md5(password)).toUpperCase())){
			showError("登录密码有误，请重新输入。");
			return;
		}
		// Shown before the cart request and dismissed by the later callbacks.
		mDialog.show(getSupportFragmentManager(), "ProgressDialog");
		//隐藏键盘
		SystemUtil.goneKey(this, edit_password);
		// Sends the user id, product id and the quantity text as typed.
		if(!MyTextUtils.isNullorEmpty(proId)){
			//提交到购物车
			new GoodsAddToCartAsync(getSupportFragmentManager(), this, this,false).execute(UnitUtils.getUserId(this),proId,edit_number.getText().toString());
		}
	}

	@Override
	public void onGoodsAddToCartComplete(int result, String errorinfo,
			ArrayList<GoodsCart> mHomeWorkData) {
		// Any nonzero result shows the error and dismisses the progress dialog.
		if(result == 0){
			//返回正常数据
			if(mHomeWorkData!=null){
				if(mHomeWorkData.size()!=0){
					//如果获取到了交易ID(直接去生成订单)
					GoodsCart mGoodsCart = mHomeWorkData.get(0);
					
					// The first cart entry's detail id goes to the order request with four empty
					// strings; the progress dialog stays up until onGoodsAddOrderComplete.
					new GoodsAddOrderAsync(getSupportFragmentManager(), this, this,false).execute(UnitUtils.getUserId(this),mGoodsCart.getDetailid(),"","","","");
				}else{
					// An empty list dismisses the dialog without any message.
					if (mDialog!=null) {
						mDialog.dismiss();
					}
				}
			}else{
				if (mDialog!=null) {
					mDialog.dismiss();
				}
			}
		}else{
			showError(errorinfo);
			if (mDialog!=null) {
				mDialog.dismiss();
			}
		}
	}
	
	@Override
	public void onGoodsAddOrderComplete(int result, String errorinfo) {
		// On success the server's message is shown, and pressing OK opens the order list while
		// this screen stays open.
		if(result == 0){
			DialogUtils.showEnsure(GoodsDetailActivity.this, errorinfo, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(GoodsDetailActivity.this,MyOrderActivity.class);
					startActivity(intent);
				}
			});
		}else{
			showError(errorinfo);
		}
		// Dismissed on both success and failure.
		if (mDialog!=null) {
			mDialog.dismiss();
		}
	}
	
}
