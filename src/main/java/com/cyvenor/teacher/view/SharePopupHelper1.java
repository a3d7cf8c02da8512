/*
 * A bottom share panel over a dimmed full-screen popup. setController must be called first: it
 * sets the target link on the share service, and optionally the text, title and image. Each
 * platform button posts that content through the service, and copy link puts the stored link on
 * the clipboard. The popup is built on first show and reused, and every button click closes it.
 */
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
 * Share panel for the app itself (SettingActivity): WeChat friends, WeChat moments, QQ, or copy
 * the link. The content is set on the Umeng share service with setController and shared through
 * it. SharePopupHelper2 is this panel with content per platform.
 */
public class SharePopupHelper1 implements View.OnClickListener {

	private Activity mActivity;
	private View mParent;
	/**
	 * This is null until setController is called, so every share button depends on that call.
	 */
	UMSocialService mController;
	/**
	 * Kept here so copy link can use the same link that was given to the share service.
	 */
	String mTargetUrl;
	private PopupWindow mPopupWindow;

	/**
	 * @param parent the screen's root view, the panel shows at its bottom
	 * @param type what is shared: 0 the app, 1 a web page; the panel is the same for both
	 */
	public SharePopupHelper1(Activity activity, View parent, int type) {
		mActivity = activity;
		mParent = parent;
	}

	/** The share service, and the link the share opens. */
	public void setController(UMSocialService controller, String targetUrl) {
		mController = controller;
		mTargetUrl = targetUrl;
		// The link is set on the service here, so both setController overloads share it.
		mController.setTargetUrl(targetUrl);
	}

	/**
	 * The share service and the whole content: text, the picture (imageUrl, or imageResId when
	 * the URL is empty) and the link the share opens.
	 */
	public void setController(UMSocialService controller, String content, int imageResId, String targetUrl,
			String imageUrl) {
		// The link is set first, then the text, title and image are set on the same service.
		setController(controller, targetUrl);
		mController.setShareContent(content);
		// The text doubles as the share title.
		mController.setShareTitle(content);
		mController.setShareImage(imageUrl, imageResId);
	}

	/** Shows the panel at the bottom of the screen. */
	public void showPopup() {
		// The view and its listeners are built once and reused on later shows.
		if (mPopupWindow == null) {
			final View view = LayoutInflater.from(mActivity).inflate(R.layout.share_popup, null);
			view.findViewById(R.id.share_weixin).setOnClickListener(this);
			view.findViewById(R.id.share_weixin_circle).setOnClickListener(this);
			view.findViewById(R.id.share_qq).setOnClickListener(this);
			view.findViewById(R.id.share_copy_link).setOnClickListener(this);
			view.findViewById(R.id.share_cancel).setOnClickListener(this);
			// The popup fills the screen, so the translucent background dims everything above the
			// panel. Being focusable lets it take touches and the back key.
			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			// A translucent black background that dims the screen behind the panel.
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
			// A tap above the panel closes it.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touches on the buttons are handled by the buttons themselves. Only a release
					// above the panel's top edge dismisses the popup.
					if (event.getAction() == MotionEvent.ACTION_UP
							&& event.getY() < view.findViewById(R.id.share_pop_layout).getTop()) {
						mPopupWindow.dismiss();
					}
					// Returning true consumes every touch that reaches the root, so nothing passes
					// through to the screen behind.
					return true;
				}
			});
		}
		mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
	}

	/** Shares the content on the share service to the platform. */
	void share(SHARE_MEDIA platform) {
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
			// The link copied is the one set by setController. Nothing goes through the share
			// service here.
			clipboard.setPrimaryClip(ClipData.newPlainText("link", mTargetUrl));
			Toast.makeText(mActivity, "链接已复制", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		// Every click, including cancel and copy, closes the panel after its action.
		mPopupWindow.dismiss();
	}
}
