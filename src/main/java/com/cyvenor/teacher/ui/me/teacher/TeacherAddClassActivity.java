/*
 * Lets a teacher look up a class by its numeric code and join it under one of their subjects. On
 * creation the views are wired and the teacher's subjects are requested, and that callback fills
 * the subject spinner and sets mCourse_id. A search, started from the search text or the
 * keyboard's search key, checks the typed code and starts a lookup. Its callback stores the first
 * match's id in classId and shows the class name. The confirm button sends classId and mCourse_id
 * to the join task. Joining therefore only proceeds after a search has found a class, because
 * classId starts empty.
 */
package com.cyvenor.teacher.ui.me.teacher;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.SpinnerCourseAdapter;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.model.CourseData;
import com.cyvenor.teacher.model.SearchClassData;
import com.cyvenor.teacher.task.GetCourseAsync;
import com.cyvenor.teacher.task.SearchClassListByIdAsync;
import com.cyvenor.teacher.task.TeacherAddClassClassAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.zxing.ScanResult;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;
import com.zxing.activity.CaptureActivity;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 描述: 老师加入班级界面
 */
public class TeacherAddClassActivity extends FragmentActivity implements View.OnClickListener,
        TeacherAddClassClassAsync.OnTeacherAddClassClassListener, GetCourseAsync.OnGetCourseSubListener,
        SearchClassListByIdAsync.OnSearchClassListByIdListener {
    /**
     * 友盟统计,页面名称
     */
    private final String mPageName = "TeacherAddClassActivity";

    /***
     * 科目adapter
     */
    private SpinnerCourseAdapter mKemuadapter;

    /***
     * 科目
     */
    private Spinner mySpinner_kemu;
    /**
     * Defaults to the first course in onGetCourseSubComplete and is replaced whenever the spinner
     * selection changes; it is sent with the join request and stays null until the course list
     * arrives.
     */
    String mCourse_id;//老师科目

    EditText mEditText_key;//班级码

    TextView mSearch_text;//班级名称

    LinearLayout mLinear_error;

    /**
     * Holds the id of the class found by the last search, not the typed text; an empty search
     * result resets it to "" so addClass cannot join a previously found class.
     */
    String classId = "";//班级Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_add_class_layout);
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
        ((TextView) findViewById(R.id.title_text)).setText("加入班级");
        findViewById(R.id.back_iamge).setOnClickListener(this);
        findViewById(R.id.button_sure).setOnClickListener(this);
        findViewById(R.id.text_search).setOnClickListener(this);

        // The title bar's right image becomes the scan button; clicking it opens CaptureActivity
        // with request code 0.
        ImageView _right = (ImageView) findViewById(R.id.right_iamge);
        _right.setImageResource(R.drawable.sao_icon);
        _right.setVisibility(View.VISIBLE);
        _right.setOnClickListener(this);

        mEditText_key = (EditText) findViewById(R.id.edit_key);
        mSearch_text = (TextView) findViewById(R.id.search_text);
        // Text is cleared so the hint shows until a search fills in a class name.
        mSearch_text.setText("");
        mSearch_text.setHint("请搜索您要加入的班级");
        mLinear_error = (LinearLayout) findViewById(R.id.error_layout);
        mySpinner_kemu = (Spinner) findViewById(R.id.spinner_kemu);
        mKemuadapter = new SpinnerCourseAdapter(this, getSupportFragmentManager());
        mySpinner_kemu.setAdapter(mKemuadapter);
        mySpinner_kemu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Each selection overwrites the subject id that addClass sends, so the user's
                // choice replaces the first-course default.
                mCourse_id = mKemuadapter.getItem(position).getCourseid();
                LogUtil.e("devlog__sex", position + "");
                arg0.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                arg0.setVisibility(View.VISIBLE);
            }
        });
        mEditText_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a lookup and is consumed by returning
                // true; other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchClass();
                    return true;
                }
                return false;
            }
        });
        getCourseData();
    }

    /***
     * 获取老师科目
     */
    private void getCourseData() {
        GetCourseAsync login = new GetCourseAsync(getSupportFragmentManager(), this, this);
        login.execute("1");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sure:// 加入班级
                addClass();
                break;
            case R.id.back_iamge:// 返回
                finish();
                break;
            case R.id.right_iamge:// 扫码
                Intent openCameraIntent = new Intent(TeacherAddClassActivity.this,
                        CaptureActivity.class);
                startActivityForResult(openCameraIntent, 0);
                break;
            case R.id.text_search:// 搜索
                searchClass();
                break;
            default:
                break;
        }
    }

    /***
     * 搜索班级
     */
    public void searchClass() {
        // This local shadows the field; the typed code is only passed to the lookup, and the field
        // changes only in onSearchClassListByIdComplete.
        String classId = mEditText_key.getText().toString().trim();
        if (MyTextUtils.isNullorEmpty(classId)) {
            showError("请输入班级码");
            return;
        }
        // The code must begin with digits, e.g. "12345" passes while "abc" is rejected before any
        // request is made.
        if (!Pattern.matches("^[0-9]+(.[0-9]*)?$", classId)) {
            showError("请输入正确班级码!");
            return;
        }
        SearchClassListByIdAsync join = new SearchClassListByIdAsync(getSupportFragmentManager(), this, this);
        join.execute(classId, "", "1", "1000000000", "0", "0", UnitUtils.getUserId(this));
    }

    /***
     * 增加班级
     */
    void addClass() {
        // classId only comes from a search result, so an empty value means no class has been found
        // yet and the message asks the user to search.
        if (MyTextUtils.isNullorEmpty(classId)) {
            showError("请搜索您要加入的班级");
            return;
        }
        // The same pattern as searchClass, here applied to the id returned by the search rather
        // than to the typed text.
        if (!Pattern.matches("^[0-9]+(.[0-9]*)?$", classId)) {
            showError("请输入正确班级码!");
            return;
        }
        TeacherAddClassClassAsync join = new TeacherAddClassClassAsync(getSupportFragmentManager(), this, this);
        join.execute(UnitUtils.getUserId(this), classId, mCourse_id, "2");
    }

    @Override
    public void onTeacherAddClassClassComplete(int result, String errorinfo) {
        // Zero means success, and errorinfo is shown as the dialog text in both branches; the
        // screen closes only after the user confirms the dialog.
        if (result == 0) {
            DialogUtils.showEnsure(this, errorinfo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    //设置返回码和返回携带的数据
                    setResult(2, intent);
                    // The caller receives result code 2 before the screen closes, and the posted
                    // CLASS_TEACHER_EDIT event lets EventBus subscribers react to the change.
                    finish();
                    EventBus.getDefault().post(new MyEvent(MyEvent.CLASS_TEACHER_EDIT));
                }
            });
        } else {
            showError(errorinfo);
        }
    }

    @Override
    public void onGetCourseSubComplete(int result, String errorinfo, ArrayList<CourseData> mClassData) {
        // The error layout is hidden first and shown again only when the request fails.
        mLinear_error.setVisibility(View.GONE);
        if (result == 0) {
            // The subject defaults to the first course so joining works without touching the
            // spinner; a null or empty list leaves it "".
            if (mClassData != null && mClassData.size() != 0) {
                mCourse_id = mClassData.get(0).getCourseid();
            } else {
                mCourse_id = "";
            }
            mKemuadapter.setDatasource(mClassData);
        } else {
            mLinear_error.setVisibility(View.VISIBLE);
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

    @Override
    public void onSearchClassListByIdComplete(int result, String errorinfo, ArrayList<SearchClassData> mClassData) {
        // The result code is not consulted here; only the list decides, and only its first entry
        // is used.
        if (mClassData == null || mClassData.size() == 0) {
            classId = "";
            mSearch_text.setText("");
            mSearch_text.setHint("无该班级信息");
        } else {
            SearchClassData mSearchClassData = mClassData.get(0);
            mSearch_text.setText(mSearchClassData.getClassename());
            classId = mSearchClassData.getClassid();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner's result code and intent are forwarded to ScanResult.open regardless of
        // requestCode.
        ScanResult.open(this, resultCode, data);
    }
}
