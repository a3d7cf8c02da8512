/*
 * Lists the teachers of one class in a pull-to-refresh list. The activity calls setData with a
 * ClassData; type "1" loads page 1 with GetClassTeacherListAsync, and any other type shows the
 * no-data panel. Pulling down reloads page 1, while pulling up works out the next page from the
 * row count and appends it. A row click opens either an audit dialog, whose choice is sent with
 * AcceptTeacherAndClassAssociateAsync followed by a reload, or a manage popup, whose type 0 result
 * reloads the activity's class list.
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
import com.cyvenor.teacher.adapter.TeacherManagementTeahcerListAdapter;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.TeacherManagementTeacherData;
import com.cyvenor.teacher.popupwindow.Pop_manager_teacher;
import com.cyvenor.teacher.task.AcceptTeacherAndClassAssociateAsync;
import com.cyvenor.teacher.task.GetClassTeacherListAsync;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.OnTypeOnClickListener;
import com.cyvenor.teacher.view.AuditUserDialog;
import com.cyvenor.teacher.widget.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TeacherDeatailFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,OnTypeOnClickListener,AuditUserDialog.OnAuditUserDialogListener,AcceptTeacherAndClassAssociateAsync.OnAcceptTeacherAndClassAssociateAsyncListener,
GetClassTeacherListAsync.OnGetClassTeacherListListener,Pop_manager_teacher.OnPop_manager_teacherClickListener{
	//-----------------------------------------------------------
	private final String mPageName = "TeacherDeatailFragment";
	
	/**
	 * OnTypeOnClickComplete treats this type (1) as an audit request and type 2 as a manage
	 * request.
	 */
	public static final int m_teacher=1;
	//-----------------------------------------------------------
	private boolean isPrepared;
	
	LayoutInflater mIinflater;
	
	TeacherManagementTeahcerListAdapter mAdapter;
	
	ArrayList<TeacherManagementTeacherData> mData=new ArrayList<TeacherManagementTeacherData>();
	//-----------------------------------------------------------
	private LinearLayout linear_loading,linear_erro,linear_noData;
	
	private boolean mHasLoadedOnce;
	//-----------------------------------------------------------
	String mPageSize="20";
	
	PullToRefreshListView mListview;
	
	String muserid;
	
	/**
	 * User id of the last row received; refresh(true) resets it to "0", and while it is still null
	 * a pull-up does a full reload instead of paging.
	 */
	private String mLastPostID;
	
	/**
	 * Stays true until a non-empty page arrives; an empty page then shows the no-data panel
	 * instead of the "no more data" toast.
	 */
	private boolean isFirstLoding=true;
	
	ClassData mClassdata=null;
	
	/**
	 * Set in setData; the manage popup callback uses it to reload the class list.
	 */
	TeacherClassManagementActivitynow mBaseActivity;
	//-----------------------------------------------------------
	TextView mUserCount_numbertext;
	//-----------------------------------------------------------
	Pop_manager_teacher mPopManagerTeacher;
	
	//-----------------------------------------------------------
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.teacher_detail_fragment_layout, null);
		mIinflater=(LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		init(view);
		// lazyLoad is empty, so nothing loads here; loading waits for setData.
		isPrepared = true;
		this.lazyLoad();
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
	 * Must run after onCreateView, since it touches the panels bound in init.
	 */
	public void setData(ClassData data,TeacherClassManagementActivitynow Activity) {
		mBaseActivity=Activity;
		linear_noData.setVisibility(View.GONE);
		linear_erro.setVisibility(View.GONE);
		linear_loading.setVisibility(View.GONE);
		mClassdata=data;
		// Only type "1" classes fetch teachers; others hide the count and show the no-data panel.
		if (mClassdata.getType().equals("1")) {
			refresh(true);
		} else {
			mUserCount_numbertext.setVisibility(View.GONE);
			linear_noData.setVisibility(View.VISIBLE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
		}
	}
	private void init(View view) {
		mUserCount_numbertext=(TextView)view.findViewById(R.id.textview_teacher_count);
		
		linear_erro = (LinearLayout)view.findViewById(R.id.linear_erro);
		linear_noData = (LinearLayout)view.findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout)view.findViewById(R.id.linear_loading);
		
		//列表视图
		mListview = (PullToRefreshListView) view.findViewById(R.id.listview);
		// BOTH turns on pull-down (reload) and pull-up (next page).
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(this);
		mAdapter = new TeacherManagementTeahcerListAdapter(this.getActivity(),this.getFragmentManager(),this);
		mListview.setAdapter(mAdapter);
		
	}
	
	/**
	 * Always requests page "1" with size 20; only isRefresh resets the paging state, so
	 * refresh(false) keeps isFirstLoding as it was.
	 */
	private void refresh(boolean isRefresh) {
		if (isRefresh) {
			isFirstLoding=true;
			mLastPostID = "0";
		}
		new GetClassTeacherListAsync(this.getFragmentManager(),this.getActivity(),this)
		.execute(mClassdata.getClassid(),"1",mPageSize);
	}
	
	
	@Override
	protected void lazyLoad() {
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// While any status panel is visible the pull is ended at once without loading.
		if (!isGetData()) {
			refresh(true);
		} else {
			mListview.onRefreshComplete();
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			if (mLastPostID==null) 
			{
				refresh(true);
			} 
			else 
			{
				// Next page from row count with 20 per page: 20 rows gives 20/20+1 = 2, 40 gives
				// 3, 15 gives 0+2 = 2, and 35 gives 1+2 = 3.
				int count=0;
				count=mAdapter.getCount();
				int i=0;
				if (count%20==0) {
					 i=count/20+1;
				}else {
					 i=count/20+2;
				}
				new GetClassTeacherListAsync(this.getFragmentManager(),this.getActivity(),this)
				.execute(mClassdata.getClassid(),i+"",mPageSize);		}
		} else {
			mListview.onRefreshComplete();
		}
	}
	public boolean isGetData()
	{
		// True when any status panel is showing; both pull handlers use this to skip loading.
		return linear_erro.getVisibility() == View.VISIBLE || linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE;
	}
	@Override
	public void onGetClassTeacherListComplete(int result, String errorinfo,ArrayList<TeacherManagementTeacherData> mClassData, String PageIndex,String count) {
		if (result == 0) {
			// The approved count text appears only for type "1" classes.
			if (mClassdata.getType().equals("1")) {
				mUserCount_numbertext.setVisibility(View.VISIBLE);
				mUserCount_numbertext.setText("当前审核通过:"+count+"人");
			} else {
				mUserCount_numbertext.setVisibility(View.GONE);
			}
			
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);

			if (mClassData != null) {
				if (mClassData.size() == 0) {
					// An empty first page clears the list and shows no-data; an empty later page
					// only shows a toast.
					if (isFirstLoding) {
						mAdapter.setDatasource(mClassData);
						linear_noData.setVisibility(View.VISIBLE);
					}else {
						Toast.makeText(this.getActivity(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
					}
				} else {
					isFirstLoding=false;
					// The last row's user id becomes mLastPostID, which lets pull-up use paging.
					TeacherManagementTeacherData data = mClassData.get(mClassData.size() - 1);
					mLastPostID = data.getUserid();
					// Page "1" replaces the rows and any other page index appends them.
					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mClassData);
					}else {
						mAdapter.appendDatasource(mClassData);
					}
				}
			}
		} else {
			// The error panel is shown only on a first load with no rows listed, so rows already
			// listed stay visible. The error dialog is shown in every case.
			if (isFirstLoding && mAdapter.getCount() == 0) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}
		// Guarded because the reply can arrive after the fragment has left its activity.
		if (getActivity()!=null&&mListview!=null) {
			mListview.onRefreshComplete();
		}
	}
	@Override
	public void onAcceptTeacherAndClassAssociateComplete(int result,String errorinfo) {
		if (result == 0) {
			// A successful accept or reject reloads page 1 with the paging state reset.
			refresh(true);
		}
		else 
		{
			showError(errorinfo);
		}
	}
	@Override
	public void OnAuditUserDialogComplete(int result, Object ob) {
		// Dialog result 0 sends "1" and result 1 sends "3" as the third task argument; any other
		// result sends nothing.
		TeacherManagementTeacherData data=(TeacherManagementTeacherData)ob;
		switch (result) {
		case 0:
			new AcceptTeacherAndClassAssociateAsync(this.getFragmentManager(),this.getActivity(),this).execute(data.getUserid(),mClassdata.getClassid(),"1");
			break;
		case 1:
			new AcceptTeacherAndClassAssociateAsync(this.getFragmentManager(),this.getActivity(),this).execute(data.getUserid(),mClassdata.getClassid(),"3");
			break;
		default:
			break;
		}
	}
	@Override
	public void OnTypeOnClickComplete(int type, Object ob) {
		switch (type) {
		case m_teacher:
			AuditUserDialog mChooseTeacheroruserDialog3 = new AuditUserDialog(this.getFragmentManager(),
					this.getActivity(),this,ob,1);
			mChooseTeacheroruserDialog3.setCancelable(true);
			mChooseTeacheroruserDialog3.show();
			break;
		case 2:
			mPopManagerTeacher=new Pop_manager_teacher(this.getFragmentManager(),this.getActivity(),this);
			mPopManagerTeacher.setData((TeacherManagementTeacherData)ob);
			mPopManagerTeacher.show();
			break;
		default:
			break;
		}
	}
	void showError(String message) {
		// Unlike the activity's showError, this call is not wrapped in a try.
		DialogUtils.showEnsure(this.getActivity(), message, null);
	}
	@Override
	public void OnPop_manager_teacherClick(int type) {
		switch (type) {
		case 0:
			// Reloads the activity's class list without a dialog; its callback pushes the first
			// class to this fragment again, which reloads this list.
			mBaseActivity.refresh(false);
			break;

		default:
			break;
		}
		
	}
}
