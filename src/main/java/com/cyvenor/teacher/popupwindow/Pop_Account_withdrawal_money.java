/*
 * Shows a withdrawal confirmation with card number, card holder, bank name and amount, and asks
 * for the login password. setData fills it for a plain money withdrawal and hides the dou row.
 * setDatadou shows that row and also stores a record id and a type. Pressing the confirm button
 * checks the password and then starts one of two async tasks. mtype decides which one: 1 sends
 * GetDouIntegalSureAsync, anything else sends AccountWithDrawalMoneyAsync. Both tasks report back
 * through their callbacks, which re-enable the button and, after success, notify the caller and
 * close the dialog.
 */
package com.cyvenor.teacher.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.task.AccountWithDrawalMoneyAsync;
import com.cyvenor.teacher.task.GetDouIntegalSureAsync;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.StringUtils;
import com.cyvenor.teacher.utils.UnitUtils;

@SuppressLint({ "ViewConstructor", "DefaultLocale" })
public class Pop_Account_withdrawal_money extends Dialog implements View.OnClickListener, AccountWithDrawalMoneyAsync.OnAccountWithDrawalMoneySubListener, GetDouIntegalSureAsync.OnGetDouIntegalSureSubListener {
	LayoutInflater inflater;
	Activity mContext; 
	FragmentManager mManager; 
	TextView mCardNum_edit;
	TextView mCardName_edit;
	TextView mCardMoney_edit;
	TextView mCardBankName_edit;
	EditText mPassWord;
	TextView mSure_text;
	TextView mDou_number_text;
	OnPop_Account_withdrawal_moneyClickListener mListener;
	// Only setDatadou changes this value, so it keeps whatever was last set there, starting at 0.
	// The value 1 routes the confirm button to sureDouti.
	int mtype = 0;
	LinearLayout mDou_layout;
	
	public interface OnPop_Account_withdrawal_moneyClickListener{
		public void OnPop_Account_withdrawal_moneyClick(int result);
	}
	// Record id filled by setDatadou and sent as the second task parameter in sureDouti.
	String setid = "";
	public Pop_Account_withdrawal_money(FragmentManager manager, Activity context, OnPop_Account_withdrawal_moneyClickListener lis) {
		super(context, R.style.Dialog);
		mListener = lis;
		mContext = context;
		mManager = manager;
		View mMenuView = LayoutInflater.from(mContext).inflate(R.layout.pop_account_withdrawal_money_layout, null);
		mCardNum_edit = (TextView)mMenuView.findViewById(R.id.card_number);
		mCardName_edit = (TextView)mMenuView.findViewById(R.id.card_name);
		mCardMoney_edit = (TextView)mMenuView.findViewById(R.id.card_money);
		mCardBankName_edit = (TextView)mMenuView.findViewById(R.id.card_bank_name);
		mPassWord = (EditText)mMenuView.findViewById(R.id.edit_user_password);
		mSure_text = (TextView)mMenuView.findViewById(R.id.button_sure);
		mDou_number_text = (TextView)mMenuView.findViewById(R.id.dou_number_money);
		
		(mMenuView.findViewById(R.id.button_sure)).setOnClickListener(this);
		mDou_layout = (LinearLayout)mMenuView.findViewById(R.id.dou_linearlayout);
		setContentView(mMenuView);
	}
	
	public void setData(String bankcard,String cardname,String money,String bankname){
		// Hiding the dou row means the dou count is not shown in this mode.
		mDou_layout.setVisibility(View.GONE);
		mCardNum_edit.setText(bankcard);
		mCardName_edit.setText(cardname);
		mCardMoney_edit.setText(money);
		mCardBankName_edit.setText(bankname);
	}
	
	public void setDatadou(String bankcard,String cardname,String bankname,String money,String dounumbner,int type,String id){
		mDou_layout.setVisibility(View.VISIBLE);
		mCardNum_edit.setText(bankcard);
		mCardName_edit.setText(cardname);
		mCardMoney_edit.setText(money);
		mCardBankName_edit.setText(bankname);
		mDou_number_text.setText(dounumbner);
		// The id and type are stored only here, so onClick picks the dou path only after this
		// method was called with type 1.
		setid = id;
		mtype = type;
	}

