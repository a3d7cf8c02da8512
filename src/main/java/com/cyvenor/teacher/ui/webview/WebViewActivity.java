/*
 * Hosts a general-purpose WebView screen. The static getIntent overloads pack the url, title, type
 * and an optional share image id, which initView reads into fields before initConfig sets up the
 * title, the WebView settings and the first load. Every link the page follows is intercepted and
 * routed through main() and loadUrl(), so mUrl always holds the last page requested, and both the
 * retry tap and the share button reuse it. The mIs_WebView flag is reset on each load and cleared
 * by onReceivedError, and onPageFinished uses it to decide whether the page or the error layout is
 * shown. Type 1 adds a share button to the header.
 */
package com.cyvenor.teacher.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.view.SharePopupHelper2;
import com.cyvenor.teacher.widget.ProgressWebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class WebViewActivity extends FragmentActivity{
	
	
	String title;
	private final String mPageName = "WebViewActivity";
	public static final int FLAG_RECHARGE = 0;
	public static final int FLAG_HELP = 1;
	public static final int FLAG_FUNCTION = 2;
	public static final int FLAG_TX_LOGIN = 3;
	private static final String TOKEN_INDEX = "&token=";
	private int mFlag;
	private String mUrl;

	TextView mHeaderView;
	ProgressWebView mWebView;
	LinearLayout mWebView_error_layout;
	public static final int _type0 = 0;
	public static final int _type1 = 1;
	int mType = 0;
	private Intent mIntent;
	private SharePopupHelper2 mShareHelper;
	RelativeLayout mParentRelativeLayout;
	String mShare_logo = "";
	String mShare_image_url = "";
	public UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * Stays true until onReceivedError fires for the current load; loadUrl sets it back to true
	 * before each request, so one failure does not hide later successful pages.
	 */
	boolean mIs_WebView = true;

	
	public static Intent getIntent(Context mContext,String url,String title,int type) {
		Intent mIntent = new Intent(mContext, WebViewActivity.class);
		mIntent.putExtra("url", url);
		mIntent.putExtra("title", title);
		mIntent.putExtra("type", type);	
		return mIntent;
	}
	
	/**
	 * Same as the four-argument overload, plus a file id that setRightClick appends to the share
	 * image URL; without it the extra is absent and the default app icon link is used.
	 */
	public static Intent getIntent(Context mContext,String url,String title,int type,String logo_share) {
		Intent mIntent = new Intent(mContext, WebViewActivity.class);
		mIntent.putExtra("url", url);
		mIntent.putExtra("title", title);
		mIntent.putExtra("type", type);	
		mIntent.putExtra("logo_share_image", logo_share);	
		return mIntent;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		MasterApplication.getInstance().addActivity(this);
		initView();
		initConfig();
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

	private void initView() {
		title = getIntent().getStringExtra("title");
		mUrl = getIntent().getStringExtra("url");
		mType = getIntent().getIntExtra("type", _type0);
		mShare_image_url = getIntent().getStringExtra("logo_share_image");
		mParentRelativeLayout = (RelativeLayout) findViewById(R.id.main);
		mHeaderView = (TextView) findViewById(R.id.title_text);
		mWebView = (ProgressWebView) findViewById(R.id.webview);
		mWebView_error_layout = (LinearLayout) findViewById(R.id.erroInfo);
		mWebView_error_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWebView_error_layout.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				// Retries mUrl, which after link clicks is the last URL followed rather than the
				// one the screen was opened with.
				loadUrl();
			}
		});
		findViewById(R.id.back_iamge).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only types 0 and 1 are handled; any other value leaves the right text view as the layout
		// defines it, with no click listener.
		switch (mType) {
		case _type0:
			findViewById(R.id.right_text).setVisibility(View.GONE);
			break;
		case _type1:
			setRightClick();
			break;
		}
	}

	private void setRightClick() {
		TextView _right_text = (TextView) findViewById(R.id.right_text);
		_right_text.setText("分享");
		_right_text.setVisibility(View.VISIBLE);
		_right_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sharing is skipped when there is no URL; otherwise a new popup helper is built
				// on each tap, pointing at the current mUrl.
				if (!MyTextUtils.isNullorEmpty(mUrl)) {
					mShareHelper = new SharePopupHelper2(WebViewActivity.this,mParentRelativeLayout,1);
					mShareHelper.setController(mController);
					StringBuilder content = new StringBuilder("师云");
					if (MyTextUtils.isNullorEmpty(mShare_image_url)) {
						mShareHelper.setSpecialController(mController,content.toString(), "http://files.example/Logo/app_icon.png",R.drawable.app_icon, content.toString(),
						R.drawable.app_icon, mUrl,"师云Android客户端");
					}else {
						mShareHelper.setSpecialController(mController,content.toString(), "http://files.example/images.aspx?fileid="+mShare_image_url,R.drawable.app_icon, content.toString(),
								R.drawable.app_icon, mUrl,"师云Android客户端");
					}
					mShareHelper.showPopup();
				}
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initConfig() {
		// With no title in the intent, the header follows the title reported by each loaded page;
		// an explicit title stays fixed.
		if (MyTextUtils.isNullorEmpty(title)) {
			mWebView.setWebChromeClient(new WebChromeClient() {
				
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					mHeaderView.setText(title);
				}
				
			});
		}else {
			mHeaderView.setText(title);
		}
		

		mIntent = getIntent();
		if (mIntent == null) {
			finish();
		}

		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mWebSettings.setAllowFileAccessFromFileURLs(false);
			mWebSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		mWebSettings.setJavaScriptEnabled(true);//启用JavaScript
		mWebSettings.setUseWideViewPort(false);
		mWebSettings.setSupportZoom(true);//支持缩放
		mWebSettings.setBuiltInZoomControls(true);//显示默认缩放按钮

		loadUrl();

		mWebView.setWebViewClient(new MyWebViewClient());
	}

	public class MyWebViewClient extends WebViewClient {

		/**
		 * Returning true stops the WebView's own navigation; main() then loads the same URL
		 * itself, so mUrl and the error flag are updated for every followed link.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.e("webview----url--",url);
			main(url);
			return true;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mFlag == FLAG_TX_LOGIN && url.contains(TOKEN_INDEX)) {
				doTxLogin(url);
			}
			//显示错误信息
			if (mIs_WebView) {
				// Example: a load that hits onReceivedError leaves mIs_WebView false, so when
				// onPageFinished follows, the WebView is hidden and the tappable error layout is
				// shown.
				mWebView_error_layout.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
			}else {
				mWebView_error_layout.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
			}
			
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			mIs_WebView = false;
		}
		
	}

	
	private void doTxLogin(String url) {
		if (mFlag == FLAG_TX_LOGIN) {
			//含有token则表示有设备登录
			int index = url.indexOf(TOKEN_INDEX);
			// Takes everything after the first "&token=": for "...?a=1&token=abc" the token is
			// "abc" and the result code is -1, while an empty remainder such as "...&token=" gives
			// result 0. Either way the activity closes.
			String token = url.substring(index + TOKEN_INDEX.length());
			if (MyTextUtils.isNullorEmpty(token)) {
				setResult(0);
				finish();
			} else {
				setResult(-1);
				finish();
			}
		}
	}
	
	//为android添加退格键功能
	public void onBackPressed() 
	{
	    // Back walks the WebView history first and only closes the screen once there is nothing
	    // left to go back to.
	    if(mWebView.canGoBack())
	    {
	        // 返回上一页面
	    	mWebView.goBack();
	    }
	    else
	    { 
	     WebViewActivity.super.onBackPressed();
	    }
	}

	protected void onDestroy() {
		super.onDestroy();
	}
	
	void loadUrl() {
		//重新赋值
		mIs_WebView = true;
		// The flag is reset before the load starts, so an error callback from this request can
		// still clear it before onPageFinished reads it.
		mWebView.loadUrl(mUrl);
	}
	
	public void main(String url) {
		mUrl = url;
		loadUrl();
	}
}
