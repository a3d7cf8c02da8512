/*
 * Shows a feed of Homework entries, each with an avatar, a name, text, a time and an optional grid
 * of attached images loaded from the school file server. getView fills a row, rebuilds the image
 * URLs from the entry's file id string, and gives the nested grid its own MyAdapter. The grid is
 * tagged with the row position, so onItemClick can find the entry again, rebuild the same URLs and
 * open a full-screen viewer at the tapped image. The context must be an Activity, because both
 * MyAdapter and onItemClick cast it to one.
 */
package com.cyvenor.teacher.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;
import com.cyvenor.teacher.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心-动态适配器
 */

public class PersonalDynamicAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private LayoutInflater mInflater;
	private List<Homework> mDatasource = new ArrayList<Homework>();
	FragmentManager mManager = null;
	Homework homework;
	/**
	 * Working lists rebuilt on each getView and each click. Every MyAdapter gets its own newly
	 * built list, so a later rebuild does not change grids already bound.
	 */
	private ArrayList<String> imgUrl;
	private ArrayList<String> fileIds;
	/**
	 * Last image viewer opened by onItemClick; each tap replaces it.
	 */
	public PopupWindow_Image_Scan mPopupWindow_Image_Scan;
	Context context;
	/**
	 * Placeholder shown while an avatar loads or when loading fails.
	 */
	DisplayImageOptions options = UnitUtils.imageSet(R.drawable.user_img, R.drawable.user_img, R.drawable.user_img);
	/**
	 * Placeholder for the info logo shown on type "9" entries.
	 */
	DisplayImageOptions options1 = UnitUtils.imageSet(R.drawable.app_icon, R.drawable.app_icon, R.drawable.app_icon);

	/**
	 * The fragment manager is only stored; rows are inflated with the given context.
	 */
	public PersonalDynamicAdapter(FragmentManager manager,Context context) {
		mManager = manager;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setDatasource(List<Homework> mDatasource) {
		this.mDatasource.clear();
		this.mDatasource.addAll(mDatasource);
		super.notifyDataSetChanged();
	}

	public void appendDatasource(List<Homework> mDatasource) {
		this.mDatasource.addAll(mDatasource);
		super.notifyDataSetChanged();
	}
	
	/**
	 * 删除动态
	 * @param infoId
	 */
	public void deleteData(String infoId) {
		// Removes entries whose info id equals infoId, then redraws once after the loop.
		for (int i = 0; i < mDatasource.size(); i++) {
			if(mDatasource.get(i).getInfoid().equals(infoId)){
				mDatasource.remove(i);
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	ViewHolder mHolder = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every field of the row below is set from this entry, whether the view is new or
		// recycled.
		Homework homework = (Homework) getItem(position);
		 if (convertView == null) {

			convertView = mInflater.inflate(R.layout.me_personal_dynamic_item, null);
			mHolder = new ViewHolder();
			mHolder.user_image = (CircleImageView) convertView.findViewById(R.id.user_image);
			mHolder.user_name_text = (TextView) convertView.findViewById(R.id.user_name_text);
			mHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			mHolder.text_content = (TextView) convertView.findViewById(R.id.text_content);
			mHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			mHolder.myGridView = (MyGridView) convertView.findViewById(R.id.myGridView);
			mHolder.linear_content = (LinearLayout) convertView.findViewById(R.id.linear_content);
			mHolder.mInfo_logo = (ImageView) convertView.findViewById(R.id.info_logo);
			convertView.setTag(mHolder);
		} else {

			mHolder = (ViewHolder) convertView.getTag();

		}
		
		// Type "9" entries get the info logo and a separate background. Every other type hides the
		// logo and uses white, which resets a recycled row.
		if(homework.getType().equals("9")){
			mHolder.mInfo_logo.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://file.school.example/images.aspx?fileid=" +homework.getInfologo(), mHolder.mInfo_logo, options1);
			mHolder.linear_content.setBackgroundColor(context.getResources().getColor(R.color.dynamic_bg));
		}else{
			mHolder.mInfo_logo.setVisibility(View.GONE);
			mHolder.linear_content.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		
		
		// Types "8" and "9" show the app icon with no name overlay instead of a user avatar.
		if(homework.getType().equals("8")||homework.getType().equals("9") ){
			
			mHolder.user_image.setImageResource(R.drawable.app_icon);
			mHolder.user_name_text.setText("");
		}else{
			ImageLoader.getInstance().displayImage("http://file.school.example/"
					+ homework.getLogo(), mHolder.user_image, options);
			
			
			// With logotype "0", the avatar carries the last two characters of the user name; for
			// example, "ABCDE" becomes "DE". Empty names, and names shorter than two characters,
			// are set as they are.
			if(!MyTextUtils.isNullorEmpty(
					homework.getLogotype())&&homework.getLogotype().equals("0")) {

				//截取后两位
				if(MyTextUtils.isNullorEmpty(
						homework.getUsername())) {
					mHolder.user_name_text.setText(homework.getUsername());
				}else {
					if(homework.getUsername().length()>=2) {
						String leftNum = homework.getUsername().
								substring(homework.getUsername().
										length()-2);
						mHolder.user_name_text.setText(leftNum);
					}else {
						mHolder.user_name_text.setText(homework.getUsername());
					}

				}

			}else {
				// Any other logotype clears the overlay, so a recycled row shows no old name.
				mHolder.user_name_text.setText("");
			}
			
		}
		
		

		// The full user name goes here, unlike the two-character avatar overlay. The content line
		// below falls back to the title when scontent is an empty string.
		mHolder.text_name.setText(homework.getUsername());
		// 作业内容
		mHolder.text_content.setText(homework.getScontent().equals("") ? homework.getTitle()
				: homework.getScontent());
		// 作业时间
		mHolder.text_time.setText(homework.getJointime());

		// New lists for this row, so the MyAdapter built below keeps a list that no other row
		// shares.
		imgUrl = new ArrayList<String>();
		fileIds = new ArrayList<String>();
		// 作业图片
		if (MyTextUtils.isNullorEmpty(homework.getFileid())) {
			mHolder.myGridView.setVisibility(View.GONE);
		} else {
			mHolder.myGridView.setVisibility(View.VISIBLE);
			mHolder.myGridView.setClickable(false);
			mHolder.myGridView.setPressed(false);
			// MyTextUtils.StringtoList splits the file id string into single ids, and each id
			// becomes one image URL on the file server.
			fileIds.addAll(MyTextUtils.StringtoList(homework.getFileid()));
			for (int i = 0; i < fileIds.size(); i++) {
				imgUrl.add("http://file.school.example/images.aspx?fileid=" + fileIds.get(i));
			}
			LogUtil.e("xiaoming------", "图片：" + imgUrl.size());

			mHolder.myGridView.setAdapter(new MyAdapter(imgUrl));
			// The row position is stored on the grid, and onItemClick reads it back to find this
			// entry.
			mHolder.myGridView.setTag(position);
			mHolder.myGridView.setOnItemClickListener(this);
		}

		return convertView;
	}

	/**
	 * Feeds the nested image grid from a list of URLs. Each image is sized from the screen width:
	 * on a 1080-pixel-wide screen, 1080 / 3.5 and 1080 / 3.8 give 308 by 284.
	 */
	public class MyAdapter extends BaseAdapter {
		ArrayList<String> imgUrl;

		public MyAdapter(ArrayList<String> imgUrl) {
			this.imgUrl = imgUrl;
		}

		@Override
		public int getCount() {
			return imgUrl.size();
		}

		@Override
		public Object getItem(int arg0) {
			return imgUrl.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated for every cell; convertView is not reused.
			LinearLayout linear = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(
					R.layout.infodetail__iv_item, null);
			ImageView image = (ImageView) linear.findViewById(R.id.image);
			image.setLayoutParams(new LinearLayout.LayoutParams((int) (UnitUtils.getScreenWidth(context) / 3.5),
					(int) (UnitUtils.getScreenWidth(context) / 3.8)));
			DisplayImageOptions options = UnitUtils.imageSet(R.drawable.em_empty_photo, R.drawable.em_empty_photo,
					R.drawable.em_empty_photo);
			ImageLoader.getInstance().displayImage(imgUrl.get(position).toString(), image, options);
			return linear;
		}
	}

	/**
	 * Cached child views of one feed row.
	 */
	public class ViewHolder {
		CircleImageView user_image;
		TextView user_name_text;
		TextView text_name;
		TextView text_content;
		TextView text_time;
		MyGridView myGridView;
		LinearLayout linear_content;
		ImageView mInfo_logo;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// arg0 is the nested grid and arg2 the tapped image index. This reads the row position
		// stored by getView and rebuilds the URL list from that entry in the same order as the
		// grid, so arg2 points to the same image.
		int posit = (Integer) arg0.getTag();
		Homework h = (Homework) mDatasource.get(posit);
		imgUrl = new ArrayList<String>();
		fileIds = new ArrayList<String>();
		fileIds.addAll(MyTextUtils.StringtoList(h.getFileid()));
		for (int i = 0; i < fileIds.size(); i++) {
			imgUrl.add("http://file.school.example/images.aspx?fileid=" + fileIds.get(i));
		}

		// The viewer opens only when the tapped URL is non-empty. It is shown over the activity's
		// R.id.main view, pushed down by the status bar height.
		if (imgUrl != null && imgUrl.size() != 0 && !MyTextUtils.isNullorEmpty(imgUrl.get(arg2))) {
			mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(context, imgUrl, arg2, 1);
			mPopupWindow_Image_Scan.showAtLocation((View) ((Activity) context).findViewById(R.id.main), Gravity.NO_GRAVITY,
					0, UnitUtils.getStatusBarHeight(context));
		}
	}
	

	/**
	 * Shows the message in a confirmation dialog with no button callback.
	 */
	void showError(String error) {
		DialogUtils.showEnsure(context, error, null);
		
	}



}
