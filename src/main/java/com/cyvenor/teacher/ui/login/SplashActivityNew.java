/*
 * Shows the splash layout, asks the server for the latest app version, and routes the user based
 * on the reply. VersionAsync reports back through onVersionSubComplete. A newer server version
 * leads to an update dialog; otherwise gotoApp opens GuideActivity and closes this screen. The
 * "is_lasted" preference is written true when no update is needed or the user accepts one, and
 * false when the user defers.
 */
package com.cyvenor.teacher.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.VersionData;
import com.cyvenor.teacher.task.VersionAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.SystemUtil;
import com.umeng.analytics.MobclickAgent;

public class SplashActivityNew extends Activity implements VersionAsync.OnVersionSubListener {

	
	  /**
	   * Page name reported to MobclickAgent in onResume and onPause; both calls use this same
	   * string so each page start pairs with its end.
	   */
	  private final String mPageName = "SplashActivityNew";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		getAppVersion();
		
		
		MasterApplication.getInstance().addActivity(this);
	}
	
	
	  /**
	   * Runs the version check with this activity as both context and listener, so the result
	   * arrives in onVersionSubComplete rather than here.
	   */
	  private void getAppVersion(){
			new VersionAsync(this, this).execute();
		}

		
		  /**
		   * Single way on into the app: finishing right after startActivity keeps the splash out
		   * of the back stack.
		   */
		  public void gotoApp(){
			  Intent mIntent = new Intent(this, GuideActivity.class);
				startActivity(mIntent);
				finish();
		  }

		public void onResume() {
		    super.onResume();
		    MobclickAgent.onPageStart(this.mPageName);
		    MobclickAgent.onResume(this);
		  }

		  public void onPause() {
		    super.onPause();
		    MobclickAgent.onPageEnd(this.mPageName);
		    MobclickAgent.onPause(this);
		  }

		@Override
		public void onVersionSubComplete(int result, String errorinfo,
				VersionData mVersionData, boolean is) {
			// A non-zero result means the check did not succeed, and the user goes straight on to
			// the app instead of waiting on the splash.
			if (result == 0) {
			if (mVersionData!=null) {
				  String _type = mVersionData.getType();
					String versionCode = mVersionData.getId();
					final String updateMessage = mVersionData.getScontent();
					final String downloadUrl = mVersionData.getFileurl();
				  // The server id must be numeric text. It is compared as a double against the
				  // installed version code: id "12" with installed 11 offers an update, while 11
				  // with 11 does not.
				  double verCode = Double.parseDouble(versionCode) ;
				  LogUtil.e("更新提示---", verCode+"");
				if (SystemUtil.getVersionCode(this)<verCode) {
					String msg = "更新提示：【"+updateMessage+"】，要更新吗？";
					// Type "0" offers a choice between updating now and later. Type "1" shows only
					// a confirm button, so the only way forward is the download. Any other type
					// shows no dialog and does not leave the splash.
					if (_type.equals("0")) {
						DialogUtils.show(this, msg,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {						
                        	Intent intent = new Intent();
               		         Uri content_url = Uri.parse(downloadUrl);
               		         intent.setAction("android.intent.action.VIEW");       
               		         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               		         intent.setDataAndType(content_url,"application/vnd.android.package-archive");
               		         intent.setData(content_url);
               		         startActivity(intent);
               		         // The activity finishes once the download link has been handed to a
               		         // viewer, so coming back does not return to the splash.
               		         finish();
               		         
               		         new SharedPreferUtils(SplashActivityNew.this).setValue("is_lasted", true);
							}
              },new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                      // Deferring records that the installed version is not the latest, then
                      // continues into the app.
                      new SharedPreferUtils(SplashActivityNew.this).setValue("is_lasted", false);
                      gotoApp();
                  }
          }, "立即更新", "稍后更新");
					}else if (_type.equals("1")) {
						DialogUtils.showEnsure(this, msg,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {						
                            	Intent intent = new Intent();
	                   		         Uri content_url = Uri.parse(downloadUrl);
	                   		         intent.setAction("android.intent.action.VIEW");       
	                   		         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                   		         intent.setDataAndType(content_url,"application/vnd.android.package-archive");
	                   		         intent.setData(content_url);
	                   		         startActivity(intent);
	                   		         finish();
	                   		         new SharedPreferUtils(SplashActivityNew.this).setValue("is_lasted", true);
								}
                  });
					}
					
					
				}else {
					//不更新
					 new SharedPreferUtils(this).setValue("is_lasted", true);
			    	 
					gotoApp();
				}
			}else {
				gotoApp();
			}
			}else {
				gotoApp();
}
			
		}

}
