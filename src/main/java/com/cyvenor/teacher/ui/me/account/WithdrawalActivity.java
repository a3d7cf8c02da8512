/*
 * Withdrawal form for a bank card number, account holder name, amount and bank name. getIntent
 * packs the money settings into a nested bundle, and onCreate unpacks them to get the minimum
 * withdrawal. initView binds the fields and starts AccountUserAccountDataAsync, whose callback
 * pre-fills the bank details. Confirm checks the four fields and the minimum, then hands the
 * values to the Pop_Account_withdrawal_money popup. When the popup reports type 0, the page
 * finishes.
 */
package com.cyvenor.teacher.ui.me.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.AccountUserAccountData;
import com.cyvenor.teacher.model.MoneyCommomData;
import com.cyvenor.teacher.popupwindow.Pop_Account_withdrawal_money;
import com.cyvenor.teacher.task.AccountUserAccountDataAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.EditTextWithClear;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 提现
 */
public class WithdrawalActivity extends FragmentActivity implements View.OnClickListener, Pop_Account_withdrawal_money.OnPop_Account_withdrawal_moneyClickListener, AccountUserAccountDataAsync.OnAccountUserAccountDataListener {
    public static Intent getIntent(Context mContext, MoneyCommomData data) {
        // The settings are stored under key "data" inside a bundle extra named "bundle"; onCreate
        // reads back the same two keys.
        Intent mIntent = new Intent(mContext, WithdrawalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        mIntent.putExtra("bundle", bundle);
        return mIntent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_withdrawal_layout);
        MasterApplication.getInstance().addActivity(this);
        // If the bundle is missing or the cast fails, the exception is caught and mMoneyCommomData
        // stays null.
        try {
            mMoneyCommomData = (MoneyCommomData) getIntent().getBundleExtra("bundle").getSerializable("data");
        } catch (Exception e) {
        }
        initView();
    }

    /**
     * This is the same MobclickAgent label as the teacher wallet page, so both screens are counted
     * under one name.
     */
    private final String mPageName = "AccountWalletActivity";

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName); //统计页面
        MobclickAgent.onPause(this);
    }

    Pop_Account_withdrawal_money mPopti_money;
    EditTextWithClear mCardNum_edit;
    EditText mCardName_edit, mCardBankName_edit, mCardMoney_edit;

    private void initView() {
        // The popup is created once and reused; each confirm fills it with new values through
        // setData before show.
        mPopti_money = new Pop_Account_withdrawal_money(getSupportFragmentManager(), this, this);
        TextView _title = (TextView) findViewById(R.id.title_text);
        _title.setText("提现");
        findViewById(R.id.back_iamge).setOnClickListener(this);
        findViewById(R.id.button_sure).setOnClickListener(this);

        mCardNum_edit = (EditTextWithClear) findViewById(R.id.edit_card_number);
        // Turning off long click stops the long-press text menu from opening on the card number
        // field.
        mCardNum_edit.setLongClickable(false);
        mCardName_edit = (EditText) findViewById(R.id.edit_user_name);
        mCardName_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An Enter key event is consumed so it does nothing in this field. Editor actions
                // that arrive without a key event return false and keep their default behaviour.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        // The amount and bank name fields are bound through these layout ids.
        mCardMoney_edit = (EditText) findViewById(R.id.edit_user_brithday);
        mCardBankName_edit = (EditText) findViewById(R.id.edit_user_guanxi);
        mCardBankName_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        // Asks for the saved bank details; the result arrives in onCallListListSubComplete.
        new AccountUserAccountDataAsync(getSupportFragmentManager(), this, this).execute(UnitUtils.getUserId(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sure:
                suretixian();
                break;
            case R.id.back_iamge:
                finish();
                break;
            default:
                break;
        }
    }

    MoneyCommomData mMoneyCommomData;

    /**
     * 跳转到确认支付页面
     */
    private void suretixian() {
        // The fields are checked in order: card number, name, amount, bank name. The first empty
        // one shows its prompt and stops the method.
        String _cardnum_str = mCardNum_edit.getText().toString().trim();
        if (MyTextUtils.isNullorEmpty(_cardnum_str)) {
            showError("请输入银行卡号");
            return;
        }
        String _cardname_str = mCardName_edit.getText().toString().trim();
        if (MyTextUtils.isNullorEmpty(_cardname_str)) {
            showError("请输入开户姓名");
            return;
        }
        String _cardmoney_str = mCardMoney_edit.getText().toString().trim();
        if (MyTextUtils.isNullorEmpty(_cardmoney_str)) {
            showError("请输入提现金额");
            return;
        }
        String _cardBankName_str = mCardBankName_edit.getText().toString().trim();
        if (MyTextUtils.isNullorEmpty(_cardBankName_str)) {
            showError("请输入所属银行");
            return;
        }
        // The minimum from the settings is in hundredths, while the typed amount is compared as
        // entered. With leastwithdraw "5000" the minimum is 50.0, so typing "30" shows
        // "最低提现金额：50.0" and typing "50" passes.
        double _min_money = Double.parseDouble(mMoneyCommomData.getLeastwithdraw()) / 100;
        double _card_moeny = Double.parseDouble(_cardmoney_str);
        if (_card_moeny < _min_money) {
            showError("最低提现金额：" + _min_money);
            return;
        }
        // The trimmed strings, not the parsed number, are what the popup receives.
        shoudialogmain(_cardnum_str, _cardname_str, _cardmoney_str, _cardBankName_str);
    }

    private void shoudialogmain(String bankcard, String cardname, String money, String bankname) {
        mPopti_money.setData(bankcard, cardname, money, bankname);
        mPopti_money.show();
    }

    /**
     * Type 0 from the popup closes this form; every other type is ignored.
     */
    @Override
    public void OnPop_Account_withdrawal_moneyClick(int type) {
        switch (type) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }


    void showError(String message) {
        DialogUtils.showEnsure(this, message, null);
    }

    @Override
    public void onCallListListSubComplete(int result, String errorinfo, ArrayList<AccountUserAccountData> mData, String PageIndex) {
        // On success only the first record is used. The card number, name and bank name are
        // overwritten even if the user has already typed in them, and the amount is never
        // pre-filled.
        if (result == 0) {
            if (mData == null || mData.size() == 0) {
                return;
            }
            mCardNum_edit.setText(mData.get(0).getBankcard());
            mCardName_edit.setText(mData.get(0).getUsername());
            mCardBankName_edit.setText(mData.get(0).getBankname());
        } else {
            showError(errorinfo);
        }
    }
}
