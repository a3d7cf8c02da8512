/*
 * At startup this Application configures the image loader and publishes itself through static
 * fields. It then initializes DemoHelper, gathers version and device details into public fields,
 * and launches PhoneMobileListAsync with itself as the listener. A successful, non-empty phone
 * list is then handed to PhoneUtil.testAddContacts. It also keeps a list of activities so that
 * exit can finish them all at once.
 */
package com.cyvenor.teacher.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.cyvenor.teacher.model.PhoneMobileData;
import com.cyvenor.teacher.task.PhoneMobileListAsync;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.PhoneUtil;
import com.cyvenor.teacher.utils.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 自定义Application，继承自框架中类
 */
public class MasterApplication extends Application implements PhoneMobileListAsync.OnPhoneMobileListSubListener{
    
	/**
	 * Both instance and INSTANCE are set to this in onCreate, and getInstance returns INSTANCE.
	 */
	private static MasterApplication instance;
	public static MasterApplication INSTANCE;
	public static Context mContext;
	public String versionname , deviceid;
	public int versioncode; 
	public String model;//设备型号
	public String release;//系统版本号
	/**
	 * The list holds every activity passed to addActivity; finishing ones are pruned only on the
	 * next add.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	public static Context applicationContext;
	// login user name
	public final String PREF_USERNAME = "username";
	public static String currentUserNick = "";
	
    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader();
        // mContext and INSTANCE must be set before getDiviceid runs, because it reads mContext and
        // logs through INSTANCE; initImageLoader uses this directly, so it can run earlier.
        mContext = MasterApplication.this.getApplicationContext();
        INSTANCE = this;
        
        applicationContext = this;
		instance = this;
		// 初始化环信SDK
        DemoHelper.getInstance().init(applicationContext);
		
		getDiviceid(); 
		// The task starts last, after every field is filled, and reports back through
		// onPhoneMobileListListSubComplete.
		new PhoneMobileListAsync(this, this).execute();
    }
    
    public static MasterApplication getInstance(){
    	return INSTANCE;
    }
    
	private void getDiviceid(){
		versionname = SystemUtil.getVersionName(mContext);
		
		versioncode = SystemUtil.getVersionCode(getApplicationContext());
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceid = tm.getDeviceId();
		
		Build build = new Build();
		model = Build.MODEL;//设备型号
		release = Build.VERSION.RELEASE;
		LogUtil.e("", "," +"系统版本:"+ Build.VERSION.RELEASE );//系统版本号

		LogUtil.e("system---", 
				"User-Agent--"+"Android_mobile"+"\n versionname--"+INSTANCE.versionname+ "\n versioncode--"+INSTANCE.versioncode
				+ "\n deviceid--"+INSTANCE.deviceid+ "\n model--"+INSTANCE.model+ "\n release--"+INSTANCE.release);
	}
	
    private void initImageLoader(){
        File cacheDir = StorageUtils.getCacheDirectory(this);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .showStubImage(R.drawable.em_empty_photo)
                .showImageForEmptyUri(0)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // Disk cache entries are limited to 480x800 and re-encoded as PNG, the cache has no size
        // limit, and loading uses a pool of five threads.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .discCacheExtraOptions(480, 800,  Bitmap.CompressFormat.PNG, 75, null)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .defaultDisplayImageOptions(defaultOptions)
                .threadPoolSize(5)
                .build();
        ImageLoader.getInstance().init(config);
    }
    
    public void addActivity(Activity activity) {
        // Finishing activities are removed through the iterator before the add, which avoids a
        // ConcurrentModificationException. The same activity added twice will appear twice.
        for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        activityList.add(activity);
    }

    /**
     * Every tracked activity is finished, but the list is not cleared here; those entries are
     * removed on a later addActivity.
     */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

	@Override
	public void onPhoneMobileListListSubComplete(int result, String errorinfo, ArrayList<PhoneMobileData> mHomeWorkData,
			String PageIndex) {
		// Only result 0 together with a non-null, non-empty list goes on to add contacts; anything
		// else is silently ignored.
		if(result == 0 ){
			if(mHomeWorkData!= null && mHomeWorkData.size() != 0){
				setMobile(mHomeWorkData);
			}
		}
		
	}
	
	void setMobile(ArrayList<PhoneMobileData> mobiles){
		// Any exception from adding contacts is caught and printed, so it never propagates out of
		// the task callback.
		try {
			PhoneUtil.testAddContacts(getApplicationContext(), mobiles);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
