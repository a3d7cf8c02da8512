/*
 * Collects bank card details and a chosen withdrawal option, then hands them to a
 * Pop_Account_withdrawal_money popup for confirmation. initView creates the popup, wires the
 * inputs and starts GetDouIntegalRulesAsync; its callback fills the radio group through setData.
 * setData and the check listener keep gradeId, dounumber and money in step with the checked
 * option. The confirm button checks the three text fields in order, and only when all are
 * non-empty passes them with the stored option values to the popup. The popup reports back through
 * OnPop_Account_withdrawal_moneyClick, where type 0 closes the activity.
 */
package com.cyvenor.teacher.ui.me.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.DouRulesData;
import com.cyvenor.teacher.popupwindow.Pop_Account_withdrawal_money;
import com.cyvenor.teacher.task.GetDouIntegalRulesAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.EditTextWithClear;
import com.cyvenor.teacher.widget.MyRadioGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 云豆提现
 */
public class DouWithdrawalActivity extends FragmentActivity implements View.OnClickListener,
        GetDouIntegalRulesAsync.OnGetDouIntegalRulesSubListener,
        Pop_Account_withdrawal_money.OnPop_Account_withdrawal_moneyClickListener {

    private final String mPageName = "DouWithdrawalActivity";
    private TextView btn_pay;
    /**
     * gradeId, dounumber and money stay empty until setData receives a non-empty list;
     * shoudialogmain reads all three at the moment of confirming.
     */
    String gradeId = "";
    String dounumber = "";
    String money = "";
    private MyRadioGroup mRadioGroup;
    private TextView mMoney_text;
    private LayoutInflater inflater;
    EditTextWithClear mCardNum_edit;
    EditText mCardName_edit;
    EditText mCardBankName_edit;
    Pop_Account_withdrawal_money mPopti_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.dou_withdrawal_layout);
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
        // One popup is created here and reused for every confirm press, with this activity as its
        // click listener.
        mPopti_money = new Pop_Account_withdrawal_money(getSupportFragmentManager(), this, this);
	inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	TextView _title = (TextView) findViewById(R.id.title_text);
	_title.setText("云豆提现");
	_title.setOnClickListener(this);
	findViewById(R.id.back_iamge).setOnClickListener(this);
	btn_pay = (TextView) findViewById(R.id.button_sure);
	btn_pay.setOnClickListener(this);

	mRadioGroup = (MyRadioGroup) findViewById(R.id.radioGroup_grade);
	mMoney_text = (TextView) findViewById(R.id.money_textview);

	mCardNum_edit = (EditTextWithClear) findViewById(R.id.edit_card_number);
	// Turning off long click blocks the long-press text menu, so a card number cannot be pasted
	// into this field through it.
	mCardNum_edit.setLongClickable(false);


	mCardName_edit = (EditText) findViewById(R.id.edit_user_name);
	// Returning true consumes a hardware Enter key so the field's default action does not run,
	// while returning false leaves soft keyboard actions to their normal handling.
	mCardName_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// soft keyboard actions arrive without a key event
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
		    return true;
		}
		return false;
	    }
	});
	mCardBankName_edit = (EditText) findViewById(R.id.edit_user_guanxi);
	// The bank name field uses the same Enter handling as the name field.
	mCardBankName_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
		    return true;
		}
		return false;
	    }
	});
	getDataRules();

    }

    void getDataRules() {
        new GetDouIntegalRulesAsync(getSupportFragmentManager(), this, this).execute(UnitUtils.getUserId(this));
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
	}
    }

    /**
     * The checks run in the order card number, name, bank; the first empty one shows its message
     * and returns, so each press shows at most one error, and trimming makes whitespace-only input
     * count as empty.
     */
    private void suretixian() {
        String _cardnum_str = mCardNum_edit.getText().toString().trim();
        if(MyTextUtils.isNullorEmpty(_cardnum_str)){
            showError("请输入银行卡号");
            return;
        }

        String _cardname_str = mCardName_edit.getText().toString().trim();
        if(MyTextUtils.isNullorEmpty(_cardname_str)){
            showError("请输入开户姓名");
            return;
        }

        String _cardBankName_str = mCardBankName_edit.getText().toString().trim();
        if(MyTextUtils.isNullorEmpty(_cardBankName_str)){
            showError("请输入所属银行");
            return;
        }
        shoudialogmain(_cardnum_str, _cardname_str, _cardBankName_str);
    }

    private void shoudialogmain(String bankcard, String cardname, String bankname) {
        // The popup gets the three trimmed fields, then money, dounumber, a constant 1 and
        // gradeId, all taken from the option currently checked.
        mPopti_money.setDatadou(bankcard, cardname, bankname, money, dounumber, 1, gradeId);
        mPopti_money.show();
    }


    private RadioGroup.OnCheckedChangeListener onGradeSelectListner = new RadioGroup.OnCheckedChangeListener() {

        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // setData tags each button with its DouRulesData; an untagged button leaves all three
            // stored values and the money text unchanged.
            DouRulesData myclass = (DouRulesData) ((RadioGroup) group).findViewById(checkedId).getTag();
            RadioButton button = (RadioButton) group.findViewById(checkedId);
            if (myclass != null) {
                gradeId = myclass.getSetid();
                mMoney_text.setText(myclass.getMoney());
                dounumber = myclass.getIntegal();
                money = myclass.getMoney();
            }

        }

    };

    /**
     * One radio button is built per option, and its view id is the numeric setid, so every setid
     * must parse as an int and be unique in the group. The first option's values are copied
     * directly because the listener is attached only after the loop. An empty list returns at once
     * and leaves the stored values empty.
     */
    public void setData(ArrayList<DouRulesData> mClassData) {

        if (mClassData.size() == 0)
            return;

        for (int i = 0; i < mClassData.size(); i++) {
            DouRulesData myclass = mClassData.get(i);
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.label_radiobutton_blue, null);
            radioButton.setTag(myclass);
            // For example, setid "7" gives view id 7, which is the checkedId the listener later
            // receives.
            radioButton.setId(Integer.parseInt(myclass.getSetid()));
            radioButton.setText(myclass.getIntegal());
            if (i == 0) {
                radioButton.setChecked(true);
                gradeId = myclass.getSetid();
                mMoney_text.setText(myclass.getMoney());
                dounumber = myclass.getIntegal();
                money = myclass.getMoney();
            }
            mRadioGroup.addView(radioButton);
        }
        mRadioGroup.setOnCheckedChangeListener(onGradeSelectListner);

    }

    void showError(String message) {
        DialogUtils.showEnsure(this, message, null);
    }

    @Override
    public void onGetDouIntegalRulesSubComplete(int result, String errorinfo, ArrayList<DouRulesData> mClassData) {
        if (result == 0) {
            // Result 0 fills the options; any other value shows errorinfo and leaves the group
            // empty.
            setData(mClassData);
        } else {
            showError(errorinfo);
        }
    }

    @Override
    public void OnPop_Account_withdrawal_moneyClick(int type) {
        switch (type) {
            case 0:
                finish();
                break;
        }
    }
}
