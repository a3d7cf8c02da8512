/*
 * Shows a pull-to-refresh list of class posts under a header with the user's avatar, name and
 * cover picture, and lets the user like, comment on, reply to, collect and open posts. List loads
 * go through searchDynmic, mainsearchDynmic or onPullUpToRefresh, which start InfoListAsync for
 * role "1" or InfoListByStudentAsync for role "2". Their callbacks switch the error, empty and
 * loading panels, then replace or append adapter data by page index. Successful likes, replies and
 * reply deletes reload through searchDynmic(false). Tapping the cover offers gallery or camera;
 * the chosen path goes through a Handler into shared preferences before CutDynamicPictureActivity
 * starts.
 */
package com.cyvenor.teacher.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.ui.EaseBaseFragment;
import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.adapter.ClassDynamicAdapter;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.model.InfoReplylist;
import com.cyvenor.teacher.popupwindow.PopupWindow_ChoosePicture;
import com.cyvenor.teacher.popupwindow.PopupWindow_Dynamic_Delete;
import com.cyvenor.teacher.task.InfoAddCollectionAsync;
import com.cyvenor.teacher.task.InfoAddPraiseadAsync;
import com.cyvenor.teacher.task.InfoAddPraiseadDeleteAsync;
import com.cyvenor.teacher.task.InfoAddReplyAsync;
import com.cyvenor.teacher.task.InfoAddReplyDeleteAsync;
import com.cyvenor.teacher.task.InfoListAsync;
import com.cyvenor.teacher.task.InfoListByStudentAsync;
import com.cyvenor.teacher.ui.me.collect.PersonalDynamicActivity;
import com.cyvenor.teacher.ui.school.ClassDynamicActivity;
import com.cyvenor.teacher.ui.school.CutDynamicPictureActivity;
import com.cyvenor.teacher.ui.school.SystemNotificationDeatail;
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.view.FriendsEditBar;
import com.cyvenor.teacher.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EaseDynamicFragment extends EaseBaseFragment implements InfoAddCollectionAsync.OnInfoAddCollectionListener, InfoAddReplyDeleteAsync.OnInfoAddReplyDeleteListener, PopupWindow_Dynamic_Delete.OnPopupWindow_Dynamic_DeleteClickListener, FriendsEditBar.OnFriendsEditBarListener, InfoAddReplyAsync.OnInfoAddReplyListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,InfoListByStudentAsync.OnInfoListByStudentSubListener,InfoListAsync.OnInfoListSubListener,ClassDynamicAdapter.OnDynamicDeleteClickListener,PopupWindow_ChoosePicture.OnImageTypeClickListener,InfoAddPraiseadAsync.OnInfoAddPraiseadListener,InfoAddPraiseadDeleteAsync.OnInfoAddPraiseadDeleteListener
{
	/**
	 * Passed to both onPageStart in onResume and onPageEnd in onPause, so the two analytics calls
	 * always name the same page.
	 */
	private final String mPageName = "EaseDynamicFragment";
	private TextView mTitle_text;
	View view;
	PullToRefreshListView mListview;
	ImageView mTopBg_image;
	public ClassDynamicAdapter mAdapter;
	private LinearLayout linear_erro;
	private LinearLayout linear_loading;
	private LinearLayout linear_noData;
	DisplayImageOptions mUseroptions;
	/**
	 * Sent as the class id in every list request; nothing shown here changes it from "0".
	 */
	String classId="0";
	/**
	 * True until a non-empty page arrives. While true, an empty result shows the empty panel
	 * instead of the "no more data" toast, and a failed load shows the error panel; later failures
	 * only show the dialog.
	 */
	private boolean isFirstLoding=true;
    private FriendsEditBar mFriendsEditBar;
    private PopupWindow_Dynamic_Delete mPopupWindow_delete;
    /**
     * Reset to "0" on a new search and set to the info id of the last item of each non-empty page.
     */
    private String mLastPostID;
    /**
     * Sent as the last element of every list request. onPullUpToRefresh computes page numbers with
     * a literal 20, so the two must change together.
     */
    String mPageSize="20";
    int type=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Must be inflated before initView1, which looks up every child view through this field.
		view = inflater.inflate(R.layout.school_class_dynamic, container, false);
		initView1();
		// Any exception from registering, such as greenrobot EventBus refusing a subscriber that
		// is already registered, is swallowed so view creation still finishes.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		
		}
		return view;
	}
	
	 @Override
	 public void onDestroy() {
	        super.onDestroy();
	        EventBus.getDefault().unregister(this);
	    }
	 
	 /**
	  * Delivered by EventBus on the main thread, so the list views can be touched directly; only
	  * event type 3 is acted on.
	  */
	 public void onEventMainThread(MyEvent event) {
	 	LogUtil.e("刷新、、、、、、、、、、、、、、、、、", event.getType()+"");
	 	switch (event.getType()) {
		case 3:
			// While the error, empty or loading panel shows, setRefreshing would end in
			// onPullDownToRefresh, where isGetData blocks the load, so the list is reloaded
			// directly instead.
			if(isGetData()){
				searchDynmic(false);
			}else{
				mListview.setRefreshing(true);
			}
			break;
		}
}
	@Override
	public void onResume()
	{
		super.onResume();
		// Re-reads the stored cover picture URL on each resume, so a cover changed while the
		// fragment was paused shows on return.
		setDynamicPic();
		// Hides the comment bar and its keyboard, so a half-typed comment never stays open after
		// leaving and returning.
		setViewGoneEdit();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState == null || !savedInstanceState.getBoolean("isConflict", false))
		{
			super.onActivityCreated(savedInstanceState);
		}
	}
	/**
	 * Builds the whole screen; called from onCreateView, while the base class hooks initView and
	 * setUpView stay empty. It ends with the first list request.
	 */
	public void initView1()
	{
		// Created here so choosePhoto can show it later; its item clicks come back to OnItemClick.
		mPopupWindow_ChoosePicture=new PopupWindow_ChoosePicture(getActivity(), this);
		mTitle_text = (TextView) view.findViewById(R.id.title_text);
		mTitle_text.setText("班级动态");
		mTitle_text.setOnClickListener(this);
		view.findViewById(R.id.back_iamge).setOnClickListener(this);
		linear_erro = (LinearLayout) view.findViewById(R.id.linear_erro);
		// Tapping the error panel restarts a full first load, which clears the empty panel and
		// resets paging state.
		linear_erro.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				searchDynmic(true);
			}
		});
		mFriendsEditBar = (FriendsEditBar) view.findViewById(R.id.feed_back_layout);
        mFriendsEditBar.setOnTopicEditBarListener(this);
		linear_noData = (LinearLayout) view.findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) view.findViewById(R.id.linear_loading);
		mListview = (PullToRefreshListView)view.findViewById(R.id.listview);
		// Pull-down reloads page 1 and pull-up loads the next page; both handlers are this
		// fragment through setOnRefreshListener below.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		ListView lv=mListview.getRefreshableView();
		// The header must be added before setAdapter; on older Android versions ListView rejects
		// header views added after an adapter is set.
		lv.addHeaderView(getheadView());
		// Hides the comment bar on touch down and up; returning false leaves scrolling and item
		// clicks to the list itself.
		lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mFriendsEditBar != null && mFriendsEditBar.getVisibility() == View.VISIBLE) {
                        setViewGoneEdit();
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    if (mFriendsEditBar != null && mFriendsEditBar.getVisibility() == View.VISIBLE) {
                        setViewGoneEdit();
                    }

                    break;
                default:
                    break;
                }
                return false;
			}
		});
		mListview.setOnRefreshListener(this);
		// Passing this as listener routes every row action (like, comment, reply, collect, open)
		// back into OnDynamicDeleteClick.
		mAdapter=new ClassDynamicAdapter(getChildFragmentManager(), getActivity(), this);
		mListview.setAdapter(mAdapter);
		searchDynmic(true);
		
	}

    /**
     * Builds the list header: avatar and cover are clickable and handled in onClick, and the cover
     * image field is stored so setDynamicPic can reload it later.
     */
    private View getheadView()
    {
        View view =LayoutInflater.from(getActivity()).inflate(R.layout.friends_circle_head, null);
        CircleImageView header = (CircleImageView) view.findViewById(R.id.siv_img);
        header.setOnClickListener(this);
        mTopBg_image=(ImageView) view.findViewById(R.id.iv_mtopimg);
        mTopBg_image.setOnClickListener(this);
        setDynamicPic();
        TextView username = (TextView) view.findViewById(R.id.siv_nick);
        TextView mUsername_logo = (TextView) view.findViewById(R.id.user_name_text);
        username.setText(UnitUtils.getUserName(getActivity()));
        // Shows the user_img drawable while loading and when the logo URL is empty; images are
        // cached in memory and on disk.
        mUseroptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.user_img).showImageForEmptyUri(R.drawable.user_img).cacheInMemory().cacheOnDisc().build();
        ImageLoader.getInstance().displayImage(UnitUtils.getUserLogo(getActivity()), header,mUseroptions);
        // With logo type "0" the label over the avatar shows the last two characters of the user
        // name, e.g. "abcd" gives "cd"; names shorter than two characters are shown whole. Any
        // other type clears the label.
        if(!MyTextUtils.isNullorEmpty(UnitUtils.getUserLogoType(getActivity()))&&UnitUtils.getUserLogoType(getActivity()).equals("0")){
            if (!MyTextUtils.isNullorEmpty(UnitUtils.getUserName(getActivity())) && UnitUtils.getUserName(getActivity()).length() >= 2)
            {
                mUsername_logo.setText(UnitUtils.getUserName(getActivity()).substring(UnitUtils.getUserName(getActivity()).length() - 2));
            }
            else
            {
                mUsername_logo.setText(UnitUtils.getUserName(getActivity()));
            }
        }else{
            mUsername_logo.setText("");
        }
        
        return view;
    }
    
    /**
     * Loads the stored cover URL into the header image, falling back to the m_top_img drawable.
     * The null check covers calls made before getheadView has set the image field.
     */
    void setDynamicPic() {
		if(mTopBg_image!=null){
			DisplayImageOptions mUseroptions_pic = new DisplayImageOptions.Builder().showStubImage(R.drawable.m_top_img).showImageForEmptyUri(R.drawable.m_top_img).cacheInMemory().cacheOnDisc().build();
	        ImageLoader.getInstance().displayImage(UnitUtils.getUserdynamic_pic(getActivity()), mTopBg_image,mUseroptions_pic);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
	/**
	 * With isSearch true it also hides the empty panel and resets paging state before loading.
	 * Role "1" loads by user, role "2" loads by bound student; any other role sends nothing. The
	 * request always asks for page "1", so its callback replaces the adapter data rather than
	 * appending.
	 */
	public void searchDynmic(boolean isSearch)
    {
		LogUtil.e("", "searchDynmic");
		  if(isSearch){
	    		linear_noData.setVisibility(View.GONE);
	    	    isFirstLoding=true;
	    	    mLastPostID = "0";
	    		
	    	}
		  
		  if (UnitUtils.getisTeacheroruser(getActivity()).equals("1"))
		  {//老师
			  // The page index is the second-to-last array element and the page size the last; the
			  // empty strings keep the positions the task expects.
			  new InfoListAsync(getChildFragmentManager(),getActivity(), this,isSearch).execute(new String[] {UnitUtils.getUserId(getActivity()),"1",classId, "", "","","",""
		                , "1",mPageSize});
		  }else if (UnitUtils.getisTeacheroruser(getActivity()).equals("2"))
		  {//家长
			  // A parent with no bound student gets the empty panel and no request; because that
			  // panel is visible, isGetData then blocks pull refreshes too.
			  if (MyTextUtils.isNullorEmpty(UnitUtils.getStudentId(getActivity())))
                {//没有绑定宝贝
                    linear_noData.setVisibility(View.VISIBLE);
                }
                else
                {
					new InfoListByStudentAsync(getChildFragmentManager(),getActivity(), this,isSearch).execute(new String[] {UnitUtils.getStudentId(getActivity()),UnitUtils.getUserId(getActivity()),"1",classId, "", "","","","" , "1",mPageSize});
                }
		  }
		
    }
	/**
	 * Same reset and role choice as searchDynmic, but each task always receives false instead of
	 * isSearch.
	 */
	public void mainsearchDynmic(boolean isSearch)
    {
		LogUtil.e("", "searchDynmic");
		
		  if(isSearch){
	    		linear_noData.setVisibility(View.GONE);
	    	    isFirstLoding=true;
	    	    mLastPostID = "0";
	    		
	    	}
		  
		  if (UnitUtils.getisTeacheroruser(getActivity()).equals("1"))
		  {//老师
			  new InfoListAsync(getChildFragmentManager(),getActivity(), this,false).execute(new String[] {UnitUtils.getUserId(getActivity()),"1",classId, "", "","","","" , "1",mPageSize});
		  }
		  else if (UnitUtils.getisTeacheroruser(getActivity()).equals("2"))
		  {//家长
			  if (MyTextUtils.isNullorEmpty(UnitUtils.getStudentId(getActivity())))
                {//没有绑定宝贝
                    linear_noData.setVisibility(View.VISIBLE);
                }
                else
                {
                    new InfoListByStudentAsync(getChildFragmentManager(),getActivity(), this,false).execute(new String[] {UnitUtils.getStudentId(getActivity()),UnitUtils.getUserId(getActivity()),"1",classId, "", "","","","","1",mPageSize});
                }
		  }
		
    }
	/**
	 * The title opens ClassDynamicActivity, the cover opens the picture source popup, and the
	 * avatar opens the user's own PersonalDynamicActivity with the stored profile values.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_text:
			startActivity(new Intent(getActivity(), ClassDynamicActivity.class));
			break;
		case R.id.iv_mtopimg:
			choosePhoto();
			break;
		case R.id.siv_img:
			Intent intentCollect = PersonalDynamicActivity.getIntent(getActivity(), UnitUtils.getUserId(getActivity()), UnitUtils.getUserName(getActivity()),UnitUtils.getUserdynamic_pic2(getActivity()),UnitUtils.getUserLogoType(getActivity()),UnitUtils.getUserLogo2(getActivity()));
            startActivity(intentCollect);
			break;
		default:
			break;
		}
	}
	void showError(String str){
		DialogUtils.showEnsure(getActivity(), str, null);
	}
	/**
	 * Reloads page 1 without resetting state. When a panel is showing, the refresh is completed at
	 * once, so the spinner does not stay up with no request behind it.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		if(!isGetData()){
			searchDynmic(false);
		}else{
			refreshView.onRefreshComplete();
		}
	}
	/**
	 * Loads the next page from the adapter's item count, assuming pages of 20.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		if(!isGetData()){
			  int pageIndex;
			  int count=mAdapter.getCount();
              // Full pages give count/20+1, e.g. 40 items ask for page 3. A partial last page
              // gives count/20+2, e.g. 45 items ask for page 4; 0 items ask for page 1.
              if(count%20==0){
            	  pageIndex=count/20+1;  
              }else{
            	  pageIndex=count/20+2; 
              }
              if (UnitUtils.getisTeacheroruser(getActivity()).equals("1"))
              {//老师
            	  // The task gets true only when the list is not already showing its refresh
            	  // indicator.
            	  new InfoListAsync(getChildFragmentManager(),getActivity(), this,!mListview.isRefreshing())
                  .execute(new String[] {UnitUtils.getUserId(getActivity()),"1",classId, "", "","","","",pageIndex+"", mPageSize});
              }
              else if (UnitUtils.getisTeacheroruser(getActivity()).equals("2"))
              {//家长
            	  new InfoListByStudentAsync(getChildFragmentManager(),getActivity(), this,!mListview.isRefreshing()).execute(new String[] {UnitUtils.getStudentId(getActivity()),UnitUtils.getUserId(getActivity()),"1",classId, "", "","","","",pageIndex+"",mPageSize});
              }
              
		}else{
			refreshView.onRefreshComplete();
		}
	}
	/**
	 * True when the error, empty or loading panel is visible. Every caller treats true as "do not
	 * load" and only completes the pending refresh.
	 */
	public boolean isGetData(){
		return linear_erro.getVisibility()==View.VISIBLE||linear_noData.getVisibility()==View.VISIBLE||linear_loading.getVisibility()==View.VISIBLE;
	}
	/**
	 * result 0 means success: all panels are hidden first, then the data decides what shows. A
	 * null list changes nothing more. An empty list shows the empty panel on a first load,
	 * otherwise the "no more data" toast. A non-empty page replaces the data when PageIndex is "1"
	 * and appends otherwise. Failures always show a dialog, and the error panel only on a first
	 * load.
	 */
	@Override
	public void onInfoListByStudentComplete(int result, String errorinfo, ArrayList<Homework> mHomeWorkData,String PageIndex)
	{
		if (result == 0)
		{
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mHomeWorkData != null)
			{
				if (mHomeWorkData.size() == 0)
				{
					if (isFirstLoding)
					{
					    mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					}
					else
					{
						Toast.makeText(getActivity(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					isFirstLoding=false;
					// Reads the last item, which the non-empty branch guarantees exists.
					Homework data = mHomeWorkData.get(mHomeWorkData.size()-1);
					mLastPostID = data.getInfoid();
					LogUtil.e(" 家长获取动态回调", PageIndex);
					if (PageIndex.equals("1")){
					    mAdapter.setDatasource(mHomeWorkData);
					}else{
					    mAdapter.appendDatasource(mHomeWorkData);
					}
					
				}
			}
		}
		else
		{
			if (isFirstLoding)
			{
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}
		// Completes the pull indicator in every outcome, skipped once the fragment is detached.
		if(getActivity()!=null&&mListview!=null){
			mListview.onRefreshComplete();
		}
	}
	/**
	 * Same flow as onInfoListByStudentComplete for the teacher request; keep the two in step when
	 * changing either.
	 */
	@Override
	public void onInfoListSubComplete(int result, String errorinfo, ArrayList<Homework> mHomeWorkData,String PageIndex)
	{
		if (result == 0)
		{
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mHomeWorkData != null)
			{
				if (mHomeWorkData.size() == 0)
				{
					if (isFirstLoding)
					{
					    mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					}
					else
					{
						Toast.makeText(getActivity(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					isFirstLoding=false;
					Homework data = mHomeWorkData.get(mHomeWorkData.size()-1);
					mLastPostID = data.getInfoid();
					LogUtil.e("老师获取动态回调", PageIndex);
					if (PageIndex.equals("1")){
                        mAdapter.setDatasource(mHomeWorkData);
					}else{
					    mAdapter.appendDatasource(mHomeWorkData);
					}
				}
			}
		}
		else
		{
			if (isFirstLoding)
			{
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}
		if(getActivity()!=null&&mListview!=null){
			mListview.onRefreshComplete();
		}
	
	}
	@Override
	protected void initView()
	{
		
	}
	@Override
	protected void setUpView()
	{
		
	}
	/**
	 * Single entry point for row actions from the adapter. Without a stored mobile number every
	 * action is dropped and the bind-phone flow starts instead. Types: 1 reload, 2 like toggle, 3
	 * comment, 4 reply label, 5 open content, 6 collect, 7 author page.
	 */
	@Override
	public void OnDynamicDeleteClick(int clickType, Object clickObj)
	{
		if (MyTextUtils.isNullorEmpty(UnitUtils.getUserMobile(getActivity())))
        {
            UnitUtils.bindMoible(getActivity());
        }
        else
        {
            switch (clickType)
            {
                case 1 :
                	searchDynmic(false);
                    break;
                case 2 ://赞
                {
                    if (clickObj != null)
                    {
                        Homework homework = (Homework)clickObj;
                        // An ispraise value of "0" adds a like; any other value removes it. Both
                        // completions reload the list.
                        if (homework.getIspraise().equals("0"))
                        {
                        	new InfoAddPraiseadAsync(getFragmentManager(),getActivity(), this).execute(new String[] {UnitUtils.getUserId(getActivity()), homework.getInfoid()});
                        }
                        else
                        {
                        	new InfoAddPraiseadDeleteAsync(getFragmentManager(),getActivity(), this).execute(new String[] {UnitUtils.getUserId(getActivity()), homework.getInfoid()});
                        }
                    }
                    break;
                }
                case 3 ://评论
                {
                    // Opens the bar in mode 0 with the post attached and clears old text;
                    // onFriendsEditSubmit receives this mode and object back.
                    Homework homework = (Homework)clickObj; 
                    setViewVisibleEdit(0, homework);
                    mFriendsEditBar.cleanContent();
                    LogUtil.e("评论回调", "评论回调");
                    break;
                }
                case 4 ://回复label
                {
                    InfoReplylist  reply = (InfoReplylist)clickObj;
                    LogUtil.e("评论回调", "回复");
                    // Tapping one's own reply offers deletion through the popup; a reply by
                    // someone else opens the bar in mode 1 with that user's name filled in.
                    if (reply.getUserid().equals(UnitUtils.getUserId(getActivity())))
                    {
                        mPopupWindow_delete = new PopupWindow_Dynamic_Delete(getActivity(), this, reply);
                        mPopupWindow_delete.showAtLocation((View) view.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    else
                    {
                        setViewVisibleEdit(1, reply);
                        mFriendsEditBar.setEditText(reply.getUsername());
                    }
                    break;
                }
                case 5 ://整个条目
                {
                    Homework homework = (Homework)clickObj;
                	setClickContent(homework);
                    break;
                }
                case 6 ://加入收藏
                {
                	Homework homework = (Homework)clickObj;
                	new InfoAddCollectionAsync(getFragmentManager(),getActivity(), this).execute(new String[] {UnitUtils.getUserId(getActivity()), homework.getInfoid()});
                    break;
                }
                case 7://跳转详情
                {
                    Homework homework = (Homework)clickObj;
                    // Opens the post author's page with the author's values taken from the post,
                    // not the current user's.
                    Intent intentCollect = PersonalDynamicActivity.getIntent(getActivity(), homework.getUserid(), homework.getUsername(),homework.getBasepic(),homework.getLogotype(),homework.getLogo());
                    startActivity(intentCollect);
                }
                	break;
                default :
                    break;
            }
        }
	}
	  /**
	   * Type "8" opens the system notification detail by info id; type "9" opens the web view only
	   * when a URL is present. Any other type does nothing.
	   */
	  void setClickContent(Homework myComposition)
      {
        	if (myComposition.getType().equals("8"))
            {
                Intent intent = SystemNotificationDeatail.getIntent(getActivity(), myComposition.getInfoid());
                getActivity().startActivity(intent);
            }
            else if (myComposition.getType().equals("9"))
            {
                if(!MyTextUtils.isNullorEmpty(myComposition.getUrl())){
                	 Intent intent = WebViewActivity.getIntent(getActivity(), myComposition.getUrl(),"",1,myComposition.getInfologo());
                     startActivity(intent);
                }
              
            }
        }
	/**
	 * The mode and object come from setViewVisibleEdit; empty text is ignored in both modes. A
	 * comment sends "0" as reply id and target user, while a reply sends the tapped reply's id and
	 * author.
	 */
	@Override
	public void onFriendsEditSubmit(FriendsEditBar view, FriendsEditBar.TopicEditSubmitBase content, EditText et, int type, Object obj)
	{
		  LogUtil.e("demo---评论---", content.body);
	        switch (type)
	        {
	            case 0 :// 评论
	            {
	                if (!MyTextUtils.isNullorEmpty(content.body))
	                {
	                    Homework _home = (Homework)obj;
	                    LogUtil.e("demo---", "评论----0000000");
	                    new InfoAddReplyAsync(getFragmentManager(),getActivity(), this).execute(new String[] {UnitUtils.getUserId(getActivity()),
	                        _home.getInfoid(), "0", "0", content.body});
	                }
	                break;
	            }
	            case 1 :// 回复
	            {
	                if (!MyTextUtils.isNullorEmpty(content.body))
	                {
	                    InfoReplylist reply = (InfoReplylist)obj;
	                    new InfoAddReplyAsync(getFragmentManager(),getActivity(), this).execute(new String[] {UnitUtils.getUserId(getActivity()),
	                        reply.getInfoid(), reply.getReplyid(), reply.getUserid(), content.body});
	                    LogUtil.e("demo---", "回复----1111111111");
	                }
	                break;
	            }
	            default :
	                break;
	        }
	}
	
	/**
	 * Hides both the bar and its keyboard; the null check covers calls before the bar is found.
	 */
	void setViewGoneEdit()
    {
        if (mFriendsEditBar != null)
        {
            mFriendsEditBar.setGoneView();
            mFriendsEditBar.setGoneKeyView();
        }
    }
	void setViewVisibleEdit(int type, Object obj)
    {
        if (mFriendsEditBar != null)
        {
            mFriendsEditBar.setVisibleView(type, obj);
        }
    }
	/**
	 * Reloads page 1 so the like state and count come from the server.
	 */
	@Override
	public void onInfoAddPraiseadComplete(int result, String errorinfo)
	{
		if (result == 0)
		{
			searchDynmic(false);
		}
		else
		{
			showError(errorinfo);
		}
	}
	@Override
	public void onInfoAddPraiseadDeleteComplete(int result, String errorinfo)
	{
		if (result == 0)
		{
			searchDynmic(false);
		}
		else
		{
			showError(errorinfo);
		}
	}
	/**
	 * Returns true only when it closed the adapter's image preview, so the caller can consume the
	 * back press; false leaves normal back handling.
	 */
	public boolean back() {
		boolean isClose = false;
		if (mAdapter.mPopupWindow_Image_Scan != null&&mAdapter.mPopupWindow_Image_Scan.isShowing()) {
			mAdapter.mPopupWindow_Image_Scan.dismiss();
			isClose = true;
		}
		return isClose;
	}
	
    private PopupWindow_ChoosePicture mPopupWindow_ChoosePicture; // 动态图片
	 /**
	  * Shows the gallery or camera choice at the bottom of the main layout; the choice arrives in
	  * OnItemClick.
	  */
	 public void choosePhoto() {
	 mPopupWindow_ChoosePicture.showAtLocation((View) view.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	 }
	    private static final int CAMERA_ACTIVITY_REQUEST = 1;
	    private static final int LOCALIMAGE_ACTIVITY_REQUEST = 2;
		/**
		 * Item 1 opens the gallery picker, item 2 the camera.
		 */
		@Override
	    public void OnItemClick(int itemType, Object itemObj, int subType, Object subObj)
	    {
	    	switch (itemType) {
			case 1:
				localImage();
				break;
			case 2:
				openCamera();
				break;
			default:
				break;
			}
	    }

		private void localImage() {

			// The picked image comes back in onActivityResult under LOCALIMAGE_ACTIVITY_REQUEST.
			Intent getImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(getImage, LOCALIMAGE_ACTIVITY_REQUEST);
		}
	    
	   

		/**
		 * Returns null when the Pictures/cyvenor directory cannot be created. File names use second
		 * resolution, so two captures in the same second get the same name.
		 */
		private static Uri getOutputMediaFileUri() {

	
			// Files go under Pictures/cyvenor in public external storage, named IMG_ plus a
			// yyyyMMdd_HHmmss stamp and .jpg.
			File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
	                Environment.DIRECTORY_PICTURES), "cyvenor");

			Uri fileUri=null;
			// Create the storage directory if it does not exist
	        if (! mediaStorageDir.exists()){
	            if (! mediaStorageDir.mkdirs()){
	            }else{
	            	String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.CHINA).format(new Date());
			        File mediaFile;
			        mediaFile = new File(mediaStorageDir.getPath()+File.separator+"IMG_"+ timeStamp + ".jpg");
			        fileUri= Uri.fromFile(mediaFile);	
	            }
	        }else{
	        	String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.CHINA).format(new Date());
		        File mediaFile;
		        mediaFile = new File(mediaStorageDir.getPath()+File.separator+"IMG_"+ timeStamp + ".jpg");
		        fileUri= Uri.fromFile(mediaFile);	
	        }
			return fileUri;
		}
		
		/**
		 * Camera results read the path from the fileUri field; a null field throws inside the try
		 * and shows the SD card toast. Gallery results need both RESULT_OK and data; RESULT_OK
		 * with null data shows the failure dialog. Any other request code only reloads the cover.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if(requestCode==CAMERA_ACTIVITY_REQUEST) {
				if(resultCode==Activity.RESULT_OK) {
					// Image captured and saved to fileUri specified in the
					// Intent
					try {
						picture = fileUri.getPath();
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.sendToTarget();
					} catch (Exception e) {
						Toast toast = Toast.makeText(getActivity(), "请插入SD卡", Toast.LENGTH_LONG);
						toast.show();
					}
				} else if(resultCode!=Activity.RESULT_CANCELED) {
					// Image capture failed, advise user
					DialogUtils.showEnsure(getActivity(), "获取照片失败！", null);
				}
			} else if(requestCode==LOCALIMAGE_ACTIVITY_REQUEST) {
				if(resultCode==Activity.RESULT_OK && data!=null) {
					Uri selectedImage = data.getData();
					sendPicByUri(selectedImage);
				} else if(resultCode!=Activity.RESULT_CANCELED) {
					DialogUtils.showEnsure(getActivity(), "获取照片失败！", null);
				}
			}else{
				setDynamicPic();
			}
		}

		private void openCamera() {
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Kept in a field because the camera writes to this URI and onActivityResult reads it
			// from here.
			fileUri = getOutputMediaFileUri(); // create a file to save the image
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image
																// file name
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// start the image capture Intent
			startActivityForResult(intent, CAMERA_ACTIVITY_REQUEST);
		}
		private String picture=null;
		private Uri fileUri;
		/**
		 * Created on the main thread with the fragment, so messages run there. Message 2 saves the
		 * picture path under "cut1" in "picturecut" with commit, which writes before
		 * CutDynamicPictureActivity starts.
		 */
		private Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					SharedPreferences sharePreferences = getActivity().getSharedPreferences("picturecut", Activity.MODE_PRIVATE);
			        SharedPreferences.Editor editor = sharePreferences.edit();
			        editor.putString("cut1", picture);
			        editor.commit();
			        Intent intent = new Intent(getActivity(), CutDynamicPictureActivity.class);
			        startActivity(intent);
					break;
				default:
					break;
				}
			}
		};
		@Override
		public void onInfoAddReplyComplete(int result, String errorinfo)
		{
			if (result == 0)
			{
				 setViewGoneEdit();
				 searchDynmic(false);
			}
			else
			{
				showError(errorinfo);
			}
		}
		/**
		 * Item 1 deletes the attached reply by its reply id; the result arrives in
		 * onInfoAddReplyDeleteComplete.
		 */
		@Override
		public void OnPopupWindow_Dynamic_DeleteItemClick(int itemType, Object itemObj)
		{
			switch (itemType)
	        {
	            case 1 :
	            {
	                InfoReplylist _data = (InfoReplylist)itemObj;
	                if (_data != null)
	                {
	                	new InfoAddReplyDeleteAsync(getFragmentManager(),getActivity(), this).execute(new String[] {UnitUtils.getUserId(getActivity()),_data.getReplyid()});
	                }
	                break;
	            }
	            default :
	                break;
	        }
		}
		@Override
		public void onInfoAddReplyDeleteComplete(int result, String errorinfo)
		{
			if (result == 0)
			{
				searchDynmic(false);
			}
			else
			{
				showError(errorinfo);
			}
		}
		/**
		 * A successful collect shows nothing and does not reload; only failures show a dialog.
		 */
		@Override
		public void onInfoAddCollectionComplete(int result, String errorinfo)
		{
			  if (result != 0)
		        {
		        	showError(errorinfo);
		        }
		}
		
		
		
		/**
	     * 发送相册图片
	     * 
	     * @param selectedImage
	     */
	    protected void sendPicByUri(Uri selectedImage)
	    {
	        // Resolves a content URI to a file path through the DATA column, then hands the path
	        // to the handler like the camera flow.
	        String[] filePathColumn = {MediaStore.Images.Media.DATA};

	        Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
	        if (cursor != null)
	        {
	            cursor.moveToFirst();
	            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	            String picturePath = cursor.getString(columnIndex);

	            picture = picturePath;
	            Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.sendToTarget();

	        }
	        else
	        {
	            // With no cursor the URI is treated as a direct file path; a missing file shows a
	            // toast and nothing is sent.
	            File file = new File(selectedImage.getPath());
	            if (!file.exists())
	            {
	                Toast toast = Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT);
	                toast.setGravity(Gravity.CENTER, 0, 0);
	                toast.show();
	                return;
	            }
	            picture = file.getAbsolutePath();
	            Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.sendToTarget();
	        }

	    }
}
