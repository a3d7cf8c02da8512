package com.cyvenor.teacher.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Share panel for a web page (WebViewActivity): WeChat friends, WeChat moments, QQ, or copy the
 * link. WeChat moments gets its own text and picture (setSpecialController); the share goes
 * through the Umeng share service.
 */
public class SharePopupHelper2 implements View.OnClickListener {

	private Activity mActivity;
	private View mParent;
	private UMSocialService mController;
	private PopupWindow mPopupWindow;

	private String mContent;
	private String mImageUrl;
	private int mImageResId;
	private String mCircleContent;
	private int mCircleImageResId;
	private String mTargetUrl;

	/**
	 * @param parent the screen's root view, the panel shows at its bottom
	 * @param type what is shared: 0 the app, 1 a web page; the panel is the same for both
	 */
	public SharePopupHelper2(Activity activity, View parent, int type) {
		mActivity = activity;
		mParent = parent;
	}

	/** The share service. */
	public void setController(UMSocialService controller) {
		mController = controller;
	}

	/**
	 * The share service and the content per platform.
	 *
	 * @param content text for WeChat friends and QQ
	 * @param imageUrl picture for WeChat friends and QQ
	 * @param imageResId picture used when imageUrl is empty
	 * @param circleContent text for WeChat moments
	 * @param circleImageResId picture for WeChat moments
	 * @param targetUrl the link the share opens
	 * @param title the shared item's title
	 */
	public void setSpecialController(UMSocialService controller, String content, String imageUrl, int imageResId,
			String circleContent, int circleImageResId, String targetUrl, String title) {
		mController = controller;
		mContent = content;
		mImageUrl = imageUrl;
		mImageResId = imageResId;
		mCircleContent = circleContent;
		mCircleImageResId = circleImageResId;
		mTargetUrl = targetUrl;
		mController.setTargetUrl(targetUrl);
		mController.setShareTitle(title);
	}

	/** Shows the panel at the bottom of the screen. */
	public void showPopup() {
		if (mPopupWindow == null) {
			final View view = LayoutInflater.from(mActivity).inflate(R.layout.share_popup, null);
			view.findViewById(R.id.share_weixin).setOnClickListener(this);
			view.findViewById(R.id.share_weixin_circle).setOnClickListener(this);
			view.findViewById(R.id.share_qq).setOnClickListener(this);
			view.findViewById(R.id.share_copy_link).setOnClickListener(this);
			view.findViewById(R.id.share_cancel).setOnClickListener(this);
			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
			// A tap above the panel closes it.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP
							&& event.getY() < view.findViewById(R.id.share_pop_layout).getTop()) {
						mPopupWindow.dismiss();
					}
					return true;
				}
			});
		}
		mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
	}

	/** Puts the platform's text and picture on the share service and shares. */
	private void share(SHARE_MEDIA platform) {
		if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
			mController.setShareContent(mCircleContent);
			mController.setShareImage(null, mCircleImageResId);
		} else {
			mController.setShareContent(mContent);
			mController.setShareImage(mImageUrl, mImageResId);
		}
		mController.postShare(mActivity, platform);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_weixin:
			share(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.share_weixin_circle:
			share(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.share_qq:
			share(SHARE_MEDIA.QQ);
			break;
		case R.id.share_copy_link:
			ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("link", mTargetUrl));
			Toast.makeText(mActivity, "链接已复制", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		mPopupWindow.dismiss();
	}
}
