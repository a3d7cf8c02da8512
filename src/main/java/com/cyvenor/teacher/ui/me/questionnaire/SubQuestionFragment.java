/*
 * Same paged, pull-to-refresh questionnaire list as the first tab, but it requests list type "2".
 * The first fetch runs through lazyLoad only after the view is built and the inherited isVisible
 * flag is set, and mHasLoadedOnce stops it from repeating. Pull-down or a tap on the error panel
 * reloads page 1 through search. Pull-up derives the next page number from the adapter's row
 * count. QuestionListAsync reports each result to onQuestionListListSubComplete, which replaces or
 * appends rows, switches the status panels and stops the refresh spinner.
 */
package com.cyvenor.teacher.ui.me.questionnaire;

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
import com.cyvenor.teacher.adapter.QuestionListAdapter;
import com.cyvenor.teacher.model.QuetionData;
import com.cyvenor.teacher.task.QuestionListAsync;
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.BaseFragment;

import java.util.ArrayList;

public class SubQuestionFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, QuestionListAsync.OnQuestionListSubListener {
	
	
	/**
	 * True until a non-empty page arrives. It decides whether an empty result shows the empty
	 * panel or a toast, and whether a failure replaces the list with the error panel.
	 */
	private boolean isFirstLoding = true;
	public LinearLayout linear_erro;
	public LinearLayout linear_noData;
	public LinearLayout linear_loading;
	QuestionListAdapter mAdapter;
	PullToRefreshListView mListview;
	private String mLastPostID;
	private boolean isPrepared;
	/**
	 * Becomes true after the first non-empty page, after which lazyLoad no longer fetches.
	 */
	private boolean mHasLoadedOnce;
	/**
	 * The page size sent with each request. The literal 20 in onPullUpToRefresh must match it.
	 */
	String mPageSize="20";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.question_sub_layout, null);
		init(view);
		// Set only after init so that lazyLoad's search finds the views already bound.
		isPrepared = true;
		lazyLoad();
		return view;
	}
	


      public void init(View view){
      	linear_erro=(LinearLayout) view.findViewById(R.id.linear_erro);
      	// Tapping the error panel retries from page 1.
      	linear_erro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(true);
			}
		});
      	linear_noData= (LinearLayout) view.findViewById(R.id.linear_noData);
      	linear_loading=(LinearLayout) view.findViewById(R.id.linear_loading);
  		mListview=(PullToRefreshListView) view.findViewById(R.id.listview);
  		// BOTH enables pull-down reloading and pull-up paging.
  		mListview.setMode(PullToRefreshBase.Mode.BOTH);
  		mListview.setOnRefreshListener(this);
  		mAdapter=new QuestionListAdapter(getChildFragmentManager(), getActivity());
  		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The adapter index is the clicked position minus one.
				Intent intent = WebViewActivity.getIntent(getActivity(),
						mAdapter.getItem(arg2 - 1).getUrl(), "问卷", 0);
				startActivity(intent);
			}
		});
  	}
      
     /**
      * Passing true hides the empty panel and resets the first-load state before requesting page 1
      * of type "2". The last constructor argument is true when the list is not mid-refresh.
      */
     public void search(boolean isSearch){
    	 if(isSearch){
    		 linear_noData.setVisibility(View.GONE);
    		 isFirstLoding = true;
    		 mLastPostID="0";
    	 }
  			new QuestionListAsync(getChildFragmentManager(),getActivity(),this,!mListview.isRefreshing()).execute(UnitUtils.getUserId(getActivity()),"1",mPageSize,"2");
  	 }
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// If any status panel is visible, no request is made and the spinner is simply stopped. So
		// while the empty panel shows, pull-down does nothing.
		if (!isGetData()) {
			search(true);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			int mExWork = mAdapter.getCount();
			int pageIndex;
			// For example, 20 rows gives page 2, 25 rows gives 25 / 20 + 2 = 3, and 0 rows gives
			// page 1.
			if (mExWork % 20 == 0) {
				pageIndex = (mExWork / 20) + 1;
			} else {
				pageIndex = (mExWork / 20) + 2;
			}			
			new QuestionListAsync(getChildFragmentManager(),getActivity(),this, !mListview.isRefreshing()).execute(UnitUtils.getUserId(getActivity()),pageIndex + "", mPageSize,"2");
		} else {
			refreshView.onRefreshComplete();
		}
	}
	
	/**
	 * Reports whether the error, empty or loading panel is currently visible.
	 */
	public boolean isGetData() {
		return (linear_erro.getVisibility() == View.VISIBLE)
				|| (linear_noData.getVisibility() == View.VISIBLE)
				|| (linear_loading.getVisibility() == View.VISIBLE);
	}
	  
	@Override
	protected void lazyLoad() {
		// Fetches only once the view is ready, the fragment is visible and nothing has loaded yet.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		search(true);
	}
	
	@Override
	public void onQuestionListListSubComplete(int reCode, String Errorinfo,
			ArrayList<QuetionData> mHomeWorkData, String PageIndex) {
		if (reCode == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			// A null list leaves the panels hidden and the rows untouched.
			if (mHomeWorkData != null){
				if (mHomeWorkData.size() == 0) {

					// An empty first page clears the adapter and shows the empty panel. An empty
					// later page only shows a "no more data" toast.
					if (isFirstLoding) {
						mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(getActivity(), "没有更多数据了!", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					isFirstLoding = false;
					// Page "1" replaces the rows, which keeps a reload from duplicating them.
					// Later pages are appended.
					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mHomeWorkData);
					} else {
						mAdapter.appendDatasource(mHomeWorkData);
					}
					mHasLoadedOnce=true;
				}
			}

			

		} else {
			// Only a first-load failure swaps the list for the error panel. Every failure shows
			// the error dialog.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(Errorinfo);
		}
		// Ends the pull animation after each result, whether it succeeded or failed.
		if (this != null && mListview != null) {
			mListview.onRefreshComplete();
		}
	}

	void showError(String Errorinfo) {
	  DialogUtils.showEnsure(getActivity(),Errorinfo,null);
	}
		
}