	@Override
	public void show() {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;

		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		window.setAttributes(wl);
		super.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sure:
			// The button is disabled before any request starts, so repeat taps cannot send
			// duplicate tasks. It is re-enabled on a password mismatch or when a task callback
			// arrives.
			mSure_text.setEnabled(false);
			if(mtype == 1){
				sureDouti();
			}else {
				sureButn();
			}
			break;
		default:
			break;
		}
	}
	
	private void sureDouti(){
		String _password = mPassWord.getText().toString().trim();
		// The typed password is trimmed, passed through StringUtils.md5 twice and upper-cased,
		// then compared with the value from UnitUtils.getLoginPass. Only an exact match lets the
		// request go out.
		if(UnitUtils.getLoginPass(mContext).equals(StringUtils.md5(StringUtils.md5(_password)).toUpperCase())){
			// 银行卡号
			String _cardnum_str = mCardNum_edit.getText().toString().trim();
			// 银行名字
			String _cardname_str = mCardName_edit.getText().toString().trim();
			//提现银行名称
			String _cardBankName_str = mCardBankName_edit.getText().toString().trim();
			// Parameter order is user id, setid, card number, bank name, card holder. No amount is
			// sent on this path.
			new GetDouIntegalSureAsync(mManager, mContext,this).execute(new String[]{UnitUtils.getUserId(mContext),setid,_cardnum_str,_cardBankName_str,_cardname_str});
		} else {
			mSure_text.setEnabled(true);
			DialogUtils.showEnsure(mContext, "登录密码有误，请重新输入。", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
	}
	
	private void sureButn(){
		String _password = mPassWord.getText().toString().trim();
		if(UnitUtils.getLoginPass(mContext).equals(StringUtils.md5(StringUtils.md5(_password)).toUpperCase())){
			// 银行卡号
			String _cardnum_str = mCardNum_edit.getText().toString().trim();
			// 银行名字
			String _cardname_str = mCardName_edit.getText().toString().trim();
			//提现钱数
			String _cardmoney_str = mCardMoney_edit.getText().toString().trim();
			//提现银行名称
			String _cardBankName_str = mCardBankName_edit.getText().toString().trim();
			// The amount text is turned into whole hundredths and rounded. For example, "12.34"
			// gives 1234.0000000000002, which rounds to 1234, and "0.1" gives 10.000000000000002,
			// which rounds to 10. Double.parseDouble throws NumberFormatException for empty or
			// non-numeric text.
			double _money = (Double.parseDouble(_cardmoney_str)*100);
			int _mone = (int)Math.round(_money);
			// Parameter order is card number, bank name, card holder, amount in hundredths, user
			// id.
			new AccountWithDrawalMoneyAsync(mManager, mContext,this).execute(new String[]{_cardnum_str,_cardBankName_str,_cardname_str,_mone+"",UnitUtils.getUserId(mContext)});
		} else {
			mSure_text.setEnabled(true);
			DialogUtils.showEnsure(mContext, "登录密码有误，请重新输入。", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
	}
	
	
	void showError(String message) {
		DialogUtils.showEnsure(mContext, message, null);
	}

	@Override
	public void onAccountWithDrawalMoneySubComplete(int result, String errorinfo) {
		mSure_text.setEnabled(true);
		if (result == 0) {
			DialogUtils.showEnsure(mContext, errorinfo,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mListener.OnPop_Account_withdrawal_moneyClick(0);
							dismiss();
						}
					});
		} else {
			showError(errorinfo);
		}
	}
	

	@Override
	public void onGetDouIntegalSureSubComplete(int result, String errorinfo) {
		mSure_text.setEnabled(true);
		if (result == 0) {
			DialogUtils.showEnsure(mContext, errorinfo,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mListener.OnPop_Account_withdrawal_moneyClick(0);
							dismiss();
						}
					});
		} else {
			showError(errorinfo);
		}
	}
	
	
}
