/*
 * Lists join requests from teachers and students for the current user's classes and lets the user
 * approve or reject each one. GetTeacherStuApplayForListAsync loads pages into
 * TeacherApplayForListAdapter. onGetTeacherStuApplayForListComplete handles replies like the
 * notice list does: it replaces rows on page "1", appends them otherwise, and toggles the error,
 * no-data and loading panels. A row action reaches OnTypeOnClickComplete, which opens
 * AuditUserDialog; the dialog's answer is sent by a teacher or a student accept task depending on
 * the row type, and each success reloads from the first page. A posted EventBus event of type 5
 * also reloads the list; registration happens in onCreate and unregistration in onDestroy.
 */
package com.cyvenor.teacher.ui.school;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvenor.teacher.adapter.TeacherApplayForListAdapter;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.model.TeacherApplayForData;
import com.cyvenor.teacher.task.AcceptStudentAndClassAssociateAsync;
import com.cyvenor.teacher.task.AcceptStudentAndClassAssociateAsync.OnAcceptStudentAndClassAssociateAsyncListener;
import com.cyvenor.teacher.task.AcceptTeacherAndClassAssociateAsync;
import com.cyvenor.teacher.task.AcceptTeacherAndClassAssociateAsync.OnAcceptTeacherAndClassAssociateAsyncListener;
import com.cyvenor.teacher.task.GetTeacherStuApplayForListAsync;
import com.cyvenor.teacher.task.GetTeacherStuApplayForListAsync.OnGetTeacherStuApplayForListListener;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.OnTypeOnClickListener;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.view.AuditUserDialog;
import com.cyvenor.teacher.view.AuditUserDialog.OnAuditUserDialogListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TeacherApplayForActivity extends FragmentActivity implements
		OnClickListener, OnGetTeacherStuApplayForListListener,
		OnRefreshListener2<ListView>, OnTypeOnClickListener,
		OnAuditUserDialogListener,OnAcceptStudentAndClassAssociateAsyncListener,OnAcceptTeacherAndClassAssociateAsyncListener {
	private final String mPageName = "TeacherApplayForActivity";
	ImageView _imageview = null;
	PullToRefreshListView mListview;
	TeacherApplayForListAdapter mAdapter;
	private LinearLayout linear_erro;
	private LinearLayout linear_noData;
	private LinearLayout linear_loading;
	private boolean isFirstLoding = true;// 是否第一次加载数据
	private String mLastPostID;
	String mPageSize = "20";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_applay_for_layout);
		MasterApplication.getInstance().addActivity(this);
		// A failing registration is swallowed so the screen still builds; onDestroy still calls
		// unregister.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
	/**
	 * EventBus calls this on the main thread for posted MyEvent objects; only type 5 is acted on,
	 * by reloading page one.
	 */
	public void onEventMainThread(MyEvent event) {
		LogUtil.e("刷新、、、、、、、、、、、、、、、、、", event.getType() + "");
		switch (event.getType()) {
		case 5:
			refresh(true);
			break;
		}
	}

	private void initView() {

		((TextView) findViewById(R.id.title_text)).setText("我的审批");
		findViewById(R.id.back_iamge).setOnClickListener(this);

		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh(true);
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);

		// This activity is passed as the row callback, so row taps come back to
		// OnTypeOnClickComplete.
		mAdapter = new TeacherApplayForListAdapter(this,
				getSupportFragmentManager(), this);
		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		mListview.setMode(Mode.BOTH);
		mListview.setOnRefreshListener(this);
		mListview.setAdapter(mAdapter);
		refresh(true);
	}

	private void refresh(boolean isRefresh) {
		if (isRefresh) {
			isFirstLoding = true;
			mLastPostID = "0";
		}

		// The argument order here is user id, page, page size, which differs from the notice list
		// task.
		new GetTeacherStuApplayForListAsync(getSupportFragmentManager(), this,
				this).execute(UnitUtils.getUserId(this), "1", mPageSize);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData())
			refresh(true);
		else
			refreshView.onRefreshComplete();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			// A null mLastPostID means no reload has set it yet, so a full reload runs instead of
			// paging.
			if (mLastPostID == null) {
				refresh(true);
			} else {
				// The page number comes from the rows shown, assuming 20 per page to match
				// mPageSize: 20 rows gives page 2, and 45 rows gives 45 / 20 + 2 = 4.
				int count = mAdapter.getCount();
				int fetchindex = 1;
				if (count % 20 == 0)
					fetchindex = (count / 20) + 1;
				else
					fetchindex = (count / 20) + 2;
				new GetTeacherStuApplayForListAsync(getSupportFragmentManager(),
						this, this).execute(UnitUtils.getUserId(this),
						fetchindex + "", mPageSize);
			}
		} else {
			refreshView.onRefreshComplete();
		}

	}

	/**
	 * Any visible status panel makes both pull handlers just end the refresh animation.
	 */
	public boolean isGetData() {
		if (linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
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
	public void onGetTeacherStuApplayForListComplete(int result,
			String errorinfo, ArrayList<TeacherApplayForData> data,
			String PageIndex) {
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);

			// A null list leaves the rows unchanged; an empty first page clears them and shows the
			// no-data panel, while an empty later page only shows a toast.
			if (data != null) {
				if (data.size() == 0) {
					if (isFirstLoding) {
						mAdapter.setDatasource(data);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
					}
				} else {
					isFirstLoding = false;
					TeacherApplayForData _data = data.get(data.size() - 1);
					// Records the class id of the last row received; refresh(true) resets it to
					// "0".
					mLastPostID = _data.getClassid();

					if (PageIndex.equals("1"))
						mAdapter.setDatasource(data);
					else
						mAdapter.appendDatasource(data);
				}
			}
		} else {
			// Only a failed first load replaces the list with the error panel; otherwise the rows
			// stay and only the dialog appears.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}
		if (this == null || mListview == null)
			return;
		mListview.onRefreshComplete();

	}

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}

	@Override
	public void OnTypeOnClickComplete(int type, Object ob) {
		switch (type) {
		// Type 1 opens the audit dialog for the tapped row object; other types are ignored.
		case 1:
			AuditUserDialog mChooseTeacheroruserDialog = new AuditUserDialog(
					getSupportFragmentManager(), this, this, ob, 4);
			mChooseTeacheroruserDialog.setCancelable(true);
			mChooseTeacheroruserDialog.show();
			break;
		}

	}

	@Override
	public void OnAuditUserDialogComplete(int result, Object ob) {
		// The object handed through the dialog must be the row's TeacherApplayForData, or the cast
		// throws.
		TeacherApplayForData data=(TeacherApplayForData) ob;
		// Type "1" rows go to the teacher task and type "2" rows to the student task; dialog
		// result 0 sends status "1", result 1 sends "3", and any other row type or result sends
		// nothing.
		if(data.getType().equals("1"))
		{
			switch (result) {
			case 0:
				new AcceptTeacherAndClassAssociateAsync(
						getSupportFragmentManager(), this, this).execute(
						data.getUserid(), data.getClassid(), "1");
				break;
			case 1:
				new AcceptTeacherAndClassAssociateAsync(
						getSupportFragmentManager(), this, this).execute(
						data.getUserid(), data.getClassid(), "3");
				break;
			}
		}else if(data.getType().equals("2"))
		{
			switch (result) {
			case 0:
			new AcceptStudentAndClassAssociateAsync(
					getSupportFragmentManager(), this, this).execute(data.getUserid(),
					data.getClassid(), "1");
			break;
			case 1:
				new AcceptStudentAndClassAssociateAsync(
						getSupportFragmentManager(), this, this).execute(data.getUserid(),
						data.getClassid(), "3");
			break;
			}
		}
	
	}

	@Override
	public void onAcceptStudentAndClassAssociateComplete(int result,
			String errorinfo) {
		// A successful student decision reloads from page one; a failure only shows the error
		// text.
		if (result == 0) {
			refresh(true);
		} else {
			showError(errorinfo);
		}
		
	}

	@Override
	public void onAcceptTeacherAndClassAssociateComplete(int result,
			String errorinfo) {
		// Teacher decisions are handled the same way as student ones: reload on success, error
		// dialog otherwise.
		if (result == 0) {
			refresh(true);
		} else {
			showError(errorinfo);
		}
		
	}
}
