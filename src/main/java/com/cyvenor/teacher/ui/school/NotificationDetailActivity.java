/*
 * Shows one notice, homework or activity item with its attached images, and lets a student mark
 * homework done. onCreate reads the type extra set by getIntent. search picks the lookup task from
 * that type and from whether the user flag equals "1". Both task callbacks keep the first returned
 * item in mdata and pass it to loadData, which fills the text views, styles the finish button and
 * builds the image URL list that MyAdapter renders in the grid. Tapping an image opens a popup
 * image viewer. The finish button sends MarkFinishAsync for mdata, and a successful reply restyles
 * the button and posts a MyEvent on the event bus.
 */
package com.cyvenor.teacher.ui.school;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.popupwindow.PopupWindow_Image_Scan;
import com.cyvenor.teacher.task.InfoListByIdAsync;
import com.cyvenor.teacher.task.InfoListByIdByStudentAsync;
import com.cyvenor.teacher.task.MarkFinishAsync;
import com.cyvenor.teacher.event.MyEvent;
import de.greenrobot.event.EventBus;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NotificationDetailActivity extends FragmentActivity implements View.OnClickListener, InfoListByIdAsync.OnInfoListByIdSubListener,
AdapterView.OnItemClickListener,MarkFinishAsync.OnMarkFinishListener,InfoListByIdByStudentAsync.OnInfoListByIdByStudentSubListener {
	private final String mPageName = "NotificationDetailActivity";

	private TextView mTitle_text;

	private MyGridView myGridView;

	private MyAdapter mAdapter = null;
	/**
	 * fileIds holds the ids split from the item's file id string. imgUrl holds one image URL per
	 * id in the same order and backs both the grid adapter and the image viewer.
	 */
	private ArrayList<String> fileIds = new ArrayList<String>();
	private ArrayList<String> imgUrl = new ArrayList<String>();

	PopupWindow_Image_Scan mPopupWindow_Image_Scan;

	private LinearLayout linear_erro;
	private LinearLayout linear_noData;
	private LinearLayout linear_loading;
	private TextView text_class, text_time, text_teacher, text_courser, text_content,text_sure;
	//通知
	public final static int notifice=1;
	//作业
	public final static int zuoye=2;
	//动态
	public final static int dongtai=3;

	/**
	 * Builds the launch intent. type should be notifice, zuoye or dongtai, because search sends no
	 * request for any other value, including the default 0 read when the extra is missing.
	 */
	public static Intent getIntent(Context mContext, String infoId, String classid, int type) {
		Intent mIntent = new Intent(mContext, NotificationDetailActivity.class);
		mIntent.putExtra("infoId", infoId);
		mIntent.putExtra("classid", classid);
		mIntent.putExtra("type", type);
		return mIntent;
	}
	
	/**
	 * The item currently shown, taken from the first element of a successful load; the finish
	 * button and finsh read it.
	 */
	Homework mdata=null;
	int mType=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_notification_detail);
		MasterApplication.getInstance().addActivity(this);
		mType=getIntent().getIntExtra("type", 0);
		initView();
		// search runs after initView because its callbacks write into the views looked up there.
		search();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_text.setText(R.string.school_notificationdetail_title);
		findViewById(R.id.back_iamge).setOnClickListener(this);
		
		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			search();
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
	
		text_class = (TextView) findViewById(R.id.text_class);
		text_time = (TextView) findViewById(R.id.text_time);
		text_teacher = (TextView) findViewById(R.id.text_teacher);
		text_courser = (TextView) findViewById(R.id.course_time);
		text_sure=(TextView) findViewById(R.id.suer_textview);
		text_sure.setOnClickListener(this);
		text_content = (TextView) findViewById(R.id.text_content);
		myGridView = (MyGridView) findViewById(R.id.myGridView);

		// The adapter is attached to the grid only in loadData, once there are file ids to show.
		mAdapter = new MyAdapter();

	}
	/**
	 * Type notifice always uses InfoListByIdAsync with the user id. For zuoye and dongtai, a user
	 * flag of "1" also uses it, while any other flag uses InfoListByIdByStudentAsync, which adds
	 * the stored student id. Results arrive in onInfoListByIdComplete or
	 * onInfoListByIdByStudentComplete respectively.
	 */
	public void search(){
		
		if (mType==notifice) {
			new InfoListByIdAsync(getSupportFragmentManager(), this, this).execute(getIntent().getStringExtra("infoId"),
					UnitUtils.getUserId(this), getIntent().getStringExtra("classid"));
		}else if (mType==zuoye) {
			if (UnitUtils.getisTeacheroruser(this).equals("1")) {
				new InfoListByIdAsync(getSupportFragmentManager(), this, this).execute(getIntent().getStringExtra("infoId"),
						UnitUtils.getUserId(this), getIntent().getStringExtra("classid"));
			}else {
				new InfoListByIdByStudentAsync(getSupportFragmentManager(), this, this).execute(getIntent().getStringExtra("infoId"),
						UnitUtils.getStudentId(this),UnitUtils.getUserId(this), getIntent().getStringExtra("classid"));
			}
		}	else if (mType==dongtai) {
			if (UnitUtils.getisTeacheroruser(this).equals("1")) {
				new InfoListByIdAsync(getSupportFragmentManager(), this, this).execute(getIntent().getStringExtra("infoId"),
						UnitUtils.getUserId(this), getIntent().getStringExtra("classid"));
			}else {
				new InfoListByIdByStudentAsync(getSupportFragmentManager(), this, this).execute(getIntent().getStringExtra("infoId"),
						UnitUtils.getStudentId(this),UnitUtils.getUserId(this), getIntent().getStringExtra("classid"));
			}
		}
		
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		// Sends the finish request only while mdata's isfinish is empty or "0"; a value of "1"
		// does nothing. mdata must already have been set by a completed load.
		case R.id.suer_textview:
			if (MyTextUtils.isNullorEmpty(mdata.getIsfinish())||mdata.getIsfinish().equals("0")) {
				finsh();
			}else if (mdata.getIsfinish().equals("1")) {
				
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Passes mdata's infoid, the value "1" and the stored student id to MarkFinishAsync; the reply
	 * arrives in onMarkFinishComplete.
	 */
	void finsh(){
		new MarkFinishAsync(getSupportFragmentManager(), this, this).execute(mdata.getInfoid(),"1",UnitUtils.getStudentId(
                this));
	}

	@Override
	public void onInfoListByIdComplete(int result, String errorinfo, ArrayList<Homework> mHomeWorkData) {
		// On success all panels are hidden, a null or empty list shows the no-data panel, and
		// otherwise only the first item is displayed. On failure the error panel is shown, which
		// reruns search when tapped, together with an error dialog.
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mHomeWorkData != null) {
				if (mHomeWorkData.size() == 0) {
					linear_noData.setVisibility(View.VISIBLE);
				} else {
					mdata = mHomeWorkData.get(0);
					loadData(mdata);
				}
			} else {
				linear_noData.setVisibility(View.VISIBLE);
			}
		} else {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.VISIBLE);
			linear_loading.setVisibility(View.GONE);
			showError(errorinfo);
		}

	}

	/**
	 * The item's own type chooses the title and the button. Types "1" and "2" hide the button.
	 * Type "3" hides it for users whose flag is "1"; for other users it is shown styled as
	 * unfinished when isfinish is empty or "0", or as finished when it is "1". Any other type
	 * leaves the title and button as they were.
	 */
	public void loadData(Homework data) {
		if (data.getType().equals("1")) {
			mTitle_text.setText("动态详情");
			text_sure.setVisibility(View.GONE);
		}else if (data.getType().equals("2")) {
			mTitle_text.setText("通知详情");
			text_sure.setVisibility(View.GONE);
		}else if (data.getType().equals("3")) {
			mTitle_text.setText("作业详情");
			if (UnitUtils.getisTeacheroruser(this).equals("1")) {
				text_sure.setVisibility(View.GONE);
			}else{
				if (MyTextUtils.isNullorEmpty(data.getIsfinish())||data.getIsfinish().equals("0")) {
					text_sure.setVisibility(View.VISIBLE);
					text_sure.setBackgroundResource(R.drawable.button_bg);
					text_sure.setText("未完成");
					text_sure.setTextColor(getResources().getColor(R.color.white));
				}else if (data.getIsfinish().equals("1")) {
					text_sure.setVisibility(View.VISIBLE);
					text_sure.setBackgroundResource(R.drawable.button_zise);
					text_sure.setTextColor(getResources().getColor(R.color.black));
					text_sure.setText("完成");
				}
			}
		}
		text_class.setText(data.getClassname());
		text_time.setText(data.getJointime());
		text_teacher.setText(data.getUsername());
		text_courser.setText(data.getCoursename());
		text_content.setText(data.getScontent());
		
		// The file id string is split into ids with MyTextUtils.StringtoList, and each id becomes
		// the fileid query value of an image URL. The grid stays hidden when the string is empty.
		if (!MyTextUtils.isNullorEmpty(data.getFileid())) {
			myGridView.setVisibility(View.VISIBLE);
			fileIds.addAll(MyTextUtils.StringtoList(data.getFileid()));
			for (int i = 0; i < fileIds.size(); i++) {
				imgUrl.add("http://files.example/images.aspx?fileid=" + fileIds.get(i));
			}
			myGridView.setAdapter(mAdapter);
			myGridView.setOnItemClickListener(this);
		} else {
			myGridView.setVisibility(View.GONE);
		}

	}

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}

