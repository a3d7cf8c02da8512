/*
 * Registers a new account. It validates name, phone, verification code and a repeated password,
 * and it requires the service-agreement checkbox to be ticked. Requesting a code runs GetCodeAsync
 * and, on success, starts a countdown on the code button. A successful registration logs in with
 * the returned mobile number and the password kept in _password_str. From there the flow follows
 * the same student-list path as the login screen and ends in the chat SDK login, which opens
 * MainActivity directly without fetching friends. Each step is a separate async task whose
 * listener callback starts the next one.
 */
package com.cyvenor.teacher.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.model.UserReData;
import com.cyvenor.teacher.model.UserStudentsManagementData;
import com.cyvenor.teacher.task.GetCodeAsync;
import com.cyvenor.teacher.task.GetParentStrudentsListAsync;
import com.cyvenor.teacher.task.UserLoginInfoAsync;
import com.cyvenor.teacher.task.UserRegisterInfoAsync;
import com.cyvenor.teacher.ui.DemoHelper;
import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册
 *
 */
public class RegisterActivity extends FragmentActivity implements View.OnClickListener,UserRegisterInfoAsync.OnUserRegisterInfoSubListener,
UserLoginInfoAsync.OnUserLoginInfoSubListener,GetCodeAsync.OnGetCodeSubListener,GetParentStrudentsListAsync.OnGetParentStrudentsListListener{

    TextView mTitleText;
    
    
    /**
     * The code button: it is disabled when a code is requested and enabled again only on request
     * failure or when the countdown ends.
     */
    TextView mBtn_code;
    
    EditText mUsernameEdit,mUserphoneEdit,mCodeEdit,mPasswordEdit,mPasswordaginEdit;
    
    private SharedPreferUtils mSpUtils;
    
    CheckBox mCheck_web;
    
    /**
     * Mirrors the agreement checkbox through its change listener; registration refuses to start
     * while it is false.
     */
    boolean mIs_check_web_bln=false;
    
    private final String mPageName="RegisterActivity";
    
    /**
     * Countdown seconds shared between the Runnable and onGetCodeSubComplete; it is reset to 120
     * only when the countdown ends.
     */
    private int timer = 120;
    
    Handler handler = new Handler();
    /**
     * Each run shows the remaining seconds, decrements, and reschedules itself one second later.
     * Starting from 120, the text goes from 120 down to 0; the next run sees -1, restores 120, and
     * re-enables the button, so the countdown takes about 121 seconds.
     */
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            if (timer >= 0) {
                mBtn_code.setText(timer + "秒后重新发送");
                timer--;
                handler.postDelayed(this, 1000);
            } else {
                timer = 120;
                mBtn_code.setEnabled(true);
                mBtn_code.setText("重新发送");
            }
        }
    };
    
    /**
     * Holds the validated password so the login after registration can reuse it, because the
     * register callback does not pass the password back.
     */
    String _password_str="";
    /**
     * Set when the post-registration login succeeds, and read by the student-list callback for the
     * chat login.
     */
    UserInfo  mUserReData=null;
    UserStudentsManagementData  mTeacherManagementStudentsData=null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        MasterApplication.getInstance().addActivity(this);
        init();
    }

    @SuppressLint("ResourceAsColor")
	public void init()
    {
    	mSpUtils=new SharedPreferUtils(this);
        mTitleText=(TextView) findViewById(R.id.title_text);
        mTitleText.setText(R.string.register);

        
        findViewById(R.id.back_iamge).setOnClickListener(this);

        mUsernameEdit=(EditText) findViewById(R.id.edit_user_name);
        
        // Returning true for the Enter key consumes it, so Enter does nothing in the name field;
        // other actions fall through.
        mUsernameEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 屏蔽回车键
				if(event != null && event.getKeyCode()== KeyEvent.KEYCODE_ENTER){
					return true;
				}
				return false;
			}
		});
        

        mUserphoneEdit=(EditText) findViewById(R.id.edit_user);
        mCodeEdit=(EditText) findViewById(R.id.edit_code);
        
        mBtn_code=(TextView) findViewById(R.id.button_get_code);
        mBtn_code.setOnClickListener(this);
        
        mPasswordEdit=(EditText) findViewById(R.id.edit_password);
        mPasswordaginEdit=(EditText) findViewById(R.id.edit_next_password);
        
        
        findViewById(R.id.purchase_web_text).setOnClickListener(this);
        findViewById(R.id.button_login).setOnClickListener(this);

        mCheck_web=(CheckBox) findViewById(R.id.purchase_child_checkbox);
        mCheck_web.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mIs_check_web_bln=isChecked;
			}
		});
    }

	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(mPageName); 
		MobclickAgent.onResume(this);  
	}
	
	public void onPause() 
	{
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);  
		
	}
	
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back_iamge:
                finish();
                break;
            case R.id.purchase_web_text://服务协议
	    		Intent intent1=WebViewActivity.getIntent(this, "http://api.teacher-app.example/ServiceProtocols.aspx", "服务协议", 0);
	    		startActivity(intent1);
                break;
            case R.id.button_login://注册
            	buttonRegister();
                break;
            case R.id.button_get_code:
            	// Only emptiness, a length of 11 and a leading "1" are checked here; for example,
            	// "13800000000" passes and "2380000000" fails. The button is disabled before the
            	// request so it cannot be sent twice.
            	String _get_mobile=mUserphoneEdit.getText().toString().trim();
            	if(MyTextUtils.isNullorEmpty(_get_mobile))
        		{
        			showError("请输入手机号!");
        		}
            	else if(_get_mobile.length()==11&&_get_mobile.startsWith("1")){
            		mBtn_code.setEnabled(false);
            		GetCodeAsync getcode=new GetCodeAsync(getSupportFragmentManager(),this,this);
            		// The result arrives in onGetCodeSubComplete.
            		getcode.execute(new String[] {_get_mobile,"0"});
            	}
            	else{
        			showError("请输入正确手机号");
        		}
            	break;
        }
    }
    
    public void buttonRegister()
	{
    	// Checks run in a fixed order (agreement, name, phone, code, password, confirmation), and
    	// the first failure shows its dialog and stops.
    	if(!mIs_check_web_bln){
    		showError("请先同意服务协议!");
    	}
    	else{

    		
    		String _user_name=mUsernameEdit.getText().toString().trim();
    		
    		if(MyTextUtils.isNullorEmpty(_user_name))
    		{
    			showError("请输入姓名!");
    		}
    		else{//匹配特殊字符
    			//输入的字符串中有特殊字符，则find返回true；否则返回false
    			Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
    	        Matcher m = p.matcher(_user_name);
    	        if(m.find()){
    	         showError("姓名(1-8位数字、字母、汉字组成)");
    	        }
    	        else{

    	        	String _user_phone=mUserphoneEdit.getText().toString().trim();
    	        	if(MyTextUtils.isNullorEmpty(_user_phone))
    	        	{
    	        		showError("请输入手机号!");
    	        	}
    	        	else if(_user_phone.length()==11&&_user_phone.startsWith("1")){
    	        		
    	        		String _code_str=mCodeEdit.getText().toString().trim();
    	        		if(MyTextUtils.isNullorEmpty(_code_str))
    	        		{
    	        			showError("请输入验证码!");
    	        		}
    	        		else{
    	        			
    	        			// Unlike the login screen, the password is trimmed first and then must
    	        			// be exactly 6 ASCII letters or digits; both failures show the same
    	        			// message.
    	        			_password_str=mPasswordEdit.getText().toString().trim();
    	        			if(MyTextUtils.isNullorEmpty(_password_str))
    	        			{
    	        				showError("请输入密码!");
    	        			}
    	        			else if(_password_str.length()!=6)
    	        			{
    	        				showError("密码为6位数字、字母组成!");
    	        			}
    	        			else if(!Pattern.matches("^[A-Za-z0-9]+$", _password_str))
    	        			{
    	        				showError("密码为6位数字、字母组成!");
    	        			}
    	        			else{
    	        				String _password_agin_str=mPasswordaginEdit.getText().toString().trim();
    	        				if(MyTextUtils.isNullorEmpty(_password_agin_str)){
    	    	        			showError("请再次输入密码!");

    	        				}
    	        				else if(!_password_agin_str.equals(_password_str))
    	        				{
    	    	        			showError("密码两次密码不一致!");
    	        				}
    	        				else{
    	        					
    	        					// Disabled during registration; it is re-enabled on
    	        					// registration failure or when the follow-up login returns.
    	        					findViewById(R.id.button_login).setEnabled(false);
    	        	        		
    	        	        		UserRegisterInfoAsync register=new UserRegisterInfoAsync(getSupportFragmentManager(), this,this);
    	        	        		
    	        	        		// Arguments are passed in the order phone, password, name,
    	        	        		// code.
    	        	        		register.execute(new String[] {_user_phone,_password_str,_user_name,_code_str});
    	        				}
    	        			}
    	        		}
    	        	}
    	        	else{
    	    			showError("请输入正确手机号");
    	    		}
    	    		
    	        }
    		}
    	}
	}

	@Override
	public void onUserRegisterInfoSubComplete(int result, String errorinfo,UserReData userReData) {
    	if(result==0){
    		try {
				// Waits two seconds before the automatic login.
				Thread.sleep(2000);
				LogUtil.e("tester---", "xiumian......");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		// Logs in with the mobile number from the server's reply, not the field text, together
    		// with the saved password.
    		loginUser(userReData.getUserinfo().getMobile(),_password_str);
    	}
		else{
			findViewById(R.id.button_login).setEnabled(true);
			showError(errorinfo);	
		}
			
	}
    
	void loginUser(String mobile,String password)
	{
        try {
        	
            // Stores the password before the login result is known, as the login screen does.
            mSpUtils.setValue("user_password", password);
        	UserLoginInfoAsync info=new UserLoginInfoAsync(getSupportFragmentManager(), this,this);
        	info.execute(new String[] {mobile,password});
        } catch (Exception mE) {
            mE.printStackTrace();
       };
	}

    @Override
    public void onUserLoginInfoSubComplete(int result,String errorinfo,UserReData userReData) {
        // Re-enabled whatever the outcome; unlike the login screen, the account name is not
        // remembered here.
        findViewById(R.id.button_login).setEnabled(true);
    	if(result==0)
        {
    		mUserReData=userReData.getUserinfo();
    		
        	//保存是否有子女,哪一个子女
        	if(!MyTextUtils.isNullorEmpty(userReData.getHavestudent())&&userReData.getHavestudent().equals("1"))
        	{
        		//有子女需要根据接口获取数据
	        	GetParentStrudentsListAsync info=new GetParentStrudentsListAsync(getSupportFragmentManager(), this,this);

	   	   		// Continues in onGetParentStrudentsListComplete, which then starts the chat login.
	   	   		info.execute(new String[] {
	   	   				mUserReData.getUserid(), "1","20"});
        	}
        	else{
        		// With no students, the flags are cleared and the chat login starts directly.
        		mSpUtils.setValue("havestudent", "0");
        		mSpUtils.setValue("student_id","");
        		loginhuanxin(mUserReData.getUserid(), mUserReData.getLoginPass());
        	}
        }
    	else {
    		
    		showError(errorinfo);
		}
    }



	void showError(String message) {
        DialogUtils.showEnsure(RegisterActivity.this, message, null);
    }

	@Override
	public void onGetCodeSubComplete(int result, String errorinfo) {
		if(result==0){

			// On success the server's message is still shown, and the countdown begins immediately
			// with the button left disabled.
			showError(errorinfo);
	         handler.postDelayed(timerRunnable, 0);
		}
		else {
    		// On failure the button is enabled again so the user can request a code again.
    		mBtn_code.setEnabled(true);
			showError(errorinfo);
		}
	}

    void loginhuanxin(final String currentUsername,final String currentPassword){
		LogUtil.e("tester---", "xiumian11111......");
		// Chat credentials are the user id and login pass from the login reply.
		EMChatManager.getInstance().login(currentUsername,currentPassword,new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				//设置当前用户id
				DemoHelper.getInstance().setCurrentUserName(currentUsername);
				DemoHelper.getInstance().registerGroupAndContactListener();
				// 环信提供的方法 加载群组list
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				// A failed nickname update is only logged and does not stop the login.
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
						MasterApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
				DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
				// Unlike the login screen, this goes straight to MainActivity and does not fetch
				// or cache the friend list.
				Intent intent = new Intent(RegisterActivity.this,MainActivity.class);
				startActivity(intent);
        		finish();
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				// Posted to the UI thread because the SDK callback may arrive off the main thread.
				runOnUiThread(new Runnable() {
					public void run() {
						showError("登录失败");
					}
				});
			}
		});
	}


	@Override
	public void onGetParentStrudentsListComplete(int result, String errorinfo,
			ArrayList<UserStudentsManagementData> mClassData, String PageIndex) {
        // A non-empty list saves the first student's id with havestudent "1", and an empty list
        // clears both values. A failure or a null list leaves earlier values unchanged. The chat
        // login runs in every case.
        if(result==0)
         {
        	if(mClassData!=null)
        	{
				if(mClassData.size()!=0)
				{
	        		mTeacherManagementStudentsData=mClassData.get(0);
	 				// A new SharedPreferUtils instance shadows the field; the else branch writes
	 				// through the field.
	 				SharedPreferUtils mSpUtils = new SharedPreferUtils(RegisterActivity.this);
	 				mSpUtils.setValue("havestudent", "1");
	 				mSpUtils.setValue("student_id", mTeacherManagementStudentsData.getUserid());
				}
				else
				{
					mSpUtils.setValue("havestudent", "0");
					mSpUtils.setValue("student_id","");
				}
 			
        	}
         }
        //跳转到首页
		loginhuanxin(mUserReData.getUserid(), mUserReData.getLoginPass());
	}

}
