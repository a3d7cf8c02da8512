/*
 * The setters only store fields that postShare reads when it runs, so content set after a share
 * applies to the next one; the toast needs a thread with a Looper.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng share SDK's UMSocialService: holds the text and link to be shared and
 * shares them to a platform. WeChat and QQ can't be reached from here, so a share is recorded
 * (getLastPlatform, getShareCount) and a toast names the platform and the text; the title and
 * picture the app sets are not kept.
 */
public class UMSocialService {

	private String shareContent;
	private String targetUrl;
	private SHARE_MEDIA lastPlatform;
	private int shareCount;

	UMSocialService() {
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareTitle(String shareTitle) {
	}

	/** The link the shared item opens. */
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	/** The picture of the shared item: its URL, and a drawable to use when the URL is empty. */
	public void setShareImage(String imageUrl, int imageResId) {
	}

	/** Shares the current content to platform. */
	public void postShare(Context context, SHARE_MEDIA platform) {
		synchronized (this) {
			lastPlatform = platform;
			shareCount++;
		}
		Toast.makeText(context, "分享到" + platform.getLabel() + "：" + (shareContent == null ? "" : shareContent),
				Toast.LENGTH_SHORT).show();
	}

	/** The platform of the latest share, or null before the first. */
	public synchronized SHARE_MEDIA getLastPlatform() {
		return lastPlatform;
	}

	public synchronized int getShareCount() {
		return shareCount;
	}
}