// 图片
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imgUrl.size();
		}

		@Override
		public Object getItem(int position) {
			return imgUrl.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			LinearLayout linear = (LinearLayout) getLayoutInflater().inflate(R.layout.infodetail__iv_item, null);
			ImageView image = (ImageView) linear.findViewById(R.id.image);
			// Image size follows the screen width. On a 1080-pixel-wide screen it is 1080/3.5 =
			// 308 by 1080/3.8 = 284 pixels after truncation to int.
			image.setLayoutParams(
					new LinearLayout.LayoutParams((int) (UnitUtils.getScreenWidth(NotificationDetailActivity.this)/3.5),
							(int) (UnitUtils.getScreenWidth(NotificationDetailActivity.this) / 3.8)));
			// 自定义图片质量
			DisplayImageOptions options = UnitUtils.imageSet(R.drawable.em_empty_photo, R.drawable.em_empty_photo,
					R.drawable.em_empty_photo);
			ImageLoader.getInstance().displayImage(imgUrl.get(position).toString(), image, options);

			return linear;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the image viewer at the tapped position with the whole URL list. The status bar
		// height is passed as the y offset, so the viewer is placed below the status bar.
		if (imgUrl != null && imgUrl.size() != 0 && !MyTextUtils.isNullorEmpty(imgUrl.get(position))) {
			mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(this, imgUrl, position, 1);
			mPopupWindow_Image_Scan.showAtLocation((View) findViewById(R.id.main), Gravity.NO_GRAVITY, 0,
					UnitUtils.getStatusBarHeight(this));
		}
	}

	@Override
	public void onMarkFinishComplete(int result, String errorinfo) {
		// On success the reply text is shown in a dialog, and the button is restyled as finished
		// and made unclickable. A CALSS_ZUE_YE event is then posted so that bus subscribers can
		// refresh.
		if (result == 0) {
			DialogUtils.showEnsure(this, errorinfo, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			});
			text_sure.setBackgroundResource(R.drawable.button_zise);
			text_sure.setTextColor(getResources().getColor(R.color.black));
			text_sure.setText("完成");
			text_sure.setClickable(false);
			EventBus.getDefault().post(new MyEvent(MyEvent.CALSS_ZUE_YE));
		}else{
			showError(errorinfo);
		}
		
		
	}

	@Override
	public void onInfoListByIdByStudentComplete(int result,
			String errorinfo, ArrayList<Homework> mHomeWorkData) {
		// Same handling as onInfoListByIdComplete, applied to the student lookup's result.
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mHomeWorkData != null) {
				if (mHomeWorkData.size() == 0) {
					linear_noData.setVisibility(View.VISIBLE);
				} else {
					mdata = mHomeWorkData.get(0);
					loadData(mdata);
				}
			} else {
				linear_noData.setVisibility(View.VISIBLE);
			}
		} else {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.VISIBLE);
			linear_loading.setVisibility(View.GONE);
			showError(errorinfo);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPopupWindow_Image_Scan != null && mPopupWindow_Image_Scan.isShowing()) {
				mPopupWindow_Image_Scan.dismiss();
			} else {
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);

		}
		return flag;
	}
}
