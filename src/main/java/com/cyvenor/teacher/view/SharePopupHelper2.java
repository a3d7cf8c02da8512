/*
 * Adds per-platform text and pictures to the share panel of SharePopupHelper1. A caller first
 * calls setSpecialController, which passes the service and link to the superclass, puts the title
 * on the service and keeps the text and pictures for each platform in fields. Each time the panel
 * shares to a platform, the share override writes that platform's text and picture onto the one
 * shared service and then hands over to the superclass.
 */
package com.cyvenor.teacher.view;

import android.app.Activity;
import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Share panel for a web page (WebViewActivity): the panel of SharePopupHelper1, but WeChat
 * moments gets its own text and picture (setSpecialController).
 */
public class SharePopupHelper2 extends SharePopupHelper1 {

	/**
	 * These values stay here rather than on the service because share() writes them onto the same
	 * service before every share, so the previous platform's values are always replaced.
	 */
	private String mContent;
	private String mImageUrl;
	private int mImageResId;
	private String mCircleContent;
	private int mCircleImageResId;

	/**
	 * @param parent the screen's root view, the panel shows at its bottom
	 * @param type what is shared: 0 the app, 1 a web page; the panel is the same for both
	 */
	public SharePopupHelper2(Activity activity, View parent, int type) {
		super(activity, parent, type);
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
		setController(controller, targetUrl);
		mContent = content;
		mImageUrl = imageUrl;
		mImageResId = imageResId;
		mCircleContent = circleContent;
		mCircleImageResId = circleImageResId;
		// The title goes onto the service once here, while the text and picture are set again for
		// each platform in share().
		mController.setShareTitle(title);
	}

	/** Puts the platform's text and picture on the share service and shares. */
	@Override
	void share(SHARE_MEDIA platform) {
		// A share to WEIXIN_CIRCLE followed by a share to another platform puts mContent and
		// mImageUrl back, so the circle text never carries over.
		if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
			mController.setShareContent(mCircleContent);
			// The null URL means WEIXIN_CIRCLE always gets the resource picture mCircleImageResId.
			mController.setShareImage(null, mCircleImageResId);
		} else {
			mController.setShareContent(mContent);
			mController.setShareImage(mImageUrl, mImageResId);
		}
		// The superclass share runs only after the content is on mController, so it works with
		// this platform's values.
		super.share(platform);
	}
}
