/*
 * Shows one class's details in one of two layouts chosen by its type, along with a QR code built
 * from the class id. It routes the edit, delete, exit and course-change actions to pop-up windows,
 * confirmation dialogs and background tasks. The host activity passes in the class through
 * setData, which also stores the activity; the grade and course lists arrive separately through
 * setGreaddata and setCourseData and are only handed on to the pop-ups. Every pop-up and task
 * reports back through the listener methods implemented here: on success they call the activity's
 * refresh(false), and on failure they show the error text in a confirm dialog. setData must run
 * after onCreateView, because it writes to views that init looks up.
 */
package com.cyvenor.teacher.ui.me.teacher.classs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.CourseData;
import com.cyvenor.teacher.model.GraderData;
import com.cyvenor.teacher.popupwindow.Pop_modifyClassDetail;
import com.cyvenor.teacher.popupwindow.Pop_modifyClassDetailSecond;
import com.cyvenor.teacher.task.TeacherCreateOrModifyClassAsync;
import com.cyvenor.teacher.task.TeacherExitClassAsync;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.utils.ZxingBitmapView;
import com.cyvenor.teacher.view.AuditUserDialog;
import com.cyvenor.teacher.widget.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ClassDeatailFragment extends BaseFragment implements View.OnClickListener, Pop_modifyClassDetail.OnPop_modifyClassDetailClickListener, Pop_modifyClassDetailSecond.OnPop_modifyClassDetailSecondClickListener,
        TeacherExitClassAsync.OnTeacherExitClassListener, AuditUserDialog.OnAuditUserDialogListener, TeacherCreateOrModifyClassAsync.OnTeacherCreateOrModifyClassListener {
    /**
     * Page name sent to analytics in onResume and onPause, so the start and end calls are paired
     * under the same key.
     */
    private final String mPageName = "ClassDeatailFragment";
    /**
     * Null until setData runs; every success callback calls refresh(false) on it, so setData must
     * come before any pop-up or task can report back.
     */
    TeacherClassManagementActivitynow mBaseActivity;   // 上下文
    /**
     * Class currently shown, set only by setData; onClick and the task builders read it, so no
     * click can be handled before setData.
     */
    ClassData mClassdata;
    // 布局加载器
    LayoutInflater mIinflater;
    //两个布局，普通和班级申请
    LinearLayout mMain_layout, mSecond_layout;
    //普通布局的文字控件
    TextView mClassName, mClassGradername, mClass_teachername, mClass_idname, mClass_coursename;
    //班级申请布局的文字控件
    TextView se_mClassName, se_mClassGradername, se_mClass_teachername, se_mClass_idname, se_mClass_coursename, se_mStatename, mExitClassTextview, mEditCourseName;
    //二维码控件
    private ImageView img_mybarcode;
    //编辑班级弹出窗口
    Pop_modifyClassDetail mPopModify;
    //班级申请弹出窗口
    Pop_modifyClassDetailSecond mPopSecond;
    /**
     * Both lists are stored by the setters and passed unchanged to the pop-ups; they stay null if
     * the setters are never called.
     */
    ArrayList<CourseData> mCourseData = null;
    ArrayList<GraderData> mGraderData = null;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化布局
        View view = inflater.inflate(R.layout.class_detail_fragment_layout, null);
        // The views themselves come from the inflater parameter; this system inflater is only kept
        // in a field.
        mIinflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 初始化控件
        init(view);
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with onPageEnd in onPause for the analytics page timing.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    private void init(View view) {
        //初始化两个布局
        mSecond_layout = (LinearLayout) view.findViewById(R.id.teacher_second_layout);
        mMain_layout = (LinearLayout) view.findViewById(R.id.teacher_main_layout);
        //编辑班级弹出
        mPopModify = new Pop_modifyClassDetail(getFragmentManager(), getActivity(), this);
        //班级申请
        mPopSecond = new Pop_modifyClassDetailSecond(getFragmentManager(), getActivity(), this);
        //普通布局加载
        mClassName = (TextView) view.findViewById(R.id.edit_class_name);
        mClassGradername = (TextView) view.findViewById(R.id.edit_class_number);
        mClass_teachername = (TextView) view.findViewById(R.id.edit_class_teacher_name);
        mClass_idname = (TextView) view.findViewById(R.id.edit_class_id);
        mClass_coursename = (TextView) view.findViewById(R.id.edit_course_number);
        img_mybarcode = (ImageView) view.findViewById(R.id.img_mybarcode);
        //班级申请加载
        se_mClassName = (TextView) view.findViewById(R.id.second_edit_class_name);
        se_mClassGradername = (TextView) view.findViewById(R.id.second_edit_class_number);
        se_mClass_teachername = (TextView) view.findViewById(R.id.second_edit_class_teacher_name);
        se_mClass_idname = (TextView) view.findViewById(R.id.second_edit_class_id);
        se_mClass_coursename = (TextView) view.findViewById(R.id.second_edit_course_number);
        se_mStatename = (TextView) view.findViewById(R.id.second_edit_class_state);
        //赋予点击事件
        view.findViewById(R.id.class_detail_bianji_text).setOnClickListener(this);
        view.findViewById(R.id.class_detail_delete_text).setOnClickListener(this);
        mExitClassTextview = (TextView) view.findViewById(R.id.class_second_exit);
        mExitClassTextview.setOnClickListener(this);
        mEditCourseName = (TextView) view.findViewById(R.id.class_second_detail_bianji_text);
        mEditCourseName.setOnClickListener(this);
    }

    /**
     * 设置年级数据
     *
     * @param Data
     */
    public void setGreaddata(ArrayList<GraderData> Data) {
        mGraderData = Data;
    }

    /**
     * 设置课程数据
     *
     * @param Data
     */
    public void setCourseData(ArrayList<CourseData> Data) {
        mCourseData = Data;
    }

    /**
     * 界面数据加载
     *
     * @param data
     * @param Activity
     */
    public void setData(ClassData data, TeacherClassManagementActivitynow Activity) {
        // Reads views found in init, so this only works after onCreateView has run.
        mBaseActivity = Activity;
        mClassdata = data;
        // Only type "1" shows the normal layout; any other type value shows the application
        // layout.
        if (mClassdata.getType().equals("1")) {  //普通类型
            // Any exception while filling the normal layout is caught and ignored, so the fields
            // set before the failure keep their new text.
            try {
                // 显示普通布局，隐藏申请布局
                mMain_layout.setVisibility(View.VISIBLE);
                mSecond_layout.setVisibility(View.GONE);
                // Empty fields are skipped rather than cleared. For example, showing a class with
                // a teacher name and then one without leaves the first teacher name on screen.
                if (!MyTextUtils.isNullorEmpty(mClassdata.getClassename())) {
                    mClassName.setText(mClassdata.getClassename());
                }
                if (!MyTextUtils.isNullorEmpty(mClassdata.getGradername())) {
                    mClassGradername.setText(mClassdata.getGradername());
                }
                if (!MyTextUtils.isNullorEmpty(mClassdata.getTeachername())) {
                    mClass_teachername.setText(mClassdata.getTeachername());
                }
                if (!MyTextUtils.isNullorEmpty(mClassdata.getClassid())) {
                    mClass_idname.setText(mClassdata.getClassid());
                }
                if (!MyTextUtils.isNullorEmpty(mClassdata.getCoursename())) {
                    mClass_coursename.setText(mClassdata.getCoursename());
                }

            } catch (Exception e) {
            }
        } else {  // 班级申请
            mMain_layout.setVisibility(View.GONE);
            mSecond_layout.setVisibility(View.VISIBLE);
            // 判断是否可以修改课程
            if ("1".equals(mClassdata.getState())) {
                mEditCourseName.setVisibility(View.VISIBLE);
                mExitClassTextview.setVisibility(View.VISIBLE);
            } else {
                mEditCourseName.setVisibility(View.GONE);
                mExitClassTextview.setVisibility(View.GONE);
            }
            if (!MyTextUtils.isNullorEmpty(mClassdata.getClassename())) {
                se_mClassName.setText(mClassdata.getClassename());
            }
            if (!MyTextUtils.isNullorEmpty(mClassdata.getGradername())) {
                se_mClassGradername.setText(mClassdata.getGradername());
            }
            if (!MyTextUtils.isNullorEmpty(mClassdata.getTeachername())) {
                se_mClass_teachername.setText(mClassdata.getTeachername());
            }
            if (!MyTextUtils.isNullorEmpty(mClassdata.getClassid())) {
                se_mClass_idname.setText(mClassdata.getClassid());
            }
            if (!MyTextUtils.isNullorEmpty(mClassdata.getCoursename())) {
                se_mClass_coursename.setText(mClassdata.getCoursename());
            }
            // Maps the state code to a label, for example "2" gives 待审核. An unlisted code such as
            // "5" gives 未知, and a null or empty state leaves the label unchanged.
            if (!MyTextUtils.isNullorEmpty(mClassdata.getState())) {
                // 根据状态分别展示
                if (mClassdata.getState().equals("1")) {  //正常
                    se_mStatename.setText("正常");
                } else if (mClassdata.getState().equals("2")) {  //待审核
                    se_mStatename.setText("待审核");
                } else if (mClassdata.getState().equals("0")) {  //删除
                    se_mStatename.setText("删除");
                } else if (mClassdata.getState().equals("3")) {  //未通过
                    se_mStatename.setText("未通过");
                } else {  // 未知
                    se_mStatename.setText("未知");
                }

            }
        }
        // 生成二维码的方法
        try {
            // The QR content is a fixed prefix followed by the class id. The image is generated
            // once to test for null and again to display it. A null result shows a toast, and any
            // exception is ignored, leaving the previous image in place.
            if (ZxingBitmapView.getCodeImg(getActivity(), "http://admin.example/DownloadAPP.aspx?<**>bj" + mClassdata.getClassid()) != null) {
                img_mybarcode.setImageBitmap(ZxingBitmapView.getCodeImg(getActivity(), "http://admin.example/DownloadAPP.aspx?<**>bj" + mClassdata.getClassid()));
            } else {
                Toast.makeText(getActivity(), "Id can not be empty", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View v) {
        // Edit and delete act only for type "1", and course change only for type "0". Exit has no
        // type check here, but its button is visible only for state "1" in the application layout.
        switch (v.getId()) {
            case R.id.class_detail_bianji_text:// 该班信息编辑
                if (mClassdata.getType().equals("1")) {
                    shoudialogmain();
                }
                break;
            case R.id.class_detail_delete_text:// 该班删除
                if (mClassdata.getType().equals("1")) {
                    deleteClass();
                }
                break;
            case R.id.class_second_exit:// 申请退出
                exitClass();
                break;
            case R.id.class_second_detail_bianji_text:// 申请修改课程
                if (mClassdata.getType().equals("0")) {
                    shoudialogsecond();
                }
                break;
            default:
                break;
        }
    }

    private void deleteClass() {
        // Only the confirm button's listener starts the delete task.
        DialogUtils.show(getActivity(), "您确定要删除该班级？", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteClassAsk();
            }
        }, null);
    }

    /**
     * 删除班级异步任务
     */
    void deleteClassAsk() {
        // Deletion reuses the create-or-modify task, so the array positions must match what that
        // task reads. All values come from the current class, and the outcome arrives in
        // onTeacherCreateOrModifyClassComplete.
        new TeacherCreateOrModifyClassAsync(getFragmentManager(), getActivity(), this).execute(new String[]{UnitUtils.getUserId(getActivity()), "", mClassdata.getClassid(),
                mClassdata.getClassename(), mClassdata.getCourseid(), mClassdata.getGraderid(), "0"});
    }

    /**
     * 退出班级申请
     */

    private void exitClass() {
        // The dialog reports back through OnAuditUserDialogComplete, where result 0 starts the
        // exit task.
        AuditUserDialog mChooseTeacheroruserDialog = new AuditUserDialog(getFragmentManager(), getActivity(), this, 5);
        mChooseTeacheroruserDialog.setCancelable(true);
        mChooseTeacheroruserDialog.show();
    }


    /**
     * 弹出编辑窗口
     */
    private void shoudialogmain() {
        // 设置弹出需要展示的内容
        mPopModify.setData(mClassdata, mCourseData, mGraderData);
        mPopModify.show();

    }

    /**
     * 弹出申请修改课程窗口
     */
    private void shoudialogsecond() {
        // 设置需要展示的内容
        mPopSecond.setData(mClassdata, mCourseData);
        // This pop-up receives the class and the course list only, without the grade list.
        mPopSecond.show();
    }

    /**
     * 懒加载
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void OnPop_modifyClassDetailClick(int type) {
        // Only type 0 asks the activity to refresh; every other type is ignored.
        switch (type) {
            case 0:// 刷新
                mBaseActivity.refresh(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void OnPop_modifyClassDetailSecondClick(int type) {
        switch (type) {
            case 0:// 刷新
                mBaseActivity.refresh(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onTeacherExitClassComplete(int result, String errorinfo) {
        // Result 0 means success; any other value shows the task's error text.
        if (result == 0) {// 刷新
            mBaseActivity.refresh(false);
        } else {
            showError(errorinfo);
        }

    }

    void showError(String message) {
        // Shows the message in a confirm dialog with no action attached.
        DialogUtils.showEnsure(getActivity(), message, null);
    }

    @Override
    public void OnAuditUserDialogComplete(int result, Object ob) {
        // Result 0 starts the exit task with the user id and class id; its outcome comes back
        // through onTeacherExitClassComplete.
        switch (result) {
            case 0:// 确定退出班级
                new TeacherExitClassAsync(getFragmentManager(), getActivity(), this).execute(new String[]{UnitUtils.getUserId(getActivity()), mClassdata.getClassid()});
                break;
            default:
                break;
        }

    }

    @Override
    public void onTeacherCreateOrModifyClassComplete(int result, String errorinfo, ClassData mdata) {
        // The callback's errorinfo is logged at error level before branching, whether the task
        // succeeded or failed.
        LogUtil.e("devuser---回调", errorinfo);
        if (result == 0) {// 刷新
            mBaseActivity.refresh(false);
        } else {
            showError(errorinfo);
        }

    }

}
