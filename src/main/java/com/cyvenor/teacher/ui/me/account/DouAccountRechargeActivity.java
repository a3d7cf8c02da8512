/*
 * Lets the user pick a recharge option and pay for it through the Alipay SDK. initView fills in
 * the account name and phone, then starts GetDoumoneyChongzhiRulesAsync, whose callback builds one
 * radio button per option in setData and keeps the checked option's setid in gradeId. Pressing
 * confirm disables the button and sends the user id and gradeId to GetDoumoneyChongzhiSureAsync.
 * Its callback re-enables the button and hands the returned order string to PayTask on a
 * background thread. The pay result returns to the UI thread through handler, which maps the
 * status code to a success, pending or failure dialog.
 */
package com.cyvenor.teacher.ui.me.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.shiyunteacher.R;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.model.DouRulesData;
import com.cyvenor.teacher.model.PayResult;
import com.cyvenor.teacher.task.GetDoumoneyChongzhiRulesAsync;
import com.cyvenor.teacher.task.GetDoumoneyChongzhiSureAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.MyRadioGroup;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 云豆充值
 */
public class DouAccountRechargeActivity extends FragmentActivity implements View.OnClickListener ,
        GetDoumoneyChongzhiRulesAsync.OnGetDoumoneyChongzhiRulesSubListener,
        GetDoumoneyChongzhiSureAsync.OnGetDoumoneyChongzhiSureSubListener{

    private final String mPageName = "DouAccountRechargeActivity";
    private TextView btn_pay;

    /**
     * Holds the setid of the checked option; it stays empty until setData receives a non-empty
     * list, and surechong sends whatever it holds at that moment.
     */
    String gradeId = "";
    private MyRadioGroup mRadioGroup;
    private LayoutInflater inflater;
    private TextView mMoney_text;
    private TextView mName_text;
    private TextView mPhone_text;

    double payZhifubao = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.dou_account_recharge);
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
	inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	TextView _title = (TextView) findViewById(R.id.title_text);
	_title.setText("云豆充值");
	_title.setOnClickListener(this);
	findViewById(R.id.back_iamge).setOnClickListener(this);
	btn_pay = (TextView) findViewById(R.id.button_sure);
	btn_pay.setOnClickListener(this);

	mRadioGroup = (MyRadioGroup) findViewById(R.id.radioGroup_grade);
	mMoney_text = (TextView) findViewById(R.id.money_textview);
	mName_text = (TextView) findViewById(R.id.account_name_text);
	mPhone_text = (TextView) findViewById(R.id.account_phone_text);
	mName_text.setText(UnitUtils.getUserName(this));
	mPhone_text.setText(UnitUtils.getUserMobile(this));


	// The options are requested once per onCreate, and the radio group is filled only when the
	// callback arrives.
	getDataRules();
    }

    void getDataRules() {
        // Passing this as the listener routes the result to onGetDoumoneyChongzhiRulesSubComplete;
        // the user id is the only argument.
        new GetDoumoneyChongzhiRulesAsync(getSupportFragmentManager(), this, this).execute(UnitUtils.getUserId(this));
    }

    @Override
    public void onClick(View v) {

	switch (v.getId()) {
	case R.id.button_sure:
        // Disabling the button before the request stops repeated taps from starting a second order
        // request; it is enabled again when the order callback arrives, whether or not that
        // request succeeded.
        btn_pay.setEnabled(false);
	    surechong();
	    break;
	case R.id.back_iamge:
	    finish();
	    break;
	}
    }

    private void surechong() {
        new GetDoumoneyChongzhiSureAsync(getSupportFragmentManager(), this, this).execute(UnitUtils.getUserId(this), gradeId);
    }

    void showError(String message) {
        DialogUtils.showEnsure(this, message, null);
    }


    private RadioGroup.OnCheckedChangeListener onGradeSelectListner = new RadioGroup.OnCheckedChangeListener() {

        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // setData tags each button with its DouRulesData, so the checked id resolves to its
            // option; a button without a tag leaves gradeId and the money text unchanged.
            DouRulesData myclass = (DouRulesData) ((RadioGroup) group).findViewById(checkedId).getTag();
            RadioButton button = (RadioButton) group.findViewById(checkedId);
            if (myclass != null) {
                gradeId = myclass.getSetid();
                mMoney_text.setText(myclass.getMoney());
            }

        }

    };

    /**
     * Each option becomes a radio button whose view id is its setid parsed as an int, so every
     * setid must be numeric and unique within the group for findViewById to return the right
     * button. The first option is checked and its values are copied here directly, because the
     * listener is attached only after the loop. An empty list returns at once and leaves gradeId
     * empty.
     */
    public void setData(ArrayList<DouRulesData> mClassData) {

        if (mClassData.size() == 0)
            return;

        for (int i = 0; i < mClassData.size(); i++) {
            DouRulesData myclass = mClassData.get(i);
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.label_radiobutton_blue, null);
            radioButton.setTag(myclass);
            // For example, setid "12" gives the button view id 12, and the listener later uses
            // that id to find the button again.
            radioButton.setId(Integer.parseInt(myclass.getSetid()));
            // The button label shows getIntegal, while money_textview shows getMoney for whichever
            // option is checked.
            radioButton.setText(myclass.getIntegal());
            if (i == 0) {
                radioButton.setChecked(true);
                gradeId = myclass.getSetid();
                mMoney_text.setText(myclass.getMoney());
            }
            mRadioGroup.addView(radioButton);
        }
        mRadioGroup.setOnCheckedChangeListener(onGradeSelectListner);

    }


    @Override
    public void onGetDoumoneyChongzhiRulesSubComplete(int result, String errorinfo,  ArrayList<DouRulesData> mClassData){
        // Result 0 means success; any other value shows errorinfo in a dialog and builds no
        // buttons.
        if (result == 0) {
            setData(mClassData);
        } else {
            showError(errorinfo);
        }
    }

    @Override
    public void onGetDoumoneyChongzhiSureSubComplete(int result, String errorinfo, final String re_data) {
        // Re-enabling happens before the result is checked, so the user can press again after
        // either outcome.
        btn_pay.setEnabled(true);
        if (result == 0) {
            LogUtil.e("xuanxuan------", "支付宝参数::::" + re_data);
            // re_data is handed unchanged to PayTask.pay as the order string; pay blocks until the
            // SDK returns, which is why it runs on a new thread and not on the UI thread.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(DouAccountRechargeActivity.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(re_data, true);

                    // The raw result string travels as msg.obj, and SDK_PAY_FLAG in what lets
                    // handleMessage recognise it.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    LogUtil.e("xuanxuan------", "支付返回结果::::" + result);
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            showError(errorinfo);
            payZhifubao = 0;
        }
    }

    private static final int SDK_PAY_FLAG = 100;
    /**
     * The handler is created in a field initializer and so binds to the looper of the thread that
     * constructs the activity, which is the main thread; that lets its dialogs touch the UI.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        DialogUtils.showEnsure(DouAccountRechargeActivity.this, "支付成功", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Intent intent = new Intent(DouAccountRechargeActivity.this, AccountIntegralActivity.class);
                                // CLEAR_TOP closes the activities above an existing
                                // AccountIntegralActivity in the task, this one included, instead
                                // of stacking a new copy.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                EventBus.getDefault().post(new MyEvent(10));
                            }
                        });
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        DialogUtils.showEnsure(DouAccountRechargeActivity.this, "支付结果确认中", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Intent intent = new Intent(DouAccountRechargeActivity.this, AccountIntegralActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        showError("支付失败：" + payResult.getMemo());
                        // Every other status, cancellation included, ends here with the SDK memo
                        // appended to the message.
                        payZhifubao = 0;
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
}
