/*
 * Shows a pull-to-refresh list of a student's messages and opens the matching detail screen when a
 * row is tapped. search starts a page-1 InfoListByStudentAsync request and onPullUpToRefresh asks
 * for a later page. Both results come back through onInfoListByStudentComplete, which replaces or
 * appends the adapter's rows and toggles the error, no-data and loading panels. isGetData reads
 * those panels so that pull gestures are ignored while one is showing, and a bus event of type 7
 * reloads the list. isFirstLoding records whether any rows have arrived since the last reset, and
 * it decides how empty or failed results are shown.
 */
package com.cyvenor.teacher.ui.school;

import android.content.DialogInterface;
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
import com.cyvenor.teacher.adapter.NotificationAdapter;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.model.Notification;
import com.cyvenor.teacher.task.InfoListByStudentAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.me.user.UserTiShiCreateStudentsActivity;
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyNotificationActivity extends FragmentActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> ,
InfoListByStudentAsync.OnInfoListByStudentSubListener{
	 /**
	  * Page name passed to the analytics page start and end calls in onResume and onPause.
	  */
	 private final String mPageName = "MyNotificationActivity";
	    private TextView mTitle_text;

	    private LinearLayout	linear_erro;
	    private LinearLayout	linear_noData;
	    private LinearLayout	linear_loading;
	    private List<Notification>	mNotification = new ArrayList<Notification>();
	    private String				mLastPostID;
	    /**
	     * Page size sent with each request; the page arithmetic in onPullUpToRefresh uses the
	     * literal 20, so the two are expected to match.
	     */
	    String mPageSize = "20";
	    NotificationAdapter	mAdapter;


	    PullToRefreshListView	mListview;

	    /**
	     * True until a non-empty page arrives after the last reset by search(true). While true, an
	     * empty result shows the no-data panel and a failure shows the error panel; otherwise an
	     * empty result only shows a toast.
	     */
	    private boolean	isFirstLoding		= true;
	    String isread="0";
	    String isfinish="0";
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.school_my_notification);
	        MasterApplication.getInstance().addActivity(this);
	        initView();
	        // Registration makes onEventMainThread receive posted MyEvent objects on the main
	        // thread; any exception thrown while registering is ignored.
	        try {
	        	EventBus.getDefault().register(this);
			} catch (Exception e) {
			}
	        
	    }

	    @Override
        public void onResume() {
            super.onResume();
            MobclickAgent.onPageStart(mPageName); //统计页面
            MobclickAgent.onResume(this);
        }
        @Override
        public void onPause() {
            super.onPause();
            MobclickAgent.onPageEnd(mPageName);
            MobclickAgent.onPause(this);
        }
	    @Override
	    public void onDestroy() {
	    	super.onDestroy();
	    	// Unregisters so the bus stops delivering events to this activity once it is
	    	// destroyed.
	    	EventBus.getDefault().unregister(this);
	    }
	  //刷新事件接收
	    public void onEventMainThread(final MyEvent event){
	    	LogUtil.e("刷新、、、、、、、、、、、、、、、、、", event.getType()+"");
	    	switch (event.getType()) {
			case 7:
				if (linear_noData.getVisibility()==0) {
					search(true);
				}else {
					mListview.setRefreshing(true);
				}
				
				break;

			default:
				break;
			}
	    }
	    private void initView() {
	        mTitle_text = (TextView)findViewById(R.id.title_text);
	        mTitle_text.setText(R.string.school_mynotification_title);
	        findViewById(R.id.back_iamge).setOnClickListener(this);
	        linear_erro=(LinearLayout) findViewById(R.id.linear_erro);
			linear_erro.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					search(true);
				}
			});
			linear_noData = (LinearLayout)findViewById(R.id.linear_noData);
			linear_loading = (LinearLayout)findViewById(R.id.linear_loading);
			mListview = (PullToRefreshListView)findViewById(R.id.listview);
			// Mode BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the
			// next page; each is handled by one of the two OnRefreshListener2 callbacks below.
			mListview.setMode(PullToRefreshBase.Mode.BOTH);
			mListview.setOnRefreshListener(this);
			mAdapter = new NotificationAdapter(this);
			mListview.setAdapter(mAdapter);
			mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                // Row positions are treated as one ahead of adapter indexes, so position 1
	                // reads adapter item 0. Type "8" opens the system-notice detail, and type "9"
	                // opens its URL in a web view only when the URL is non-empty. Any other type
	                // opens NotificationDetailActivity with type 1.
	                Homework myComposition = mAdapter.getItem(position - 1);
	                if (myComposition.getType().equals("8")) {
	                	Intent intent = SystemNotificationDeatail.getIntent(MyNotificationActivity.this,myComposition.getInfoid());
		                startActivity(intent);	
					}else if (myComposition.getType().equals("9")) {
						if(!MyTextUtils.isNullorEmpty(myComposition.getUrl())){
							Intent intent = WebViewActivity.getIntent(MyNotificationActivity.this,(myComposition.getUrl()),"",1);
							startActivity(intent);	
						}
					}else{
						Intent intent = NotificationDetailActivity.getIntent(MyNotificationActivity.this, myComposition.getInfoid(), myComposition.getClassid(), 1);
		                startActivity(intent);
					}	                
	            }
	        });
			// Starts the first load as soon as the views and listeners are in place.
			search(true);
	    }

	 
	 
	    /**
	     * With isSearch true, the paging state is reset for a fresh load; with false it is kept,
	     * though the request still asks for page 1. When no student id is stored, no request is
	     * sent. Instead a dialog is shown whose confirm button opens the create-student screen and
	     * closes this one.
	     */
	    public void search(boolean isSearch) {
	        if (isSearch) {
	            isFirstLoding = true;
	            mLastPostID = "0";
	        }
	       if(MyTextUtils.isNullorEmpty(UnitUtils.getStudentId(this))){
	    	   DialogUtils.showEnsure(this, getResources().getString(R.string.erro_user_nostudent), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent userstudent=new Intent(MyNotificationActivity.this, UserTiShiCreateStudentsActivity.class);
			             startActivity(userstudent);
			             finish();
					}
				});
	       }else {
	    	   // Page "1" and mPageSize are the last two arguments. The fourth constructor
	    	   // argument is true only when the list is not already showing its refresh indicator.
	    	   new InfoListByStudentAsync(getSupportFragmentManager(), this, this, !mListview.isRefreshing()).execute(
	    	    		UnitUtils.getStudentId(this), UnitUtils.getUserId(this), "2", "","", "", isfinish, "", "",
	    	    		"1", mPageSize);
	       }
	        
	    }

	  
	    @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	            case R.id.back_iamge:
	            	finish();
	                break;
	           

	
	            default:
	                break;
	        }
	    }
	    @Override
	    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	    	// While an error, no-data or loading panel is visible, the gesture only stops the
	    	// spinner; otherwise the list reloads from page 1.
	    	if(!isGetData()){
	    	    search(true);
	    	} else {
	    		refreshView.onRefreshComplete();
	    	}
	    }
	    @Override
	    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	    	if(!isGetData()){
	    	    // Works out the next page from the number of rows held. With 40 rows the count
	    	    // divides evenly, giving 40/20+1 = 3; with 45 rows it gives 45/20+2 = 4.
	    	    int count = mAdapter.getCount();
	    	    int pageIndex;
	            if (count % 20 == 0) {
	                pageIndex = count / 20 + 1;
	            } else {
	                pageIndex = count / 20 + 2;
	            }
	            new InfoListByStudentAsync(getSupportFragmentManager(), this, this, !mListview.isRefreshing()).execute(
    	    		UnitUtils.getStudentId(this), UnitUtils.getUserId(this), "2", "","", "", isfinish, "", "",
    	    		pageIndex+"", mPageSize);
	    	} else {
	    		refreshView.onRefreshComplete();
	    	}
	    }
	    /**
	     * True when any of the three status panels is visible; both pull handlers then skip
	     * loading.
	     */
	    public boolean isGetData(){
			if(linear_erro.getVisibility()==View.VISIBLE||linear_noData.getVisibility()==View.VISIBLE||linear_loading.getVisibility()==View.VISIBLE){
				return true;
			}else {
				return false;
			}
		}

		@Override
		public void onInfoListByStudentComplete(int result,
				String errorinfo, ArrayList<Homework> mHomeWorkData,
				String PageIndex) {
			  // A result of 0 is success. All panels are hidden first, and with a null list
			  // nothing else changes. An empty page on a first load clears the adapter and shows
			  // the no-data panel; on later pages it only shows a toast. Otherwise the last row's
			  // infoid is kept in mLastPostID, and PageIndex "1" replaces the rows while any other
			  // page appends them.
			  if (result == 0) {
		            linear_noData.setVisibility(View.GONE);
		            linear_erro.setVisibility(View.GONE);
		    		linear_loading.setVisibility(View.GONE);
		            if (mHomeWorkData != null) {
		                if (mHomeWorkData.size() == 0) {
		                	if(isFirstLoding){
		                        mAdapter.setDatasource(mHomeWorkData);
		                        linear_noData.setVisibility(View.VISIBLE);
		                	}else{
		                		Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
		                	}
		                    
		                } else {
		                	isFirstLoding = false;
		                    Homework data = mHomeWorkData.get(mHomeWorkData.size() - 1);
		                    mLastPostID=data.getInfoid() ;
		                    if (PageIndex.equals("1")) {
		                        mAdapter.setDatasource(mHomeWorkData);
		                    } else {
		                        mAdapter.appendDatasource(mHomeWorkData);
		                    }
		                }
		            }
		        } else {
		        	// On failure, the error panel (tap to retry) replaces the list only when no
		        	// rows have been loaded; the error dialog is shown in either case.
		        	if(isFirstLoding){
		        		 linear_noData.setVisibility(View.GONE);
		                 linear_erro.setVisibility(View.VISIBLE);
		         		linear_loading.setVisibility(View.GONE);
		        	}
		           
		            showError(errorinfo);
		        }
		        // Ends the pull-to-refresh animation whichever branch ran above.
		        if (this!=null&&mListview!=null) {
		        	mListview.onRefreshComplete();
				}
		       
			
		}
		
		void showError(String message) {
			DialogUtils.showEnsure(this, message, null);
		}
}
