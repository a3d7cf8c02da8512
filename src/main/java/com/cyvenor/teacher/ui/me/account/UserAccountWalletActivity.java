/*
 * Shows the account balance with links to recharge, the account detail list and an explanation
 * page, without any withdrawal option. The balance is requested through AccountMoneyAsync each
 * time the page resumes, and the listener callback writes the first record's amount into the money
 * text view. Clicks on the title bar and buttons go through one onClick that starts the matching
 * page or finishes this one.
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
import com.cyvenor.teacher.task.AccountMoneyAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 账户信息
 *
 */
public class UserAccountWalletActivity extends FragmentActivity implements View.OnClickListener, AccountMoneyAsync.OnAccountMoneySubListener {



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout has no withdraw button.
        setContentView(R.layout.account_user_main_layout);
        // The activity is registered with the application object after the layout is set and
        // before the views are bound.
        MasterApplication.getInstance().addActivity(this);
        initView();
    }
    /**
     * MobclickAgent page label; onResume and onPause pair their start and end calls on it.
     */
    private final String mPageName = "UserAccountMainActivity";
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        // This is the only place this page fetches the balance, and it runs on first launch as
        // well as on every return.
        new AccountMoneyAsync(getSupportFragmentManager(), this, this).execute(UnitUtils.getUserId(this),UnitUtils.getisTeacheroruser(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName); //统计页面
        MobclickAgent.onPause(this);
    }
    /**
     * Bound in initView and updated only by the balance callback.
     */
    TextView mMoneyTextview;


    private void initView() {
        TextView _title = (TextView) findViewById(R.id.title_text);
        _title.setText("我的帐户");
        findViewById(R.id.back_iamge).setOnClickListener(this);
        findViewById(R.id.button_recharge).setOnClickListener(this);
        _title.setOnClickListener(this);
        // The help icon is hidden by default in the layout; it is shown here and opens the same
        // page as the title.
        findViewById(R.id.title_tishi_image).setVisibility(View.VISIBLE);
        findViewById(R.id.title_tishi_image).setOnClickListener(this);
        ImageView _right = (ImageView) findViewById(R.id.right_iamge);
        _right.setImageResource(R.drawable.account_detail_icon);
        _right.setVisibility(View.VISIBLE);
        _right.setOnClickListener(this);

        // No request is started here; the first fetch comes from onResume.
        mMoneyTextview = (TextView) findViewById(R.id.money_textview);


    }

    /**
     * Recharge, detail and the 说明 title and icon open new pages on top of this one, and back
     * finishes it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_recharge:
                Intent intent = new Intent(this,DouAccountRechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.title_text:
            case R.id.title_tishi_image:
                // Always opens the same explanation page that the teacher wallet uses for role
                // "2", whatever role flag is stored.
                startActivity(WebViewActivity.getIntent(this, "http://api.company.example/about/wdzh/wdzh_jz.htm", "钱包帐户说明", 0));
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

    @Override
    public void onAccountMoneyListSubComplete(int result, String errorinfo, ArrayList<AccountMoneyData> mHomeWorkData, String PageIndex) {
        if (result == 0) {
            // The text is replaced only when a non-empty amount arrives; otherwise it keeps what
            // was shown before. The amount is in hundredths, so "2050" shows as ￥20.5.
            if (mHomeWorkData != null && mHomeWorkData.size() > 0 && !MyTextUtils.isNullorEmpty(mHomeWorkData.get(0).getMoney())) {
                mMoneyTextview.setText("￥" + Double.parseDouble(mHomeWorkData.get(0).getMoney()) / 100);
            }
        } else {
            // Any non-zero result shows the server's error text in a dialog.
            DialogUtils.showEnsure(this, errorinfo, null);
        }
    }


}
