/*
 * Shows the signed-in user's header (avatar, short name, id and nickname) over a pull-to-refresh
 * list of classes, and opens HomeWorkListActivity for the tapped class. initView sets up the views
 * and begins the first load via refresh, which asks GetClassAsync for page 1; a pull-up asks for a
 * later page worked out from the adapter's row count. Each response arrives in
 * onGetClassSubComplete, which replaces rows for page "1", appends them otherwise, and toggles the
 * loading, empty and error overlays. isFirstLoding is set again by every full refresh and cleared
 * by the first page with rows. It picks between the no-data overlay and a toast for empty results,
 * and decides whether a failure also raises the error overlay. Whenever an overlay shows,
 * isGetData turns pulls into no-ops that close the indicator.
 */
package com.cyvenor.teacher.ui.school;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.adapter.ClassAdapter;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.task.GetClassAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * <历史作业：班级列表，点击进入该班级的作业列表>
 */
public class HistoryHomeworkActivity extends FragmentActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, GetClassAsync.OnGetClassSubListener {
    
    /**
     * Key passed to Umeng for the page start and end events in onResume and onPause.
     */
    private final String mPageName = "HistoryDynamicActivity";
    
    /**
     * isGetData reads these overlays to block pulls; every successful response hides all three
     * before deciding whether to show the no-data one.
     */
    private LinearLayout linear_loading;
    private LinearLayout linear_noData;
    private LinearLayout linear_erro;
    
    /**
     * Set to BOTH mode; the refresh header takes list position 0, so clicked positions are one
     * above adapter indexes.
     */
    PullToRefreshListView mListview;
    
    /** 适配子文件 */
    ClassAdapter mAdapter;
    
    /** 标题栏文本 */
    private TextView mTitle_text;
    
    /** 最后一条数据的班级ID */
    private String mLastPostID;
    
    /** 查询班级数据List */
    private List<ClassData> mContactsClass = new ArrayList<ClassData>();
    
    /** 每页多少数据 */
    String mPageSize = "20";
    
    /** 是否第一次加载 */
    private boolean isFirstLoding = true;
    
