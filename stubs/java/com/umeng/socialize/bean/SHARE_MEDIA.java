/*
 * Only three platforms exist here; the SDK's enum has many more.
 */
package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's SHARE_MEDIA: the platforms the app's share panel offers.
 */
public enum SHARE_MEDIA {

	WEIXIN("微信好友"), WEIXIN_CIRCLE("微信朋友圈"), QQ("QQ");

	private final String label;

	SHARE_MEDIA(String label) {
		this.label = label;
	}

	/** The platform's name as the share panel shows it. */
	public String getLabel() {
		return label;
	}
}
