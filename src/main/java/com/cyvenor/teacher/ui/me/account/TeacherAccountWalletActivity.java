/*
 * Shows the signed-in account's wallet balance and frozen amount, and lets a teacher start a
 * withdrawal. initView wires the title bar and buttons and starts two requests: AccountMoneyAsync
 * for the balance and MoneyCommomAsync for the shared money settings. Their listener callbacks
 * keep the first returned record in mAccountMoneyData and mMoneyCommomData and fill the two text
 * views. onResume asks for the balance again, so the amounts refresh when the user comes back from
 * another page. The withdraw button only opens WithdrawalActivity after both callbacks have stored
 * data and the balance reaches the minimum withdrawal.
 */
package com.cyvenor.teacher.ui.me.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.AccountMoneyData;
import com.cyvenor.teacher.model.MoneyCommomData;
import com.cyvenor.teacher.task.AccountMoneyAsync;
import com.cyvenor.teacher.task.MoneyCommomAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 老师端的账户信息
 * 
 */
public class TeacherAccountWalletActivity extends FragmentActivity implements View.OnClickListener, AccountMoneyAsync.OnAccountMoneySubListener,MoneyCommomAsync.OnMoneyCommomSubListener {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The page is registered with the application object before initView looks up views, so
        // the layout must be set first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_teacher_main_layout);
        MasterApplication.getInstance().addActivity(this);
        initView();
    }

    /**
     * Label sent to MobclickAgent; onPageStart in onResume and onPageEnd in onPause must use the
     * same string to form one page visit.
     */
    private final String mPageName = "AccountWalletActivity";

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        // onResume also runs right after onCreate, so on first launch the balance is requested
        // both here and in initView. Later resumes, such as returning from recharge, refresh the
        // amounts.
        new AccountMoneyAsync(getSupportFragmentManager(), this, this).execute(UnitUtils.getUserId(this),UnitUtils.getisTeacheroruser(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName); //统计页面
        MobclickAgent.onPause(this);
    }

    /**
     * Bound in initView and written only by the balance callback.
     */
    TextView mMoneyTextview, mDongJie_money_text;

    private void initView() {
        TextView _title = (TextView) findViewById(R.id.title_text);
        _title.setText("钱包帐户");
        _title.setOnClickListener(this);
        findViewById(R.id.back_iamge).setOnClickListener(this);
        // The help icon is hidden in the layout and shown here; it and the title both open the
        // role-specific explanation page in onClick.
        findViewById(R.id.title_tishi_image).setVisibility(View.VISIBLE);
        findViewById(R.id.title_tishi_image).setOnClickListener(this);
        findViewById(R.id.button_sure).setOnClickListener(this);
        findViewById(R.id.button_recharge).setOnClickListener(this);
        ImageView _right = (ImageView) findViewById(R.id.right_iamge);
        _right.setImageResource(R.drawable.account_detail_icon);
        _right.setVisibility(View.VISIBLE);
        _right.setOnClickListener(this);

        mMoneyTextview = (TextView) findViewById(R.id.money_textview);
        mDongJie_money_text = (TextView) findViewById(R.id.dongjie_money_textview);
        // Both requests run asynchronously; nothing on screen changes until the listener methods
        // below are called.
        new AccountMoneyAsync(getSupportFragmentManager(), this, this).execute(UnitUtils.getUserId(this),UnitUtils.getisTeacheroruser(this));
        new MoneyCommomAsync(getSupportFragmentManager(), this, this).execute(UnitUtils.getUserId(this));
        // The role flag "1" shows the withdraw button and "2" hides it; any other value leaves the
        // visibility from the layout.
        if(UnitUtils.getisTeacheroruser(this).equals("1")){
            findViewById(R.id.button_sure).setVisibility(View.VISIBLE);

        }else if(UnitUtils.getisTeacheroruser(this).equals("2")){
            findViewById(R.id.button_sure).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_text:
            case R.id.title_tishi_image:
                // The explanation page depends on the same role flag; a value other than "1" or
                // "2" opens nothing.
                if (UnitUtils.getisTeacheroruser(TeacherAccountWalletActivity.this).equals("1")) {
                    Intent intent = WebViewActivity.getIntent(this, "http://api.company.example/about/wdzh/wdzh_ls.htm", "钱包帐户说明", 0);
                    startActivity(intent);

                } else if (UnitUtils.getisTeacheroruser(TeacherAccountWalletActivity.this).equals("2")) {
                    Intent intent = WebViewActivity.getIntent(this, "http://api.company.example/about/wdzh/wdzh_jz.htm", "钱包帐户说明", 0);
                    startActivity(intent);
                }

                break;
            case R.id.button_sure:
                // The button is disabled before the checks, and suretixian turns it back on as its
                // first step.
                findViewById(R.id.button_sure).setEnabled(false);
                suretixian();
                break;
            case R.id.button_recharge:
                Intent intent = new Intent(this, DouAccountRechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.back_iamge:
                finish();
                break;
            case R.id.right_iamge:
                Intent openCameraIntent = new Intent(this, AccountDetailActivity.class);
                startActivity(openCameraIntent);
                break;
            default:
                break;
        }
    }


    /**
     * 跳转到确认支付页面
     */
    private void suretixian() {
        findViewById(R.id.button_sure).setEnabled(true);
        // If the balance record has not arrived, or came back without an amount, the user sees the
        // insufficient-balance message.
        if(mAccountMoneyData==null||MyTextUtils.isNullorEmpty(mAccountMoneyData.getMoney())){
            showError("您的帐户余额不足");
            return;
        }
        // The server amount is in hundredths, so "12345" becomes 123.45.
        double _money = Double.parseDouble(mAccountMoneyData.getMoney())/100;
        // Without the money settings there is no minimum to compare against, so the same message
        // is shown.
        if(mMoneyCommomData==null||MyTextUtils.isNullorEmpty(mMoneyCommomData.getLeastwithdraw())){
            showError("您的帐户余额不足");
            return;
        }
        double _min_money = Double.parseDouble(mMoneyCommomData.getLeastwithdraw())/100;
        LogUtil.e("lipengyn--min==",_min_money+"");
        // For example, a balance of "5000" (50.0) against a minimum of "10000" (100.0) shows the
        // message with 100.0 appended.
        if(_money<_min_money){
            showError("您的帐户余额不足"+_min_money);
            return;
        }
        // The settings object is passed on so the withdrawal form can check the entered amount
        // against the same minimum.
        Intent openCameraIntent = WithdrawalActivity.getIntent(this,mMoneyCommomData);
        startActivity(openCameraIntent);
        findViewById(R.id.button_sure).setEnabled(true);

    }


    @Override
    public void onAccountMoneyListSubComplete(int result, String errorinfo, ArrayList<AccountMoneyData> mHomeWorkData, String PageIndex) {
        // A result of 0 means success. An empty list returns early and keeps the previous values
        // and text, and only the first record is used.
        if (result == 0) {
            if (mHomeWorkData == null || mHomeWorkData.size() == 0) {
                return;
            }
            mAccountMoneyData = mHomeWorkData.get(0);
            if (!MyTextUtils.isNullorEmpty(mHomeWorkData.get(0).getMoney())) {
                // The amount is divided by 100 for display, so "150" shows as ￥1.5; a missing
                // amount shows ￥0.0.
                mMoneyTextview.setText("￥" + Double.parseDouble(mHomeWorkData.get(0).getMoney()) / 100);
            }else{
                mMoneyTextview.setText("￥0.0");
            }
            if (!MyTextUtils.isNullorEmpty(mHomeWorkData.get(0).getFreezemoney())) {
                mDongJie_money_text.setText("冻结金额￥" + Double.parseDouble(mHomeWorkData.get(0).getFreezemoney()) / 100);
            }else{
                mDongJie_money_text.setText("冻结金额￥0.0");
            }

        } else {
            showError(errorinfo);
        }
    }

    /**
     * Stays null until a successful balance callback returns at least one record; suretixian reads
     * it.
     */
    AccountMoneyData mAccountMoneyData;
    void showError(String message){
        // Shows a message dialog with no follow-up action.
        DialogUtils.showEnsure(this, message, null);
    }

    /**
     * Holds the first money-settings record; suretixian takes the minimum withdrawal from it and
     * passes it to WithdrawalActivity.
     */
    MoneyCommomData mMoneyCommomData;
    @Override
    public void onMoneyCommomListSubComplete(int result, String errorinfo, ArrayList<MoneyCommomData> mHomeWorkData, String PageIndex) {
        // Like the balance callback, an empty successful list leaves the earlier value in place,
        // and any other result shows the error text.
        if (result == 0) {
            if (mHomeWorkData == null || mHomeWorkData.size() == 0) {
                return;
            }
            mMoneyCommomData = mHomeWorkData.get(0);
            return;
        } else {
            showError(errorinfo);
        }
    }
}
