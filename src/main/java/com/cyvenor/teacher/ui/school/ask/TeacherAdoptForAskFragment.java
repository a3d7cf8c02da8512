/*
 * Shows a pull-to-refresh, paged list of question entries fetched by GetTeacherAlreadyAskListAsync
 * with "1" as its second execute argument, and opens TeacherQuestionDetailActivity for a tapped
 * row. onCreateView inflates the layout, init wires the views and requests page one, and lazyLoad
 * may request it again if the fragment is prepared, visible and not yet loaded. Every request
 * reports back through onGetTeacherAlreadyAskListSubComplete, which replaces or appends adapter
 * rows and toggles the error, no-data and loading panels. Those panels also serve as a busy flag
 * through isGetData, which both pull handlers check before starting a request.
 */
package com.cyvenor.teacher.ui.school.ask;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvenor.teacher.adapter.TeacherAskAdoptAdapter;
import com.cyvenor.teacher.model.UserAskData;
import com.cyvenor.teacher.task.GetTeacherAlreadyAskListAsync;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.BaseFragment;

import java.util.ArrayList;

public class TeacherAdoptForAskFragment  extends BaseFragment implements
	PullToRefreshBase.OnRefreshListener2<ListView>,GetTeacherAlreadyAskListAsync.OnGetTeacherAlreadyAskListSubListener{
	private final String mPageName = "TeacherAskListActivity";
	PullToRefreshListView mListview;
	TeacherAskAdoptAdapter mAdapter;
	
	private LinearLayout linear_erro,linear_noData,linear_loading;
	/**
	 * Becomes true only when a non-empty page arrives; after that lazyLoad no longer starts a
	 * load.
	 */
	private boolean mHasLoadedOnce;
	private String mLastPostID;
	/**
	 * True until a non-empty page arrives. While true, an empty result clears the list and shows
	 * the no-data panel, and a failure also shows the error panel; afterwards an empty result only
	 * shows a toast.
	 */
	private boolean  isFirstLoding = true;
	/**
	 * Sent as the page size, but onPullUpToRefresh computes page numbers with a literal 20, so
	 * both must change together.
	 */
	String mPageSize = "20";
	/**
	 * Keeps lazyLoad from running before init has looked up the views that search uses.
	 */
	private boolean isPrepared;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View mRootView = inflater.inflate(R.layout.ask_teacher_fragment_adopt,null);
		
		init(mRootView);
		
		// Set only after init, so lazyLoad, called next, finds the panels and list already bound.
		isPrepared = true;
		lazyLoad();
		return mRootView;
	}

	/**
	 * 初始化
	 */
	public void init(View view) {
		linear_erro = (LinearLayout) view.findViewById(R.id.linear_erro);
		// Tapping the error panel retries from page one.
		linear_erro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(true);
			}
		});
		linear_noData = (LinearLayout) view.findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) view.findViewById(R.id.linear_loading);
		
		mListview = (PullToRefreshListView) view.findViewById(R.id.listview);
		// BOTH enables pull-down, which reloads page one, and pull-up, which requests the next
		// page.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(this);
		mAdapter = new TeacherAskAdoptAdapter(getChildFragmentManager(),getActivity());
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position is reduced by one before indexing the adapter, so position 1 maps
				// to item 0; this assumes exactly one header row above the data.
				UserAskData myComposition = (UserAskData) mAdapter.getItem(arg2-1);
				Intent intent = TeacherQuestionDetailActivity.getIntent(getActivity(), myComposition.getProid(), "3");
				getActivity().startActivity(intent);
			}
		});
		search(true);
	}
	
	public void search(boolean isSearch){
		// With isSearch true the paging state is reset first; either way the request asks for page
		// "1".
		if(isSearch){
			linear_noData.setVisibility(View.GONE);
			isFirstLoding = true;
			mLastPostID ="0";
		}
		// The fourth constructor argument is true only when no pull gesture is in progress; the
		// fourth execute argument is the page index and the fifth the page size.
		new GetTeacherAlreadyAskListAsync(getChildFragmentManager(), getActivity(), this, !mListview.isRefreshing()).execute(
				UnitUtils.getUserId(getActivity()),"1","","1",mPageSize);//pageSize  每页显示条数
	}

	@Override
	public void onGetTeacherAlreadyAskListSubComplete(int result, String errorinfo,
			ArrayList<UserAskData> mHomeWorkData, String PageIndex) {
		// A result of 0 is success; hiding all three panels here also clears the busy state that
		// isGetData reports.
		if(result==0){
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			// A null list on success leaves the adapter untouched, with all panels hidden.
			if(mHomeWorkData!=null){
				if(mHomeWorkData.size()==0){//请求到无数据
					if(isFirstLoding){
						mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(getActivity(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
					}
				}else{//请求到了数据
					isFirstLoding = false;
					UserAskData  mData = mHomeWorkData.get(mHomeWorkData.size() - 1);
					mLastPostID = mData.getProid();
					// Page "1" replaces the rows so a pull-down reload does not duplicate them;
					// any other index appends.
					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mHomeWorkData);
					}else {
						mAdapter.appendDatasource(mHomeWorkData);
					}
					mHasLoadedOnce = true;
				}
			}
		}else{//请求失败
			// Once data has loaded, a failure keeps the current rows visible and only shows the
			// dialog.
			if(isFirstLoding){
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}
		// Ends the pull indicator on every outcome, success or failure.
		if(this!=null && mListview!=null){
			mListview.onRefreshComplete();
		}
	}
	/**
	 * 提示框
	 * @param message
	 */
	void showError(String message) {
		DialogUtils.showEnsure(getActivity(), message, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!isGetData()){//非网络请求期间
			search(true);
		}else{
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!isGetData()){//非网络请求期间
			int count = mAdapter.getCount();
			// Example: 40 rows give 40 % 20 == 0, so page 40/20+1 = 3; 25 rows give 25/20+2 = 3;
			// an empty list gives page 1.
			int mCurrentIndex = count % 20 == 0 ? (count / 20 + 1) : (count / 20 + 2);
			new GetTeacherAlreadyAskListAsync(getChildFragmentManager(), getActivity(), this, !mListview.isRefreshing()).execute(
					UnitUtils.getUserId(getActivity()),"1","",mCurrentIndex+"",mPageSize);
		}else{
			refreshView.onRefreshComplete();
		}
	}
	
	/**
	 * 是否正在获取数据
	 * @return
	 */
	public boolean isGetData(){
		// Any visible status panel counts as busy, including the no-data panel, so after an empty
		// first load both pulls are refused.
		if(linear_erro.getVisibility() == View.VISIBLE 
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE)
			return true;
		else
			return false;
	}

	@Override
	protected void lazyLoad() {
		// isVisible is inherited from BaseFragment.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		search(true);
	}
}
