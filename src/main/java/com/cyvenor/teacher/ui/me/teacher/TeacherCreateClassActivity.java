/*
 * Collects a class name, subject and grade and submits a new class. Loading is chained: initView
 * starts the course task under a progress dialog. The course callback fills the subject spinner
 * and then starts the grade task, and the grade callback dismisses the dialog and fills the grade
 * spinner. Each callback defaults its selected id to the first item, so the form can be submitted
 * without touching the spinners. Confirm rejects names containing punctuation before calling the
 * create-or-modify task. Success returns result code 1 and posts the class-edit event.
 */
package com.cyvenor.teacher.ui.me.teacher;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.SpinnerCourseAdapter;
import com.cyvenor.teacher.adapter.SpinnerGradeAdapter;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.CourseData;
import com.cyvenor.teacher.model.GraderData;
import com.cyvenor.teacher.task.GetCourseAsync;
import com.cyvenor.teacher.task.GetGraderAsync;
import com.cyvenor.teacher.task.TeacherCreateOrModifyClassAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.ProgressDialog;
import com.umeng.analytics.MobclickAgent;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述: 创建班级界面
 */
public class TeacherCreateClassActivity extends FragmentActivity implements View.OnClickListener,
        TeacherCreateOrModifyClassAsync.OnTeacherCreateOrModifyClassListener, GetCourseAsync.OnGetCourseSubListener,
        GetGraderAsync.OnGetGraderSubListener {
    /**
     * 友盟统计,页面名称
     */
    private final String mPageName = "TeacherCreateClassActivity";

    /**
     * Bound to the class-name field; btnSureClick reads and trims it as the name of the new class.
     */
    EditText mUsernameEdit;

    EditText mUserClassCode;

    LinearLayout mLinear_error;

    /**
     * Shown in getCourseData and dismissed either when the course request fails or when the grade
     * results arrive, so it covers both chained requests.
     */
    ProgressDialog mDialog = null;

    /***
     * 年级adapter
     */
    private SpinnerGradeAdapter mSexadapter;


    /***
     * 年级
     */
    private Spinner mySpinner_class;

    /**
     * Sent when creating the class; it defaults to the first loaded grade, is overwritten by the
     * spinner selection, and stays null until the grades arrive.
     */
    String mGrade_id;//年级

    /***
     * 科目adapter
     */
    private SpinnerCourseAdapter mKemuadapter;

    /***
     * 科目
     */
    private Spinner mySpinner_kemu;

    /**
     * Defaults to the first loaded course and is then overwritten by the subject spinner; an empty
     * course list sets it to "".
     */
    String mCourse_id;//老师科目

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_create_class_layout);
        MasterApplication.getInstance().addActivity(this);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    /***
     * 初始化
     */
    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("创建班级");
        findViewById(R.id.back_iamge).setOnClickListener(this);
        findViewById(R.id.button_sure).setOnClickListener(this);
        mLinear_error = (LinearLayout) findViewById(R.id.error_layout);
        mUsernameEdit = (EditText) this
                .findViewById(R.id.edit_class_name);
        mUsernameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Enter key events are consumed so pressing Enter in the name field does nothing
                // further; other editor actions return false and keep default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        mUserClassCode = (EditText) this
                .findViewById(R.id.edit_class_number);
        mySpinner_kemu = (Spinner) findViewById(R.id.spinner_kemu);
        mKemuadapter = new SpinnerCourseAdapter(this, getSupportFragmentManager());
        mySpinner_kemu.setAdapter(mKemuadapter);
        mySpinner_kemu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                mCourse_id = mKemuadapter.getItem(position).getCourseid();
                LogUtil.e("devlog__sex", position + "");
                arg0.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                arg0.setVisibility(View.VISIBLE);
            }
        });
        mySpinner_class = (Spinner) findViewById(R.id.spinner_class);
        mSexadapter = new SpinnerGradeAdapter(this, getSupportFragmentManager());
        mySpinner_class.setAdapter(mSexadapter);
        mySpinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                LogUtil.e("devlog__sex", position + "");
                // Each grade selection replaces the grade id that btnSureClick sends.
                mGrade_id = mSexadapter.getItem(position).getGradersid();
                arg0.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                arg0.setVisibility(View.VISIBLE);
            }
        });
        // Only courses are requested here; grades are requested from onGetCourseSubComplete once
        // the courses arrive.
        getCourseData();
    }

    /***
     * 获取年级
     */
    private void getClassData() {
        // Called only from the successful course callback, which keeps the progress dialog open
        // until the grades return.
        GetGraderAsync gradersync = new GetGraderAsync(this, this);
        gradersync.execute();
    }

    /***
     * 获取老师科目
     */
    private void getCourseData() {
        mDialog = ProgressDialog.makeDialog("正在获取科目...");
        // The cancel listener body is empty, so cancelling the dialog does not affect the requests
        // already running.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            //设置取消事件监听
            public void onCancel(DialogInterface dialog) {
            }
        });
        mDialog.show(getSupportFragmentManager(), "ProgressDialog");
        GetCourseAsync login = new GetCourseAsync(this, this);
        login.execute("1");
    }

    @Override
    public void onGetCourseSubComplete(int result, String errorinfo, ArrayList<CourseData> mClassData) {
        mLinear_error.setVisibility(View.GONE);
        if (result == 0) {
            // Both branches go on to load grades, so an empty subject list still lets the grade
            // spinner fill.
            if (mClassData == null || mClassData.size() == 0) {
                mKemuadapter.setDatasource(null);
                mCourse_id = "";
                getClassData();

            } else {
                mCourse_id = mClassData.get(0).getCourseid();
                mKemuadapter.setDatasource(mClassData);
                getClassData();
            }
        } else {
            // On failure the chain stops here: the dialog is closed and grades are never
            // requested.
            if (this != null && mDialog != null) {
                mDialog.dismiss();
            }

            mLinear_error.setVisibility(View.VISIBLE);
            showError(errorinfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sure:// 确定创建
                btnSureClick();
                break;
            case R.id.back_iamge:// 返回
                finish();
                break;
            default:
                break;
        }
    }

    /***
     * 确定
     */
    private void btnSureClick() {
        String _username = mUsernameEdit.getText().toString().trim();
        if (MyTextUtils.isNullorEmpty(_username)) {
            showError("请填写班级名称");
        } else {
            // Any ASCII or full-width punctuation in this character class rejects the name; e.g.
            // "三年级2班" passes, while "三(2)班" and "三（2）班" fail on the brackets.
            Pattern p = Pattern
                    .compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
            Matcher m = p.matcher(_username);
            if (m.find()) {
                showError("班级名称(1-8位数字、字母、汉字组成)");
            } else {
                TeacherCreateOrModifyClassAsync join = new TeacherCreateOrModifyClassAsync(
                        getSupportFragmentManager(), this, this);
                // Arguments are the user id, two empty strings, the name, the subject id, the
                // grade id and "1"; the subject and grade ids are whatever the spinners or the
                // load defaults last set.
                join.execute(UnitUtils.getUserId(this), "",
                        "", _username, mCourse_id, mGrade_id, "1");
            }
        }
    }

    @Override
    public void onGetGraderSubComplete(int result, String errorinfo, ArrayList<GraderData> mClassData) {
        // An exception from dismissing the dialog is caught so the grade list is still applied.
        try {
            if (this != null && mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {

        }
        mLinear_error.setVisibility(View.GONE);
        if (result == 0) {
            // A null or empty grade list leaves the grade id "" and gives the adapter no data.
            if (mClassData == null || mClassData.size() == 0) {
                mGrade_id = "";
                mSexadapter.setDatasource(null);
            } else {
                mGrade_id = mClassData.get(0).getGradersid();
                mSexadapter.setDatasource(mClassData);
            }
        } else {
            mLinear_error.setVisibility(View.VISIBLE);
            showError(errorinfo);
        }
    }

    @Override
    public void onTeacherCreateOrModifyClassComplete(int result, String errorinfo, ClassData mdata) {
        LogUtil.e("devlog---回调", errorinfo);
        // Zero means success: after the user confirms, result code 1 is returned to the caller,
        // the screen closes and the CLASS_TEACHER_EDIT event is posted.
        if (result == 0) {
            DialogUtils.showEnsure(this, errorinfo, new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            //设置返回码和返回携带的数据
                            setResult(1, intent);
                            finish();
                            EventBus.getDefault().post(new MyEvent(MyEvent.CLASS_TEACHER_EDIT));
                        }
                    }
            );
        } else {
            // Any other result shows the returned message and keeps the form open so the user can
            // try again.
            showError(errorinfo);
        }
    }


    /**
     * 显示错误提示对话框
     */
    void showError(String str) {
        DialogUtils.showEnsure(
                this,
                str,
                null);
    }
}
