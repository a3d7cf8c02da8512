/*
 * Shows the teacher the questions still waiting for an answer, in a pull-to-refresh list backed by
 * TeacherAskWaitAdapter, with pages loaded through GetTeacherWaitForAskListAsync. The first page
 * is fetched lazily, once the view exists and the fragment is visible. After that, pulling down
 * reloads page one and pulling up asks for a page number worked out from the adapter's item count.
 * Every result comes back in onGetTeacherAskListSubComplete, which switches the error and no-data
 * panels and either replaces or extends the adapter's data. Grabbing a question runs
 * TeacherGrabAsync, and a confirmed success refreshes the list and posts an EventBus event.
 */
package com.cyvenor.teacher.ui.school.ask;

import android.content.DialogInterface;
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
import com.cyvenor.teacher.adapter.TeacherAskWaitAdapter;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.model.AnserData;
import com.cyvenor.teacher.model.UserAskData;
import com.cyvenor.teacher.task.GetTeacherWaitForAskListAsync;
import com.cyvenor.teacher.task.TeacherGrabAsync;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TeacherWaitForAskFragment  extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,GetTeacherWaitForAskListAsync.OnGetTeacherAskListSubListener ,TeacherAskWaitAdapter.TeacherAskWaitOnClickListener,TeacherGrabAsync.OnTeacherGrabListener{
	/**
	 * Set only after init has looked up the panels and the list, so lazyLoad never touches views
	 * that are still null.
	 */
	private boolean isPrepared;
	/**
	 * 是否已被加载过一次，第二次就不再去请求数据了
	 */
	private boolean mHasLoadedOnce;
	private final String mPageName = "TeacherWaitForAskFragment";
	TeacherAskWaitAdapter mAdapter ;
	PullToRefreshListView mListview;
	public LinearLayout linear_erro,linear_loading;
	public LinearLayout linear_noData;
	private String mLastPostID ;
	/**
	 * Stays true until a page with at least one item arrives. While it is true, an empty or failed
	 * result shows a full-screen panel instead of only a toast or dialog.
	 */
	private boolean isFirstLoding = true;
	/**
	 * Sent with every request. onPullUpToRefresh divides by a literal 20, so the paging arithmetic
	 * only lines up while this stays "20".
	 */
	String mPageSize = "20";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ask_teacher_fragment_wait, null);
		init(view);
		isPrepared = true;
		lazyLoad();
		return view;
	}
	
	public void init(View view){
		linear_erro = (LinearLayout) view.findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the error panel retries from page one with the first-load state reset.
				search(true);
			}
		});
		linear_noData = (LinearLayout) view.findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) view.findViewById(R.id.linear_loading);
		mListview = (PullToRefreshListView) view.findViewById(R.id.listview);
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(this);
		mAdapter = new TeacherAskWaitAdapter(getChildFragmentManager(), getActivity(),this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The pull-to-refresh list counts its own header row as position 0, so the adapter
				// index is the click position minus one.
				UserAskData mUserAskData =  (UserAskData) mAdapter.getItem(arg2-1);
				Intent mIntent = TeacherQuestionDetailActivity.getIntent(getActivity(), mUserAskData.getProid(),"1");
				getActivity().startActivity(mIntent);
			}
		});
	}
	
	public void search(boolean isSearch){
		if(isSearch){
			linear_noData.setVisibility(View.GONE);
			isFirstLoding = true;
			mLastPostID = "0";
		}
		// Always asks for page "1". The last argument is true only when the list is not already
		// showing its own pull indicator.
		new GetTeacherWaitForAskListAsync(getChildFragmentManager(), getActivity(),this,!mListview.isRefreshing()).execute(UnitUtils.getUserId(getActivity()),"0","0","","","1",mPageSize);
	}
	
	/**
	 * Same first-page request as search(true), but it always resets the first-load state and
	 * always passes false as the last argument.
	 */
	public void refresh(){
		linear_noData.setVisibility(View.GONE);
		isFirstLoding = true;
		mLastPostID = "0";
		new GetTeacherWaitForAskListAsync(getChildFragmentManager(), getActivity(),this,false).execute(UnitUtils.getUserId(getActivity()),"0","0","","","1",mPageSize);
	}

	@Override
	public void onGetTeacherAskListSubComplete(int result, String errorinfo,
			ArrayList<UserAskData> mHomeWorkData,String PageIndex) {
		// A result of 0 means success. Any success, even one with a null list, hides all three
		// status panels first.
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if(mHomeWorkData!=null){
				if(mHomeWorkData.size()==0){
					// An empty first page clears the adapter and shows the no-data panel. An empty
					// later page only tells the user there is nothing more.
					if(isFirstLoding){
						mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(getActivity(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
					}
				}else{
					isFirstLoding = false;
					// Remembers the id of the last item received, whatever page it came from.
					UserAskData userAskData = mHomeWorkData.get(mHomeWorkData.size()-1);
					mLastPostID = userAskData.getProid();
					// Page "1" replaces the list, as after a pull-down. Any other page is appended
					// below the current items.
					if(PageIndex.equals("1")){
						mAdapter.setDatasource(mHomeWorkData);
					}else{
						mAdapter.appendDatasource(mHomeWorkData);
					}
					// Once this is set, later lazyLoad calls return at once, so going back to the
					// tab does not fetch again.
					mHasLoadedOnce = true;
				}
			}
		} else {
			// The error panel replaces the list only if nothing has loaded yet. Otherwise the
			// existing items stay and only the dialog appears.
			if(isFirstLoding){
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}
		// Runs on success and on failure alike, so the pull indicator always stops and the list
		// accepts the next pull.
		if(this!=null){
			if(mListview!=null)
				mListview.onRefreshComplete();
		}
	}
	
	void showError(String errorInfo){
		DialogUtils.showEnsure(getActivity(), errorInfo, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// While any status panel is visible, the pull is ended without a request. Retrying then
		// goes through the error panel's tap.
		if(!isGetData()){
			search(true);
		}else{
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!isGetData()){
			int count = mAdapter.getCount();
			int pageIndex;
			// Next page is worked out from the item count. For example, 40 items gives 40/20+1 =
			// 3, and 45 items gives 45/20+2 = 4.
			if(count%20==0){
				pageIndex = count/20+1;
			}else{
				pageIndex = count/20+2;
			}
			new GetTeacherWaitForAskListAsync(getChildFragmentManager(), getActivity(),this,!mListview.isRefreshing()).execute(UnitUtils.getUserId(getActivity()),"0","0","","",pageIndex+"",mPageSize);
		}else{
			refreshView.onRefreshComplete();
		}
	}
	
	public boolean isGetData(){
		// True when the error, no-data or loading panel is showing. Both pull handlers use it to
		// decide whether to skip fetching.
		if(linear_erro.getVisibility() == View.VISIBLE || linear_noData.getVisibility() == View.VISIBLE || linear_loading.getVisibility() == View.VISIBLE){
			return true;
		}
		return false;
	}
	
	/**
	 * fragment懒加载，延迟加载，即第一次是可见的才去请求网络，防止请求资源的浪费
	 **/
	@Override
	protected void lazyLoad() {
		// Loads only once the view is built, the inherited isVisible flag is set and no non-empty
		// page has arrived yet.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		search(true);
	}

	@Override
	public void OnTeacherAskWaitItemClick(int type, Object object) {
		// Only action type 1 starts a grab, sending the question id and the teacher's user id.
		// Other types are ignored.
		if(type == 1){
			UserAskData mUserAskData = (UserAskData) object;
			new TeacherGrabAsync(getChildFragmentManager(), getActivity(), this).execute(mUserAskData.getProid(),UnitUtils.getUserId(getActivity()));
		}
	}

	@Override
	public void onTeacherGrabComplete(int result, String errorinfo,
			ArrayList<AnserData> mAnserData) {
		if(result == 0){
			// On success the server's message is shown in a confirm dialog, and nothing refreshes
			// until the user presses its button.
			DialogUtils.showEnsure(getActivity(), errorinfo, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Puts the list into its refreshing state and posts event 11 for other
					// EventBus subscribers. UserAskActivity's handler falls through to its default
					// case for 11.
					mListview.setRefreshing(true);
					EventBus.getDefault().post(new MyEvent(11));
				}
			});
		}else{
			showError(errorinfo);
		}
	}
}
