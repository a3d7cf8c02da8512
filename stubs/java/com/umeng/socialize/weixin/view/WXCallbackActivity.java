/*
 * The screen finishes in onCreate, so it never shows content.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Umeng share SDK's WXCallbackActivity: the screen WeChat returns to after a
 * share, which hands WeChat's answer to the share SDK and closes. No WeChat answer can arrive
 * here, so it just closes.
 */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
