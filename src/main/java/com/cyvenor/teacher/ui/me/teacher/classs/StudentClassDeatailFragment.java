/*
 * Lists the students of one class in a pull-to-refresh list and lets the teacher approve, reject
 * or manage a student. setData stores the class and, for type "1" classes, starts loading page 1;
 * other types just show the empty panel. Page requests go to GetClassStrudentsListAsync and come
 * back in onGetClassStrudentsComplete, which replaces the adapter data for page 1 and appends it
 * for later pages. Row actions arrive through OnTypeOnClickComplete and open either an audit
 * dialog or a management pop-up, and approvals and pop-up refreshes reload from page 1. While any
 * of the three status panels is visible, pull gestures end without a request.
 */
package com.cyvenor.teacher.ui.me.teacher.classs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvenor.teacher.adapter.TeacherManagementStudentsListAdapter;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.TeacherManagementStudentsData;
import com.cyvenor.teacher.model.TeacherManagementTeacherData;
import com.cyvenor.teacher.popupwindow.Pop_manager_Student;
import com.cyvenor.teacher.task.AcceptStudentAndClassAssociateAsync;
import com.cyvenor.teacher.task.GetClassStrudentsListAsync;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.OnTypeOnClickListener;
import com.cyvenor.teacher.view.AuditUserDialog;
import com.cyvenor.teacher.widget.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class StudentClassDeatailFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, OnTypeOnClickListener, AuditUserDialog.OnAuditUserDialogListener, AcceptStudentAndClassAssociateAsync.OnAcceptStudentAndClassAssociateAsyncListener,
        GetClassStrudentsListAsync.OnGetClassStrudentsListener, Pop_manager_Student.OnPop_manager_StudentClickListener {
    private final String mPageName = "StudentClassDeatailFragment";
    // listveiw
    PullToRefreshListView mListview;
    // listview的加载Adapter
    TeacherManagementStudentsListAdapter mAdapter;
    // 数据源
    ArrayList<TeacherManagementTeacherData> mData = new ArrayList<TeacherManagementTeacherData>();
    // 每页数量
    String mPageSize = "20", muserid;
    //班级数据
    ClassData mClassdata = null;
    TeacherClassManagementActivitynow mBaseActivity;
    // 布局加载器
    LayoutInflater mIinflater;
    TextView mUserCount_numbertext;
    // 窗口,学生管理弹出窗口
    Pop_manager_Student mPopManagerSttudent;
    // 是否为初次加载
    private boolean isFirstLoding = true;
    // 找不到数据
    private LinearLayout linear_noData, linear_erro, linear_loading;
    // 记录上次加载的ID
    private String mLastPostID;
    // 加载数据类型
    public final static int m_student = 1;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化布局
        View view = inflater.inflate(R.layout.student_detail_fragment_layout, null);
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
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    /**
     * 设置数据
     *
     * @param data
     * @param Activity
     */
    public void setData(ClassData data, TeacherClassManagementActivitynow Activity) {
        // All three panels are hidden first, so isGetData reports false and a later pull can
        // proceed. Only type "1" loads students. This must run after onCreateView, because it
        // touches views found in init.
        mBaseActivity = Activity;
        linear_noData.setVisibility(View.GONE);
        linear_erro.setVisibility(View.GONE);
        linear_loading.setVisibility(View.GONE);
        mClassdata = data;
        if (mClassdata.getType().equals("1")) {  //普通类型
            refresh(true);
        } else {
            linear_noData.setVisibility(View.VISIBLE);
            linear_erro.setVisibility(View.GONE);
            linear_loading.setVisibility(View.GONE);
            mUserCount_numbertext.setVisibility(View.GONE);
        }
    }

    private void init(View view) {
        mUserCount_numbertext = (TextView) view.findViewById(R.id.textview_student_count);
        linear_erro = (LinearLayout) view.findViewById(R.id.linear_erro);
        linear_noData = (LinearLayout) view.findViewById(R.id.linear_noData);
        linear_loading = (LinearLayout) view.findViewById(R.id.linear_loading);
        mListview = (PullToRefreshListView) view.findViewById(R.id.listview);
        // BOTH makes the list fire both onPullDownToRefresh and onPullUpToRefresh.
        mListview.setMode(PullToRefreshBase.Mode.BOTH);
        mListview.setOnRefreshListener(this);
        // The adapter gets this fragment as its OnTypeOnClickListener, so row actions reach
        // OnTypeOnClickComplete.
        mAdapter = new TeacherManagementStudentsListAdapter(getActivity(), getFragmentManager(), this);
        mListview.setAdapter(mAdapter);
    }

    /**
     * 刷新
     *
     * @param isRefresh 是否是第一次调用刷新
     */
    private void refresh(boolean isRefresh) {
        // The flag only resets the paging state; the request always asks for page "1", whether the
        // flag is true or false.
        if (isRefresh) {
            isFirstLoding = true;
            mLastPostID = "0";
        }
        new GetClassStrudentsListAsync(getFragmentManager(), getActivity(), this).execute((new String[]{mClassdata.getClassid(), "1", mPageSize}));
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A visible status panel blocks reloading, and the gesture is simply ended.
        if (!isGetData()) {
            refresh(true);
        } else {
            refreshView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isGetData()) {
            if (mLastPostID == null) {
                refresh(true);
                return;
            }
            // The next page is derived from the row count. When the count is a multiple of 20 the
            // page is count/20+1, so 40 rows give page 3 and 0 rows give page 1. Otherwise it is
            // count/20+2, so 45 rows give 2+2, page 4.
            int count = mAdapter.getCount();
            int i;
            if (count % 20 == 0) {
                i = count / 20 + 1;
            } else {
                i = count / 20 + 2;
            }
            // 开始加载
            new GetClassStrudentsListAsync(getFragmentManager(), getActivity(), this).execute((new String[]{mClassdata.getClassid(), i + "", mPageSize}));
        } else {
            refreshView.onRefreshComplete();
        }
    }

    /**
     * 判断是否已经在获取数据
     *
     * @return
     */
    public boolean isGetData() {
        // Returns true when any of the error, no-data or loading panels is visible; the pull
        // handlers treat that as a reason to skip the request.
        if (linear_erro.getVisibility() == View.VISIBLE || linear_noData.getVisibility() == View.VISIBLE || linear_loading.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onGetClassStrudentsComplete(int result, String errorinfo, ArrayList<TeacherManagementStudentsData> mClassData, String PageIndex, String count) {
        if (result == 0) {
            // The server's total count is shown only for type "1" classes.
            if (mClassdata.getType().equals("1")) {
                mUserCount_numbertext.setVisibility(View.VISIBLE);
                mUserCount_numbertext.setText("当前审核通过:" + count + "人");
            } else {
                mUserCount_numbertext.setVisibility(View.GONE);
            }
            // Any successful reply hides all three panels, which re-enables pulls.
            linear_noData.setVisibility(View.GONE);
            linear_erro.setVisibility(View.GONE);
            linear_loading.setVisibility(View.GONE);
            if (mClassData != null) {
                // An empty first page clears the adapter with the empty list and shows the no-data
                // panel; an empty later page only shows a toast and keeps the rows already loaded.
                if (mClassData.size() == 0) {// 如果数据为0
                    if (isFirstLoding) {// 为初次加载
                        mAdapter.setDatasource(mClassData);
                        linear_noData.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getActivity(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
                    }
                } else {// 不为0
                    isFirstLoding = false;
                    // The last row's student id is remembered, so mLastPostID is non-null after
                    // any non-empty page.
                    TeacherManagementStudentsData data = mClassData.get(mClassData.size() - 1);
                    mLastPostID = data.getStudentid();
                    // PageIndex is compared as the string "1": page 1 replaces the adapter data,
                    // and any other page is appended.
                    if (PageIndex.equals(1 + "")) {
                        mAdapter.setDatasource(mClassData);
                    } else {
                        mAdapter.appendDatasource(mClassData);
                    }

                }
            }
        } else {
            // The error panel appears only if nothing has loaded yet; the error dialog is shown
            // either way.
            if (isFirstLoding) {
                linear_noData.setVisibility(View.GONE);
                linear_erro.setVisibility(View.VISIBLE);
                linear_loading.setVisibility(View.GONE);
            }
            showError(errorinfo);
        }
        // The pull spinner is stopped after every reply, but only while the fragment is still
        // attached to an activity.
        if (getActivity() != null) {
            if (mListview != null) {
                // 停止刷新
                mListview.onRefreshComplete();
            }
        }

    }

    @Override
    public void OnAuditUserDialogComplete(int result, Object ob) {
        // ob must be the student row the dialog was opened with in OnTypeOnClickComplete.
        TeacherManagementStudentsData data = (TeacherManagementStudentsData) ob;
        switch (result) {
            case 0:// 通过
                // Approval sends status "1" for the student and class; the outcome arrives in
                // onAcceptStudentAndClassAssociateComplete.
                new AcceptStudentAndClassAssociateAsync(getFragmentManager(), getActivity(), this).execute(new String[]{data.getStudentid(), data.getClassid(), "1"});
                break;
            case 1:// 不通过
                // Rejection sends status "3" through the same task and callback.
                new AcceptStudentAndClassAssociateAsync(getFragmentManager(), getActivity(), this).execute(new String[]{data.getStudentid(), data.getClassid(), "3"});
                break;

            default:
                break;
        }

    }

    @Override
    public void onAcceptStudentAndClassAssociateComplete(int result, String errorinfo) {
        // A successful status change reloads the list from page 1.
        if (result == 0) {// 刷新
            refresh(true);
        } else {
            showError(errorinfo);
        }

    }

    @Override
    public void OnTypeOnClickComplete(int type, Object ob) {
        // Type m_student (1) opens the audit dialog for the row, and type 2 opens the management
        // pop-up; other types are ignored.
        switch (type) {
            case m_student:// 学生管理操作
                AuditUserDialog mChooseTeacheroruserDialog = new AuditUserDialog(getFragmentManager(), getActivity(), this, ob, 2);
                mChooseTeacheroruserDialog.setCancelable(true);
                mChooseTeacheroruserDialog.show();
                break;

            case 2: //学生管理，单独穿数据
                // A new pop-up is built for each click and replaces the previous reference.
                mPopManagerSttudent = new Pop_manager_Student(getFragmentManager(), getActivity(), this);
                mPopManagerSttudent.setData((TeacherManagementStudentsData) ob);
                mPopManagerSttudent.show();
                break;
            default:
                break;
        }

    }

    void showError(String message) {
        // Shows the message in a confirm dialog with no action attached.
        DialogUtils.showEnsure(getActivity(), message, null);
    }

    @Override
    public void OnPop_manager_StudentClick(int type) {
        // Only type 0 from the pop-up reloads the list from page 1.
        if (type == 0) {// 刷新
            refresh(true);
        }

    }
}
