/*
 * Shows a recharge screen with an amount field and a pay button; onCreate registers the activity
 * with the application and then wires the title, the back image and the pay button to the single
 * onClick handler. Pressing pay stores the trimmed amount in price and shows an error dialog when
 * it is empty, while the back image finishes the activity. Umeng page timing starts in onResume
 * and ends in onPause under mPageName.
 */
package com.cyvenor.teacher.ui.me.account;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 账户充值
 */
public class AccountRechargeActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The same name goes to both onPageStart and onPageEnd, so the two calls pair up as one page
     * visit.
     */
    private final String mPageName = "AccountRechargeActivity";
    private Button btn_pay;
    private EditText edit_price;
    private String price = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.account_recharge);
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
	TextView _title = (TextView) findViewById(R.id.title_text);
	_title.setText("帐户充值");
	_title.setOnClickListener(this);
	findViewById(R.id.back_iamge).setOnClickListener(this);
	btn_pay = (Button) findViewById(R.id.btn_pay);
	btn_pay.setOnClickListener(this);
	edit_price = (EditText) findViewById(R.id.edit_price);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_pay:
	    // Trimming makes whitespace-only input such as "  " count as empty.
	    price = edit_price.getText().toString().trim();
		if(MyTextUtils.isNullorEmpty(price)){
			showError("请输入充值金额!");
		}
	    break;
	case R.id.back_iamge:
	    finish();
	    break;
	}
    }

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
}
