/*
 * Shows one question, chosen by the "proid" extra, as a header above a pull-to-refresh list of its
 * answers, and lets the user mark a best answer. Loading is chained: search shows a progress
 * dialog and fetches the question detail. onGetQuestionDetailSubComplete stores it in userAskData,
 * rebuilds the header and only then asks for answer page 1, whose reply fills the adapter, copies
 * the question's finished and overdue flags into it and dismisses the dialog. Marking a best
 * answer runs from the adapter callback through a confirmation dialog and SetAskGoodAsync, with
 * the chosen row held in the position field until the reply. A visible error, loading or no-data
 * panel blocks both pull gestures.
 */
package com.cyvenor.teacher.ui.school.ask;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.adapter.UserAnswerAdapter;
import com.cyvenor.teacher.adapter.UserAnswerAdapter.OnSetAskGoodListener;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.model.AnserData;
import com.cyvenor.teacher.model.UserAskData;
import com.cyvenor.teacher.popupwindow.PopupWindow_Image_Scan;
import com.cyvenor.teacher.task.AnswerAskAsync.OnAnswerAskSubListener;
import com.cyvenor.teacher.task.GetAskAnswerListAsync;
import com.cyvenor.teacher.task.GetAskAnswerListAsync.OnGetAskAnswerListSubListener;
import com.cyvenor.teacher.task.GetQuestionDetailAsync;
import com.cyvenor.teacher.task.GetQuestionDetailAsync.OnGetQuestionDetailSubListener;
import com.cyvenor.teacher.task.SetAskGoodAsync;
import com.cyvenor.teacher.task.SetAskGoodAsync.OnSetAskGoodSubListener;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;
import com.cyvenor.teacher.widget.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserQuestionDetailActivity extends FragmentActivity implements
		OnClickListener, OnRefreshListener2<ListView>,
		OnGetAskAnswerListSubListener, OnAnswerAskSubListener,
		OnSetAskGoodListener, OnSetAskGoodSubListener,
		OnGetQuestionDetailSubListener {
	PullToRefreshListView mListview;
	UserAnswerAdapter mAdapter;
	private LinearLayout linear_erro;
	private LinearLayout linear_loading;
	private LinearLayout linear_noData;
	private String mLastPostID;
	LinearLayout layout_ask;
	private boolean isFirstLoding = true;
	private final String mPageName = "TeacherAskListActivity";
	String mPageSize = "20";
	/**
	 * Question from the latest detail reply; the answer reply and the best-answer confirmation
	 * read and change its pay state, and the answer reply reads its overdue flag.
	 */
	UserAskData userAskData = null;
	private List<String> list_file_id = new ArrayList<String>();
	ProgressDialog mDialog = null;
	/**
	 * Kept so that a repeated detail load can remove the old header before adding the new one.
	 */
	private View mHeadView = null;

	public UserQuestionDetailActivity() {
	}

	/**
	 * Callers must supply the proid; the detail, answer and best-answer requests here read it back
	 * from this extra.
	 */
	public static Intent getIntent(Context mContext, String proid) {
		Intent mIntent = new Intent(mContext, UserQuestionDetailActivity.class);
		mIntent.putExtra("proid", proid);
		return mIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ask_question_detail_user);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the analytics page and session opened in onResume; the page name must match the
		// one used there.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	public void init() {
		// Created once and reused: each search shows it, and it is dismissed when the chain ends
		// or fails.
		mDialog = ProgressDialog.makeDialog("正在获取数据...");
		((TextView) findViewById(R.id.title_text)).setText("问题详情");
		findViewById(R.id.back_iamge).setOnClickListener(this);

		layout_ask = (LinearLayout) findViewById(R.id.layout_ask);
		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				search(true);
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);

		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		mListview.setMode(Mode.BOTH);
		// 添加上拉下拉的监听事件
		mListview.setOnRefreshListener(this);
		// The activity is passed as the best-answer listener, so adapter events arrive in
		// onSetAskGoodComplete.
		mAdapter = new UserAnswerAdapter(getSupportFragmentManager(), this,
				this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are the pull-to-refresh header and the question header, so
				// answers start at position 2 and map to adapter index position - 2.
				if (position > 1) {
					AnserData item = (AnserData) mAdapter
							.getItem(position - 2);
				}
			}
		});
		// Starts the detail-then-answers chain as soon as the views exist.
		search(true);

	}

	private View getheadView(final UserAskData mUserAskData) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_question_detail_head, null);
		DisplayImageOptions options = UnitUtils.imageSet(R.drawable.user_img,
				R.drawable.user_img, R.drawable.user_img);
		DisplayImageOptions optionsImage = UnitUtils.imageSet(
				R.drawable.ask_image_bg, R.drawable.ask_image_bg,
				R.drawable.ask_image_bg);
		CircleImageView user_image = (CircleImageView) view
				.findViewById(R.id.user_image);
		ImageLoader.getInstance().displayImage(
				"http://files.example/" + mUserAskData.getLogo(), user_image,
				options);
		TextView user_name_text = (TextView) view
				.findViewById(R.id.user_name_text);
		TextView text_title = (TextView) view.findViewById(R.id.text_title);
		TextView text_content = (TextView) view.findViewById(R.id.text_content);
		// A short name shows only when logotype is "0": the last two characters of the username,
		// so "abcd" shows "cd"; shorter names show whole, and other logotypes leave it blank.
		if (!MyTextUtils.isNullorEmpty(mUserAskData.getLogotype())
				&& mUserAskData.getLogotype().equals("0")) {
			if (!MyTextUtils.isNullorEmpty(mUserAskData.getUsername())
					&& mUserAskData.getUsername().length() >= 2) {
				user_name_text.setText(mUserAskData.getUsername().substring(
						mUserAskData.getUsername().length() - 2));
			} else {
				user_name_text.setText(mUserAskData.getUsername());
			}
		} else {
			user_name_text.setText("");
		}
		TextView text_name = (TextView) view.findViewById(R.id.text_name);
		if (!MyTextUtils.isNullorEmpty(mUserAskData.getUsername())) {
			text_name.setText(mUserAskData.getUsername());
		}
		TextView text_price = (TextView) view.findViewById(R.id.text_price);
		// The price gets its currency suffix only when present; otherwise the layout's own text
		// stays.
		if (!MyTextUtils.isNullorEmpty(mUserAskData.getPrice())) {
			text_price.setText(mUserAskData.getPrice() + "云豆");
		}
		if (!MyTextUtils.isNullorEmpty(mUserAskData.getTitle())) {
			text_title.setText(mUserAskData.getTitle());
		}

		if (!MyTextUtils.isNullorEmpty(mUserAskData.getScontent())) {
			text_content.setVisibility(View.VISIBLE);
			text_content.setText(mUserAskData.getScontent());
		} else {
			text_content.setVisibility(View.GONE);
		}
		LinearLayout ll_tags = (LinearLayout) view.findViewById(R.id.ll_tags);
		// Cleared first so that the tags come only from this question.
		ll_tags.removeAllViews();
		// The grade and course names each add one styled tag, in that order; a missing name adds
		// nothing.
		if (!MyTextUtils.isNullorEmpty(mUserAskData.getGradername())) {
			TextView mtext = new TextView(this);
			mtext.setText(mUserAskData.getGradername());
			mtext.setTextSize(14);
			mtext.setTextColor(this.getResources().getColor(
					R.color.ask_item_label));
			mtext.setPadding(4, 0, 4, 0);
			ll_tags.addView(mtext);
		}
		if (!MyTextUtils.isNullorEmpty(mUserAskData.getCoursename())) {
			TextView mtext = new TextView(this);
			mtext.setText(mUserAskData.getCoursename());
			mtext.setTextSize(14);
			mtext.setTextColor(this.getResources().getColor(
					R.color.ask_item_label));
			mtext.setPadding(4, 0, 4, 0);
			ll_tags.addView(mtext);
		}
		TextView text_time = (TextView) view.findViewById(R.id.text_time);
		// Only texts longer than 10 characters are used, cut to their first 10; a 19-character
		// value keeps characters 0 to 9, and shorter values leave the field unset.
		if (!MyTextUtils.isNullorEmpty(mUserAskData.getJointime())
				&& mUserAskData.getJointime().length() > 10) {
			text_time.setText(mUserAskData.getJointime().substring(0, 10));
		}
		TextView tv_answers_number = (TextView) view
				.findViewById(R.id.tv_answers_number);
		if (!MyTextUtils.isNullorEmpty(mUserAskData.getAnswercount())) {
			tv_answers_number.setText(mUserAskData.getAnswercount());
		}
		ImageView image_question = (ImageView) view
				.findViewById(R.id.image_question);
		// Tapping opens an image viewer holding a one-item list, placed under the root view and
		// shifted down by the status bar height.
		image_question.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> imgUrl = new ArrayList<String>();
				imgUrl.add("http://files.example/images.aspx?fileid=" + mUserAskData.getPic());
				PopupWindow_Image_Scan mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(
						UserQuestionDetailActivity.this, imgUrl, 0, 1);
				mPopupWindow_Image_Scan
						.showAtLocation((View) 
								findViewById(R.id.main),
								Gravity.NO_GRAVITY,
								0,
								UnitUtils
										.getStatusBarHeight(UserQuestionDetailActivity.this));
			}
		});
		ImageLoader.getInstance().displayImage(
				"http://files.example/images.aspx?fileid=" + mUserAskData.getPic(),
				image_question, optionsImage);
		return view;
	}

	public void search(boolean isSearch) {
		// Shown on every search, including retries from the error panel.
		mDialog.show(getSupportFragmentManager(), "ProgressDialog");
		if (isSearch) {
			linear_noData.setVisibility(View.GONE);
			isFirstLoding = true;
			mLastPostID = "0";
		}
		// Fetches only the question detail; the answer list is requested from its reply, once
		// userAskData is set.
		new GetQuestionDetailAsync(getSupportFragmentManager(), this, this,
				false).execute(getIntent().getStringExtra("proid"),
				UnitUtils.getUserId(this));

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
	public void onGetAskAnswerListSubComplete(int result, String errorinfo,
			final ArrayList<AnserData> mHomeWorkData, String pageIndex) {
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mHomeWorkData != null) {
				// An empty first answer page clears the adapter but shows no panel, so pulls stay
				// possible; an empty later page only shows a toast.
				if (mHomeWorkData.size() == 0) {
					if (isFirstLoding) {
						mAdapter.setDatasource(mHomeWorkData);
					} else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					isFirstLoding = false;
					AnserData data = mHomeWorkData
							.get(mHomeWorkData.size() - 1);
					mLastPostID = data.getProid();
					// Page "1" replaces the answers (first load or pull-down); other pages are
					// appended.
					if (pageIndex.equals("1")) {
						mAdapter.setDatasource(mHomeWorkData);

					} else {
						mAdapter.appendDatasource(mHomeWorkData);

					}
					// Flags come from the question held in userAskData: pay state "2" marks it
					// finished and isgq "1" marks it overdue; they are refreshed only when the
					// reply holds answers.
					if (userAskData.getPaystate().equals("2")) {
						mAdapter.setIsFinish(true);
					} else {
						mAdapter.setIsFinish(false);
					}
					if (userAskData.getIsgq().equals("1")) {
						mAdapter.setIsGuoQi(true);
					} else {
						mAdapter.setIsGuoQi(false);
					}
				}
			}
		} else {
			// Once answers are shown, a failure keeps the list and only opens the error dialog.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);

		}
		if (this != null && mListview != null) {
			mListview.onRefreshComplete();
		}
		// On the successful detail path this is the only place that dismisses the dialog opened in
		// search.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			// Pull-down reloads answer page 1 for the same proid and leaves the header as it is.
			new GetAskAnswerListAsync(getSupportFragmentManager(), this, this,
					!mListview.isRefreshing()).execute(
					getIntent().getStringExtra("proid"), 1 + "", mPageSize,
					UnitUtils.getUserId(this));
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			int count = mAdapter.getCount();
			int pageIndex;
			// Same paging rule as the question list, 20 per page: 20 answers give page 2, while 25
			// give 25/20+2 = 3.
			if (count % 20 == 0) {
				pageIndex = count / 20 + 1;
			} else {
				pageIndex = count / 20 + 2;
			}

			new GetAskAnswerListAsync(getSupportFragmentManager(), this, this,
					!mListview.isRefreshing()).execute(
					getIntent().getStringExtra("proid"), pageIndex + "",
					mPageSize, UnitUtils.getUserId(this));
		} else {
			refreshView.onRefreshComplete();
		}
	}

	public boolean isGetData() {
		return linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onAnswerAskSubComplete(int result, String errorinfo,
			final ArrayList<AnserData> mAnserData) {
		if (result == 0) {
			if (mAnserData != null) {
				// Shows the server message and appends the returned answers only after the user
				// confirms the dialog.
				DialogUtils.showEnsure(this, errorinfo,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mAdapter.appendDatasource(mAnserData);
							}
						});
			}
		} else {
			showError(errorinfo);
		}
	}

	@Override
	public void onSetAskGoodSubComplete(int result, String errorinfo) {
		// Local state changes only when the user confirms: pay state becomes "2" so later answer
		// replies keep the finished flag, the adapter marks the row saved in position, and
		// MyEvent(9) is posted on the default EventBus.
		if (result == 0) {
			DialogUtils.showEnsure(this, errorinfo,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							userAskData.setPaystate("2");
							mAdapter.setIsFinish(true);
							mAdapter.setAskGood(position);
							EventBus.getDefault().post(
									new MyEvent(9));

						}
					});
		} else {
			showError(errorinfo);
		}

	}

	/**
	 * Adapter row of the pending best-answer request; -1 until onSetAskGoodComplete stores one,
	 * and read again in onSetAskGoodSubComplete.
	 */
	int position = -1;

	@Override
	public void onSetAskGoodComplete(int type, final AnserData homework,
			int position) {
		// Only type 1 starts the flow; other types are ignored.
		if (type == 1) {
			this.position = position;
			DialogUtils.show(this, "您确定要将此数据设置为最佳答案吗？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Sends the proid, the chosen answer's id and the user id; the reply
							// goes to onSetAskGoodSubComplete.
							new SetAskGoodAsync(getSupportFragmentManager(),
									UserQuestionDetailActivity.this,
									UserQuestionDetailActivity.this).execute(
									getIntent().getStringExtra("proid"),
									homework.getId(),
									UnitUtils
											.getUserId(UserQuestionDetailActivity.this));
						}
					}, null);
		}

	}

	@Override
	public void onGetQuestionDetailSubComplete(int result, String errorinfo,
			ArrayList<UserAskData> mHomeWorkData) {
		if (result == 0) {
			if (mHomeWorkData != null) {
				// With an empty detail nothing more is requested, so the dialog is dismissed here
				// and the no-data panel then blocks pulls.
				if (mHomeWorkData.size() == 0) {
					if (mDialog != null) {
						mDialog.dismiss();
					}
					linear_loading.setVisibility(View.GONE);
					linear_noData.setVisibility(View.VISIBLE);
				} else {
					// Only the first entry of the reply is used.
					userAskData = mHomeWorkData.get(0);
					// Each successful detail reply replaces any earlier question header view.
					if (mHeadView != null) {
						mListview.getRefreshableView().removeHeaderView(mHeadView);
					}
					mHeadView = getheadView(userAskData);
					mListview.getRefreshableView().addHeaderView(mHeadView);
					// The chained request for answer page 1 uses the proid from the reply, not
					// from the intent extra; its reply dismisses the progress dialog.
					new GetAskAnswerListAsync(getSupportFragmentManager(),
							UserQuestionDetailActivity.this, this, false)
							.execute(userAskData.getProid(), 1 + "", mPageSize,
									UnitUtils.getUserId(this));

				}
			}
		} else {
			if (mDialog != null) {
				mDialog.dismiss();
			}
			// The error panel appears only on a first load, and tapping it runs search again.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);

		}
	}
}
