/*
 * Shows a web page for a class picked from a spinner. Startup runs GetClassAsync, and its callback
 * fills the spinner adapter. The spinner's selection listener signs a URL for the chosen class
 * with Downloader.webUrlSign and loads it. MyWebViewClient keeps every navigation inside the same
 * web view through main and records load errors in mIs_WebView. When a page finishes, it swaps
 * between the web view and the error layout, and tapping that layout reloads the URL held in mUrl.
 */
package com.cyvenor.teacher.ui.school;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.SpinnerClassAdapter;
import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.task.GetClassAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.me.teacher.classs.TeacherClassManagementActivitynow;
import com.cyvenor.teacher.ui.me.user.UserAddClassActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CurriculumScheduleActivity extends FragmentActivity implements
		View.OnClickListener,GetClassAsync.OnGetClassSubListener {

	private SpinnerClassAdapter mClassAdapter;
	ProgressWebView mWebView;
	public static final int FLAG_RECHARGE = 0;
	public static final int FLAG_HELP = 1;
	public static final int FLAG_FUNCTION = 2;
	public static final int FLAG_TX_LOGIN = 3;
	/**
	 * Marker searched for in a finished page's URL; the text after it is taken as the token.
	 */
	private static final String TOKEN_INDEX = "&token=";
	/**
	 * Compared with FLAG_TX_LOGIN before any token handling. As an int field it starts at 0, which
	 * equals FLAG_RECHARGE.
	 */
	private int mFlag;
	private final String mPageName = "CurriculumScheduleActivity";
	private TextView mTitle_text;
	LinearLayout mWebView_error_layout;
	/**
	 * The last URL requested, either the signed class URL or a link followed inside the page; the
	 * error layout's retry reloads it.
	 */
	private String mUrl;

	private boolean isFirstLoding = true;

	private Spinner spinner_class;
	private List<ClassData> mMyClass = new ArrayList<ClassData>();
	private String classId = "";
	private String mLastPostID;
	/**
	 * Reset to true by each loadUrl and cleared by onReceivedError. onPageFinished reads it to
	 * choose between the web view and the error layout.
	 */
	boolean mIs_WebView = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_curriculum_schedule);
		MasterApplication.getInstance().addActivity(this);
	

		initView();

	}

	public void onResume() {

		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);
	}

	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void initView() {

		mTitle_text = (TextView) this.findViewById(R.id.title_text);
		mTitle_text.setText(R.string.school_curriculumschedule_title);
		findViewById(R.id.back_iamge).setOnClickListener(this);
		mWebView = (ProgressWebView) findViewById(R.id.webview);
		mWebView_error_layout = (LinearLayout) findViewById(R.id.erroInfo);
		mWebView_error_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The web view is restored before reloading, so a successful finish leaves it
				// showing.
				mWebView_error_layout.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				loadUrl(mUrl);
			}
		});
		spinner_class = (Spinner) findViewById(R.id.spinner_class);

		mClassAdapter = new SpinnerClassAdapter(this, getSupportFragmentManager());
		spinner_class.setAdapter(mClassAdapter);


		spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.e("schedule----", "mClassAdapter.getCount()"+ mClassAdapter.getCount());
				// The selected class id is the only input to the URL signature below.
				classId = mClassAdapter.getItem(position).getClassid();
				LogUtil.e("schedule----", "classId"+classId);

				// If signing throws, mUrl keeps its previous value (null before the first
				// success), and loadWebView still loads it.
				try {
					mUrl = Downloader.webUrlSign(classId);
					
					LogUtil.e("schedule----------", "加密网址"+Downloader.webUrlSign(classId));
				} catch (Exception e) {
					e.printStackTrace();
				}

				loadWebView();
				parent.setVisibility(View.VISIBLE);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				LogUtil.e("schedule---onNothingSelected--------", "classId"+classId);
				parent.setVisibility(View.VISIBLE);
			}

		});
		search();
	}

	public void search() {
		
			GetClassAsync task = new GetClassAsync(getSupportFragmentManager(),
					this, this);
			task.execute(UnitUtils.getUserId(this),UnitUtils
					.getisTeacheroruser(this), "1", "1000000000", "1");
		

	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_iamge:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onGetClassSubComplete(int result, String errorinfo,
			ArrayList<ClassData> mClassData, String PageIndex) {

		if (result == 0) {
			
			if (mClassData != null) {

				// The adapter gets the list even when it is empty, so an empty reply clears the
				// spinner.
				mMyClass = mClassData;
				mClassAdapter.setDatasource(mMyClass);
				if (mClassData.size() == 0) {
					// No classes on the first reply: a role-based dialog leads to
					// TeacherClassManagementActivitynow for "1" or to UserAddClassActivity for
					// "2", and it finishes this screen.
					if (isFirstLoding == true) {

						if (UnitUtils.getisTeacheroruser(this).equals("1")) {
							DialogUtils.showEnsure(CurriculumScheduleActivity.this,
									getResources().getString(R.string.erro_teacher_noclass),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													CurriculumScheduleActivity.this,
													TeacherClassManagementActivitynow.class);
											startActivity(intent);
											CurriculumScheduleActivity.this.finish();
										}
									});

						} else if (UnitUtils.getisTeacheroruser(this).equals("2")) {

							DialogUtils.showEnsure(CurriculumScheduleActivity.this,
									getResources().getString( R.string.erro_user_noclass),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													CurriculumScheduleActivity.this,
													UserAddClassActivity.class);
											startActivity(intent);
											CurriculumScheduleActivity.this.finish();
										}
									});

						}

					} else {
						Toast.makeText(CurriculumScheduleActivity.this,
								"没有更多数据了!", Toast.LENGTH_SHORT).show();
					}

				} else {
					// Keeps the last class id. Setting isFirstLoding to false makes a later empty
					// reply show only a toast.
					isFirstLoding = false;
					ClassData data = mClassData.get(mClassData.size() - 1);

					mLastPostID = data.getClassid();

				}

			}

		} else {

			showError(errorinfo);
		}
	
	}

	void showError(String errorMessage) {
		DialogUtils.showEnsure(this, errorMessage, null);
	}

	public void loadWebView() {

		// Settings and a new MyWebViewClient are applied on every class selection, and each new
		// client replaces the previous one.
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setBuiltInZoomControls(true);
		loadUrl(mUrl);
		mWebView.setWebViewClient(new MyWebViewClient());
	}

	void loadUrl(String url) {
		mIs_WebView = true;
		mWebView.loadUrl(url);
	}

	private void doTxLogin(String url) {
		if (mFlag == FLAG_TX_LOGIN) {

			// Reached only after url.contains(TOKEN_INDEX), so index is not -1; a URL ending in
			// &token=abc yields abc. An empty token sets RESULT_CANCELED and any other sets
			// RESULT_OK; both finish the activity.
			int index = url.indexOf(TOKEN_INDEX);
			
			String token = url.substring(index + TOKEN_INDEX.length());
			if (MyTextUtils.isNullorEmpty(token)) {
				setResult(RESULT_CANCELED);
				finish();
			} else {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			LogUtil.e("webview----url--", url);
			main(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mFlag == FLAG_TX_LOGIN) {

				if (url.contains(TOKEN_INDEX))
					doTxLogin(url);
			}
			// A load that reported an error swaps in the error layout; otherwise the web view is
			// shown.
			if(mIs_WebView ){
				mWebView_error_layout.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
			}else{
				mWebView_error_layout.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Only flags the failure; the view swap happens later in onPageFinished.
			mIs_WebView = false;
		}

	}

	/**
	 * Records the URL before loading, so the error layout's retry targets the page that failed.
	 */
	public void main(String url) {

		mUrl = url;
		loadUrl(mUrl);
	}
}
