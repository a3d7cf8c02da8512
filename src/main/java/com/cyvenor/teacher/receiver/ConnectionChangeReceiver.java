/*
 * Calls UnitUtils.checkNetWork on each broadcast it receives, then reads Downloader.isNetOk and
 * shows a short toast only when that flag is false.
 */
package com.cyvenor.teacher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.utils.UnitUtils;

public class ConnectionChangeReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		UnitUtils.checkNetWork(context);
		if (!Downloader.isNetOk) {
			Toast.makeText(context, "网络无法连接，请检查您的网络", Toast.LENGTH_SHORT).show();
		}
	}

}