    /**
     * Adds this screen to MasterApplication and then runs initView, which also fires the first
     * request, so loading begins as the screen is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_history_homework);
        MasterApplication.getInstance().addActivity(this);
        initView();
    }
    
    /**
     * Matched with onPause so Umeng tracks page time under mPageName and session time for this
     * activity.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this); // 统计时长
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
    
    /**
     * <初始化控件>
     */
    private void initView()
    {
        mTitle_text = (TextView) findViewById(R.id.title_text);
        mTitle_text.setText(R.string.school_historyhomework_title);
        findViewById(R.id.back_iamge).setOnClickListener(this);
        
        CircleImageView user_image = (CircleImageView) findViewById(R.id.user_image);
        TextView user_name_text = (TextView) findViewById(R.id.user_name_text);
        // The same empty-photo drawable is given for all three image options, so it is the only
        // placeholder the avatar can show.
        DisplayImageOptions options = UnitUtils.imageSet(R.drawable.em_empty_photo,
                R.drawable.em_empty_photo,
                R.drawable.em_empty_photo);
        ImageLoader.getInstance().displayImage(UnitUtils.getUserLogo(this), user_image, options);
        // 没有logo类型 展示姓名
        if (!MyTextUtils.isNullorEmpty(UnitUtils.getUserLogoType(this))
                && UnitUtils.getUserLogoType(this).equals("0"))
        {
            // A name of two or more characters is cut to its last two, e.g. "wxyz" becomes "yz";
            // shorter or empty names are set unchanged.
            if (((!MyTextUtils.isNullorEmpty(UnitUtils.getUserName(this)))) && UnitUtils.getUserName(this).length() >= 2)
            {
                user_name_text.setText(UnitUtils.getUserName(this).substring(UnitUtils.getUserName(this)
                        .length() - 2));
            }
            else
            {
                user_name_text.setText(UnitUtils.getUserName(this));
            }
        }
        else
        {
            // Without logo type "0" the name text is cleared.
            user_name_text.setText("");
        }
        TextView user_number = (TextView) findViewById(R.id.user_number);
        user_number.setText("学号：" + UnitUtils.getUserId(this));
        
        TextView user_nickName = (TextView) findViewById(R.id.user_nickName);
        user_nickName.setText(UnitUtils.getUserName(this));
        
        linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
        // Tapping the error overlay reloads from page 1; the overlay remains until the callback
        // hides it, so pulls stay blocked until then.
        linear_erro.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refresh(true);
            }
        });
        linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
        linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
        mListview = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH lets pull-down reload page 1 and pull-up load the next page.
        mListview.setMode(PullToRefreshBase.Mode.BOTH);
        mListview.setOnRefreshListener(this);
        mAdapter = new ClassAdapter(HistoryHomeworkActivity.this);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                
                // 下拉刷新头部占用第一个位置
                ClassData myComposition = mAdapter.getItem(position - 1);
                // For example the first class row arrives as position 1 and reads adapter item 0;
                // that ClassData is handed to HomeWorkListActivity to build the intent.
                Intent intent = HomeWorkListActivity.getIntent(HistoryHomeworkActivity.this, myComposition);
                startActivity(intent);
                
            }
        });
        // Runs while isFirstLoding is still true, so an empty or failed first result raises an
        // overlay.
        refresh(true);
    }
    
    /**
     * <刷新页面>
     * @param isRefresh 是否刷新
     */
    private void refresh(boolean isRefresh)
    {
        if (isRefresh)
        {
            // A full reload treats its result as a first load and puts mLastPostID back to "0".
            isFirstLoding = true;
            mLastPostID = "0";
        }
        // Requests page "1" with mPageSize rows every time; the fourth constructor argument is
        // false only while the list is showing its pull indicator.
        new GetClassAsync(getSupportFragmentManager(), this, this, !mListview.isRefreshing()).execute(UnitUtils.getUserId(this),
                UnitUtils.getisTeacheroruser(this),
                "1",
                mPageSize,
                "1");
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_iamge:
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // No request is made while an overlay shows, so the indicator is closed here; otherwise
        // nothing would close it.
        if (!isGetData())
        {
            refresh(true);
        }
        else
        {
            refreshView.onRefreshComplete();
        }
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        if (!isGetData())
        {
            // The page comes from the row count, with 20 matching mPageSize: 60 rows gives 60 % 20
            // == 0, so page 60 / 20 + 1 = 4; no rows gives page 1.
            int count = mAdapter.getCount();
            int pageIndex = count % 20 == 0 ? (count / 20 + 1) : (count / 20 + 2);
            // isFirstLoding is not reset here, so an empty page shows the "no more data" toast
            // instead of the empty overlay.
            new GetClassAsync(getSupportFragmentManager(), this, this, !mListview.isRefreshing()).execute(UnitUtils.getUserId(this),
                    UnitUtils.getisTeacheroruser(this),
                    pageIndex + "",
                    mPageSize,
                    "1");
        }
        else
        {
            refreshView.onRefreshComplete();
        }
    }
    
    /**
     * <错误、无数据或加载提示可见时返回true>
     */
    public boolean isGetData()
    {
        // True if even one overlay is visible, which stops both pull directions.
        return (linear_erro.getVisibility() == View.VISIBLE || linear_noData.getVisibility() == View.VISIBLE || linear_loading.getVisibility() == View.VISIBLE);
    }
    
    /**
     * Treats result 0 as success; otherwise errorinfo is shown in a dialog.
     */
    @Override
    public void onGetClassSubComplete(int result, String errorinfo, ArrayList<ClassData> mClassData, String PageIndex)
    {
        
        if (result == 0)
        {
            // Hiding every overlay first means any successful response lets pulls run again.
            linear_noData.setVisibility(View.GONE);
            linear_erro.setVisibility(View.GONE);
            linear_loading.setVisibility(View.GONE);
            if (mClassData != null)
            {
                // 第一次加载没有数据
                if (mClassData.size() == 0)
                {
                    if (isFirstLoding)
                    {
                        // Passing the empty list removes rows from before the reload, and the
                        // no-data overlay then stops further pulls.
                        mAdapter.setDatasource(mClassData);
                        linear_noData.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // From the first page with rows on, empty or failed results are paging results
                    // until a full reload sets the flag again.
                    isFirstLoding = false;
                    ClassData data = mClassData.get(mClassData.size() - 1);
                    mLastPostID = data.getClassid();
                    // Page "1" swaps in the new rows so a pull-down does not repeat them; other
                    // pages add to the end.
                    if (PageIndex.equals("1"))
                    {
                        mAdapter.setDatasource(mClassData);
                    }
                    else
                    {
                        mAdapter.appendDatasource(mClassData);
                    }
                }
            }
        }
        else
        {
            // With rows already shown, a failed page leaves them in place and reports the error
            // only by dialog.
            if (isFirstLoding)
            {
                linear_noData.setVisibility(View.GONE);
                linear_erro.setVisibility(View.VISIBLE);
                linear_loading.setVisibility(View.GONE);
            }
            showError(errorinfo);
        }
        if (this != null && mListview != null)
        {
            // Closes the pull indicator after every response, whether it succeeded, failed or was
            // empty.
            mListview.onRefreshComplete();
        }
    }
    
    void showError(String message)
    {
        // Passes the message to DialogUtils with no listener.
        DialogUtils.showEnsure(this, message, null);
    }
    
}
