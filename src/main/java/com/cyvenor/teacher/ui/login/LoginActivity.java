/*
 * Signs a user in. It checks the account and password fields and runs UserLoginInfoAsync, then
 * moves through further async steps by way of its listener callbacks. A successful login keeps the
 * returned user info in mUserReData, which later callbacks read. If the account reports students,
 * the student list is fetched and the first student is saved in preferences; otherwise the student
 * keys are cleared. Both paths end in the chat SDK login, which then fetches the friend list,
 * caches the contacts locally and opens MainActivity.
 */
package com.cyvenor.teacher.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.EaseUser;
import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.model.UserReData;
import com.cyvenor.teacher.model.UserStudentsManagementData;
import com.cyvenor.teacher.task.FriendListAsync;
import com.cyvenor.teacher.task.GetParentStrudentsListAsync;
import com.cyvenor.teacher.task.UserLoginInfoAsync;
import com.cyvenor.teacher.ui.DemoHelper;
import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 登录
 *
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener,UserLoginInfoAsync.OnUserLoginInfoSubListener,GetParentStrudentsListAsync.OnGetParentStrudentsListListener,FriendListAsync.OnFriendListSubListener{

    TextView mTitleText;
    
    private EditText mUsermoblie = null;
	private EditText mPassword = null;
	
	/**
	 * Preference store that receives the typed password, the remembered account name and the
	 * student flags; it is created in init, so it exists before any callback can write to it.
	 */
	private SharedPreferUtils mSpUtils;
	
    private final String mPageName="LoginActivity";
    
    /**
     * Set only when login returns result 0, and read later by the student-list callback and the
     * chat login, so those steps depend on the login callback having run first.
     */
    UserInfo  mUserReData=null;

    /**
     * Holds the first entry of the student list, whose user id becomes the saved student_id.
     */
    UserStudentsManagementData  mTeacherManagementStudentsData=null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

	@SuppressLint("ResourceAsColor")
	public void init()
    {
        mSpUtils=new SharedPreferUtils(this);
    	
        mTitleText=(TextView) findViewById(R.id.title_text);
        mTitleText.setText(R.string.login);
        
        // The right-hand title text is hidden by default in the layout and is shown here as the
        // register entry.
        findViewById(R.id.right_text).setVisibility(View.VISIBLE);
        
        findViewById(R.id.back_iamge).setOnClickListener(this);
        findViewById(R.id.right_text).setOnClickListener(this);
        findViewById(R.id.button_login).setOnClickListener(this);
        
        TextView _forget_text=(TextView) findViewById(R.id.forget_password_text);
        _forget_text.setOnClickListener(this);
        
        // Underlines the forgot-password text so it reads as a link.
        _forget_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        
        
		mUsermoblie=(EditText) findViewById(R.id.edit_user);
		mPassword=(EditText) findViewById(R.id.edit_password);
		// If a name was saved by an earlier successful login, it is prefilled and focus jumps to
		// the password; otherwise the cursor starts in the account field.
		if(!MyTextUtils.isNullorEmpty(UnitUtils.getRememberName(this)))
		{
			mUsermoblie.setText(UnitUtils.getRememberName(this));
			mPassword.requestFocus();
		}
		else
		{
			mUsermoblie.requestFocus();
		}

    }

	public void onResume()
	{
		super.onResume();
		// Analytics page tracking; each start is paired with the end call in onPause under the
		// same mPageName.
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
            case R.id.right_text://右边按钮注册
            	Intent mIntent=new Intent(this,RegisterActivity.class);
            	startActivity(mIntent);
                break;
            case R.id.button_login://登录
            	buttonLogin();
                break;  
            case R.id.forget_password_text://忘记密码
            	Intent intent3=new Intent(this,ForgetPassWordActivity.class);
            	startActivity(intent3);
                break;
        }
    }
    
    public void buttonLogin()
	{
		// Values are used untrimmed, so a space typed into the password counts toward its length.
		String user=mUsermoblie.getText().toString();
		String password=mPassword.getText().toString();
		
		// The checks run in order, and the first one that fails shows its dialog and stops. The
		// password must be exactly 6 ASCII letters or digits: "abc12!" passes the length check but
		// fails the pattern, while "abc123" passes both.
		if(MyTextUtils.isNullorEmpty(user))
		{
			showError("请输入师云号或手机号!");
		}
		else if(MyTextUtils.isNullorEmpty(password))
		{
			showError("请输入密码!");
		}
		else if(password.length()!=6){
			showError("密码长度为6位!");
		}
		else if(!Pattern.matches("^[A-Za-z0-9]+$", password))
		{
			showError("密码为6位数字、字母组成!");
		}
		else {
			
			// Disabled so repeated taps cannot start a second request; onUserLoginInfoSubComplete
			// re-enables it whatever the outcome.
			findViewById(R.id.button_login).setEnabled(false);
	        //保存密码
	        mSpUtils.setValue("user_password", password);
	        try {
	        	UserLoginInfoAsync info=new UserLoginInfoAsync(getSupportFragmentManager(), this,this);

		   		info.execute(new String[] {user,password});
	   	   	} catch (Exception mE) {
	   	   		mE.printStackTrace();
	   	   	};
		}
	}
	
	@Override
	public void onUserLoginInfoSubComplete(int result,String errorinfo,UserReData userReData) {
		// Re-enabled before the result is examined, so the user can retry after an error dialog.
		findViewById(R.id.button_login).setEnabled(true);
        if(result==0)
        {
        	// The account name is remembered only after a successful login, and it is taken from
        	// the field's current text rather than from the server reply.
        	mUserReData=userReData.getUserinfo();
        	//记住用户名
        	mSpUtils.setValue("remember_name", mUsermoblie.getText().toString());
        	//保存是否有子女,哪一个子女
        	if(!MyTextUtils.isNullorEmpty(userReData.getHavestudent())&&userReData.getHavestudent().equals("1"))
        	{
        		//有子女需要根据接口获取数据
	        	GetParentStrudentsListAsync info=new GetParentStrudentsListAsync(getSupportFragmentManager(), this,this);

	   	   		// The result arrives in onGetParentStrudentsListComplete, which finishes storing
	   	   		// the student data and starts the chat login.
	   	   		info.execute(new String[] {
	   	   				mUserReData.getUserid(), "1","20"});
        	}
        	else{
        		// With no students, the stored flags are cleared at once and the chat login starts
        		// directly, skipping the list request.
        		mSpUtils.setValue("havestudent", "0");
        		mSpUtils.setValue("student_id","");
        		loginhuanxin(mUserReData.getUserid(), mUserReData.getLoginPass());
        	}
        }
		else 
			showError(errorinfo);
	}

    void showError(String message) {
        DialogUtils.showEnsure(this, message, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed here and closes the activity, so the key never reaches the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onGetParentStrudentsListComplete(int result, String errorinfo,
            ArrayList<UserStudentsManagementData> mClassData, String PageIndex) {
        // Only a successful result with a non-empty list sets havestudent to "1" and student_id to
        // the first student's id. An empty list clears both values. A failed result or a null list
        // leaves whatever values an earlier session stored. The chat login runs in every case.
        if(result==0)
         {
        	if(mClassData!=null)
        	{
				if(mClassData.size()!=0)
				{
	        		mTeacherManagementStudentsData=mClassData.get(0);
	 				// A new SharedPreferUtils instance shadows the field here; the else branch
	 				// writes through the field instead.
	 				SharedPreferUtils mSpUtils = new SharedPreferUtils(LoginActivity.this);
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
        //登录环信
		loginhuanxin(mUserReData.getUserid(), mUserReData.getLoginPass());
    }
    
    
    /**登录环信,成功后拉取好友列表
     * 
     */
    
    void loginhuanxin(final String currentUsername,final String currentPassword){
		// Chat credentials are the user id and login pass from the server's login reply, not the
		// text typed into the fields.
		EMChatManager.getInstance().login(currentUsername,currentPassword,new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				//设置当前用户id
				DemoHelper.getInstance().setCurrentUserName(currentUsername);
				// Contact and group listeners are registered before groups and conversations are
				// loaded.
				DemoHelper.getInstance().registerGroupAndContactListener();
				// 环信提供的方法 加载群组list
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				// The nickname comes from MasterApplication.currentUserNick; a failed update is
				// only logged and does not stop the login.
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
						MasterApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
				DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
				
				// Navigation is deferred to the friend-list callback instead of happening here.
				getData();
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				// The failure dialog is posted with runOnUiThread because this callback may arrive
				// off the main thread.
				runOnUiThread(new Runnable() {
					public void run() {
						showError("登录失败");
					}
				});
			}
		});
	}
    
    private void getData() {
		// User id comes from UnitUtils rather than from mUserReData, and the result returns to
		// onFriendListSubComplete.
		FriendListAsync mFriendListAsync = new FriendListAsync(null,
				MasterApplication.getInstance(), this);
		mFriendListAsync.execute(new String[] { UnitUtils
				.getUserId((MasterApplication.getInstance())) });
	}

	@Override
	public void onFriendListSubComplete(int result, String errorinfo,
			ArrayList<UserInfo> mHomeWorkData) {
		try {
			// Contacts are saved only on result 0, but the move to MainActivity happens for any
			// result.
			if (result == 0) {

				EaseUser _user;
				for (int j = 0; j < mHomeWorkData.size(); j++) {
					// Each friend's logo path is prefixed with a fixed base address to make the
					// stored image address.
					_user = new EaseUser(mHomeWorkData.get(j).getUserid(),
							"http://file.teacher-app.example/"+mHomeWorkData.get(j).getLogo(),
							mHomeWorkData.get(j).getUsername(), 
							mHomeWorkData.get(j).getLogotype(),
							mHomeWorkData.get(j).getMobile());

					LogUtil.e("testerone--", 
							mHomeWorkData.get(j).getUserid());
					// A new UserDao is created for each contact, and each contact is saved one at
					// a time.
					UserDao _userdao = new UserDao(MasterApplication.getInstance());
					_userdao.saveContact(_user);
				}
			}
			//跳到首页并销毁登录页面
			Intent intent = new Intent(LoginActivity.this,MainActivity.class);
			startActivity(intent);
			// Finishing here removes the login screen, so back from MainActivity does not return
			// to it.
			finish();

		} catch (Exception e) {

		}
	}


}
