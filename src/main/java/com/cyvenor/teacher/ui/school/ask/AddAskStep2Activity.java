/*
 * Second step of posting a paid question: loads the reward ceiling and the account balance, then
 * uploads the picked image, creates the question and pays its reward from the balance or through
 * Alipay. The load chain runs search → MoneyCommomAsync → onMoneyCommomListSubComplete →
 * AccountMoneyAsync → onAccountMoneyListSubComplete. The pay chain runs gotoPay → uppic →
 * onUpFileComplete → upLoad → onUserAddQuestionSubComplete → BalancePayAsync or GetAlipayAsync →
 * the pay thread → handler. Shared fields carry state between these callbacks: the price in cents,
 * the yuan shortfall, the retry count and the ceiling.
 */
package com.cyvenor.teacher.ui.school.ask;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.shiyunteacher.R;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.model.AccountMoneyData;
import com.cyvenor.teacher.model.FileInfo;
import com.cyvenor.teacher.model.MoneyCommomData;
import com.cyvenor.teacher.model.OrderData;
import com.cyvenor.teacher.model.PayResult;
import com.cyvenor.teacher.task.AccountMoneyAsync;
import com.cyvenor.teacher.task.BalancePayAsync;
import com.cyvenor.teacher.task.GetAlipayAsync;
import com.cyvenor.teacher.task.MoneyCommomAsync;
import com.cyvenor.teacher.task.UpFileAsync;
import com.cyvenor.teacher.task.UserAddQuestionAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.Filetobase64;
import com.cyvenor.teacher.utils.ImageUtil2;
import com.cyvenor.teacher.utils.ImageUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddAskStep2Activity extends FragmentActivity implements View.OnClickListener, UpFileAsync.OnUpFileListener, UserAddQuestionAsync.OnUserAddQuestionSubListener, GetAlipayAsync.OnGetAlipayListener, TextWatcher, BalancePayAsync.OnBalancePaySubListener, MoneyCommomAsync.OnMoneyCommomSubListener, AccountMoneyAsync.OnAccountMoneySubListener {

	private final String mPageName = "AddAskStep2Activity";
	/**
	 * Upload failures within one pay attempt; gotoPay resets it, and the third failure stops
	 * retrying.
	 */
	private int failCount = 0;
	/**
	 * mDialog covers uploading and question creation; mDialogLoad covers the initial load of
	 * ceiling and balance.
	 */
	ProgressDialog mDialog = null;
	ProgressDialog mDialogLoad = null;
	/**
	 * Rebuilt on each successful upload and joined by MyTextUtils.listToString into the question
	 * request.
	 */
	private List<String> list_file_id;
	/**
	 * Holds the field text, then from gotoPay on the reward in cents as a string, which upLoad
	 * sends as the last argument.
	 */
	String price = "";
	/**
	 * Yuan amount the balance does not cover; recomputed from the text fields and reset to zero on
	 * cancel or failure.
	 */
	double payZhifubao=0.00;
	private LinearLayout linear_pay,linear_noData,linear_erro,linear_loading ;
	private EditText edit_price ;
	private TextView text_balance;
	/**
	 * Ceiling in yuan; until the server value arrives it is 0, so onTextChanged rejects any
	 * positive entry.
	 */
	double maxRewardsMoney = 0.00;
	private ImageView image_ask ;

	/**
	 * imageUrl is read as a local file path by both the preview and the upload; gradeId and
	 * courseId go unchanged into the question request.
	 */
	public static Intent getIntent(Context mContext,String imageUrl,String gradeId,String courseId) {
		Intent mIntent = new Intent(mContext, AddAskStep2Activity.class);
		mIntent.putExtra("imageUrl", imageUrl);
		mIntent.putExtra("gradeId", gradeId);
		mIntent.putExtra("courseId", courseId);
		return mIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_user_add_step2);
		MasterApplication.getInstance().addActivity(this);
		// initView must run first because search shows mDialogLoad, which initView creates.
		initView();
		search();
	}

	private void initView() {
		mDialog = ProgressDialog.makeDialog("正在上传...");
		mDialogLoad = ProgressDialog.makeDialog("正在获取数据...");
		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
		((TextView) findViewById(R.id.title_text)).setText("我要提问");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);
		linear_pay = (LinearLayout) findViewById(R.id.linear_pay);
		edit_price = (EditText) findViewById(R.id.edit_price);
		edit_price.addTextChangedListener(this);
		text_balance = (TextView) findViewById(R.id.text_balance);
		image_ask = (ImageView) findViewById(R.id.image_ask);
		// Shows a downsampled preview decoded from the imageUrl path.
		image_ask.setImageBitmap(ImageUtils.getSampledBitmapFromFile(getIntent().getStringExtra("imageUrl"), 200));
	}

	/**
	 * Also runs when the error panel is tapped; the balance request is started from this request's
	 * callback, not here.
	 */
	public void search(){
		 mDialogLoad.show(getSupportFragmentManager(), "ProgressDialog");
		new MoneyCommomAsync(getSupportFragmentManager(), this, this, false).execute(UnitUtils.getUserId(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is started here and ended in onPause so each visit is paired.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()){
			case R.id.btn_pay:
				gotoPay();
				break;
			case R.id.back_iamge:
				finish();
				break;
		}
	}

	/**
	 * Tags the message the pay thread sends to handler.
	 */
	private static final int SDK_PAY_FLAG = 100;

	/**
	 * Reads the yuan text and converts it to cents, then disables the pay button until a callback
	 * turns it back on.
	 */
	public void gotoPay(){
		price = edit_price.getText().toString().trim();
		if (MyTextUtils.isNullorEmpty(price)) {
			showError("请输入奖励金额");
		}else {
			// amount is sent in cents
			int priceInt = (int) Math.round(Double.parseDouble(price) * 100);
			price = String.valueOf(priceInt);
			failCount = 0;
			mDialog.show(getSupportFragmentManager(), "ProgressDialog");
			findViewById(R.id.btn_pay).setEnabled(false);
			// uppic runs on the main thread 500 ms after the progress dialog has been shown.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					uppic();
				}
			}, 500);
		}
	}

	/**
	 * Base64 of the compressed image file, sent as the upload body.
	 */
	String file = "";
	/**
	 * If compressing or encoding throws, file keeps its previous value and the upload request is
	 * still sent.
	 */
	public void uppic(){
		try {
			File  imageFile = ImageUtil2.getimage(getIntent().getStringExtra("imageUrl"));
			file = Filetobase64.encodeBase64File(imageFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new UpFileAsync(getSupportFragmentManager(), this, this).execute(file, "dynamic", ".jpg");
	}

	@Override
	     public void onUpFileComplete(int result, String errorinfo, FileInfo mFileInfo) {
		// Result 0 is success; on failure the upload is retried, so failures 1 and 2 call uppic
		// again and failure 3 shows the error and re-enables the button.
		if (result == 0) {
			LogUtil.e("xuanxuan----", "文件id"+mFileInfo.getId());
			String fileId = mFileInfo.getId();
			if (!MyTextUtils.isNullorEmpty(fileId)) {
				list_file_id = new ArrayList<String>();
				list_file_id.add(fileId);
				upLoad();
			}
		} else {
			failCount++;
			if (failCount == 3) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				showError(errorinfo);
				findViewById(R.id.btn_pay).setEnabled(true);
			} else {
				uppic();
			}
		}
	}

	void showError(String message){
		DialogUtils.showEnsure(this, message, null);
	}


	/**
	 * Sends user id, grade, course, "1", a fixed title and body, the joined file ids and the price
	 * in cents.
	 */
	public void upLoad() {
		new UserAddQuestionAsync(getSupportFragmentManager(), AddAskStep2Activity.this, this).execute(UnitUtils.getUserId(AddAskStep2Activity.this), getIntent().getStringExtra("gradeId"), getIntent().getStringExtra("courseId"),"1","一个难题请老师帮忙","一个难题请老师帮忙",MyTextUtils.listToString(list_file_id),price);
	}

	@Override
	public void onUserAddQuestionSubComplete(int result, String errorinfo, final OrderData UserData) {
		if (result == 0) {
			if (UserData!=null) {
				LogUtil.e("xuanxuan------", "问题proid::::" + UserData.getProid());
				LogUtil.e("xuanxuan--------",payZhifubao+"");
				Double balance = Double.parseDouble(text_balance.getText().toString().trim());
				if (MyTextUtils.isNullorEmpty(edit_price.getText().toString().trim())) {
					showError("请输入奖励金额");
				}else{
					Double price = Double.parseDouble(edit_price.getText().toString().trim());
					if (balance>=price) {
						payZhifubao = 0.00;
						linear_pay.setVisibility(View.GONE);
					}else {
						payZhifubao = price-balance ;
						linear_pay.setVisibility(View.VISIBLE);
					}
					if (payZhifubao == 0) {
						DialogUtils.show(this, "您将用账户余额支付奖励金额，是否继续？", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new BalancePayAsync(getSupportFragmentManager(), AddAskStep2Activity.this, AddAskStep2Activity.this, true).execute(UserData.getProid(), UnitUtils.getUserId(AddAskStep2Activity.this));
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								payZhifubao = 0.00;
							}
						});
					}else {
						DialogUtils.show(this, "您还需使用支付宝支付"+payZhifubao+"元，是否继续？", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new GetAlipayAsync(getSupportFragmentManager(), AddAskStep2Activity.this, AddAskStep2Activity.this).execute(UserData.getProid(), UnitUtils.getUserId(AddAskStep2Activity.this));
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								payZhifubao = 0.00;
							}
						});
					}
				}
			}
		}else{
			showError(errorinfo);
		}
		// The dialog is dismissed and the button re-enabled on every path, before the user answers
		// the confirmation.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		findViewById(R.id.btn_pay).setEnabled(true);
	}

	@SuppressWarnings("deprecation")

	@Override
	public void onGetAlipayComplete(int result, String errorinfo, final String pay) {
			if (result == 0) {
				LogUtil.e("xuanxuan------", "支付宝参数::::" + pay);
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						PayTask alipay = new PayTask(AddAskStep2Activity.this);
						String result = alipay.pay(pay, true);
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						LogUtil.e("xuanxuan------", "支付返回结果::::" + result);
						msg.obj = result;
						handler.sendMessage(msg);
					}
				};
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			} else {
				showError(errorinfo);
				// A failed order request clears the shortfall; the question already created is
				// left as is.
				payZhifubao = 0.00;
			}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may show dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG:
					PayResult payResult = new PayResult((String) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// Status "9000" is handled as success: it returns to AddAskStep1Activity with
					// CLEAR_TOP and posts MyEvent(10). Status "8000" returns the same way without
					// posting the event.
					if (TextUtils.equals(resultStatus, "9000")) {
							DialogUtils.showEnsure(AddAskStep2Activity.this, "支付成功", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(AddAskStep2Activity.this, AddAskStep1Activity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
									EventBus.getDefault().post(new MyEvent(10));
								}
							});
					} else if (TextUtils.equals(resultStatus, "8000")) {
						DialogUtils.showEnsure(AddAskStep2Activity.this, "支付结果确认中", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(AddAskStep2Activity.this, AddAskStep1Activity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						});
					} else {
						// Any other status shows the SDK memo and clears the shortfall.
						showError("支付失败："+payResult.getMemo());
						payZhifubao=0.00;
					}
					break;
				default:
					break;

			}
		}
	};

	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	@SuppressWarnings("rawtypes")
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String setPrice = edit_price.getText().toString().trim();
		if (!MyTextUtils.isNullorEmpty(setPrice)) {
			if (setPrice.length() > 1 && setPrice.startsWith("0")) {
				edit_price.setText("0");
				edit_price.setSelection(edit_price.getText().toString().trim().length());
			}else {
				Double setPriceDouble = Double.parseDouble(setPrice);
				if (setPriceDouble > maxRewardsMoney) {
					showError("最高设置奖励金额为" + String.valueOf(maxRewardsMoney) + "元");
					edit_price.setText("");
				}else{
					initPay();
				}
			}
			// initPay runs here for every non-empty text, after the branch above.
			initPay();
		}
	}

	/**
	 * Shows the Alipay section only when the balance is short. For example, balance 2.0 and reward
	 * 2.5 set the shortfall to 0.5 and make linear_pay visible.
	 */
	public void initPay(){
		// text_balance is expected to hold a plain number, as written by
		// onAccountMoneyListSubComplete.
		Double balance = Double.parseDouble(text_balance.getText().toString().trim());
		if (!MyTextUtils.isNullorEmpty(edit_price.getText().toString().trim())) {
			Double price = Double.parseDouble(edit_price.getText().toString().trim());
			if (balance>=price) {
				payZhifubao = 0.00;
				linear_pay.setVisibility(View.GONE);
			}else {
				payZhifubao = price-balance ;
				linear_pay.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onBalancePaySubComplete(int result, String errorinfo) {
		if (result == 0) {
			DialogUtils.showEnsure(this, errorinfo, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(AddAskStep2Activity.this, AddAskStep1Activity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					EventBus.getDefault().post(new MyEvent(10));
				}
			});
			} else {
				payZhifubao = 0.00;
				showError(errorinfo);
			}
	}

	@Override
	public void onMoneyCommomListSubComplete(int result, String errorinfo, final ArrayList<MoneyCommomData> mHomeWorkData, String PageIndex) {
		if (result == 0) {
			if (mHomeWorkData!=null&&mHomeWorkData.size()!=0) {
				MoneyCommomData moneyCommomData = mHomeWorkData.get(0);
				if (!MyTextUtils.isNullorEmpty(moneyCommomData.getMostmoney())) {
					maxRewardsMoney = Double.parseDouble(moneyCommomData.getMostmoney()) / 100.00;
					new AccountMoneyAsync(getSupportFragmentManager(), this, this, false).execute(UnitUtils.getUserId(this), UnitUtils.getisTeacheroruser(this));
				}
			}
		}else{
			// On failure the error panel is shown so a tap can rerun search.
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.VISIBLE);
			linear_loading.setVisibility(View.GONE);
			showError(errorinfo);
			if (mDialogLoad!=null) {
				mDialogLoad.dismiss() ;
			}
		}
	}

	@Override
	public void onAccountMoneyListSubComplete(int result, String errorinfo, final ArrayList<AccountMoneyData> mHomeWorkData, String PageIndex) {
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mHomeWorkData!=null&&mHomeWorkData.size()!=0) {
				AccountMoneyData accountMoneyData = mHomeWorkData.get(0);
				if (!MyTextUtils.isNullorEmpty(accountMoneyData.getMoney())) {
					text_balance.setText(String.valueOf(Double.parseDouble(accountMoneyData.getMoney()) / 100.00));
				}
			}
		} else {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.VISIBLE);
			linear_loading.setVisibility(View.GONE);
			showError(errorinfo);
		}
		if (mDialogLoad!=null) {
			mDialogLoad.dismiss() ;
		}
	}
}
