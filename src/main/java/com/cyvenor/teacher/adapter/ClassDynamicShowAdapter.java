/*
 * Builds the rows of a class activity feed from a list of Homework entries. Each row shows an
 * avatar, a name, the text, a time, an optional grid of images, and a delete button on the current
 * user's own posts. The row position travels to the click handlers through view tags. Tapping an
 * image rebuilds that row's URL list and opens a full-screen viewer. Tapping delete asks for
 * confirmation and runs InfoDeleteAsync with this adapter as its callback; on success the outer
 * listener is notified. The fields mHolder, imgUrl, fileIds and homework are overwritten by
 * whichever call ran last.
 */
package com.cyvenor.teacher.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.popupwindow.PopupWindow_Image_Scan;
import com.cyvenor.teacher.task.InfoDeleteAsync;
import com.cyvenor.teacher.task.InfoDeleteAsync.OnInfoDeleteSubListener;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;
import com.cyvenor.teacher.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ClassDynamicShowAdapter extends BaseAdapter implements OnItemClickListener ,OnClickListener,OnInfoDeleteSubListener{

	/**
	 * Owned by the adapter: callers' lists are copied in with addAll, so later changes to the
	 * caller's list only show after another set or append call.
	 */
	private List<Homework> mDatasource = new ArrayList<Homework>();
	Context context;
	Homework homework;
	FragmentManager mManager = null;
	/**
	 * Placeholder, loading and failure image for user avatars; options1 below is used only for the
	 * type-9 info logo.
	 */
	DisplayImageOptions options=UnitUtils.imageSet(R.drawable.user_img, R.drawable.user_img, R.drawable.user_img);
	DisplayImageOptions options1=UnitUtils.imageSet(R.drawable.app_icon, R.drawable.app_icon, R.drawable.app_icon);
	/**
	 * The context must be an Activity, because onItemClick and MyAdapter cast it; the manager is
	 * only handed to InfoDeleteAsync.
	 */
	public ClassDynamicShowAdapter(FragmentManager manager,Context context,OnDynamicShowDeleteClickListener onDynamicDeleteClicklistener) {
		mManager = manager;
		this.context = context;
		this.mOnDynamicDeleteClickListener = onDynamicDeleteClicklistener;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces all rows and redraws the list.
	 */
	public void setDatasource(List<Homework> datasource) {
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	
	/**
	 * Adds rows after the existing ones, keeping the current contents.
	 */
	public void appendDatasource(List<Homework> datasource){
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	
	/**
	 * Compares each row's info id with infoId by equals, removes the matching row and redraws.
	 */
	public void deleteData(String infoId){
		for(int i = 0;i<mDatasource.size();i++){
			if(mDatasource.get(i).getInfoid().equals(infoId)){
				mDatasource.remove(i);
			}
		}
		super.notifyDataSetChanged();
	}
	
	private LayoutInflater mInflater;
	/**
	 * A single holder field, reassigned on every getView call to the holder of the row being
	 * bound.
	 */
	ViewHolder mHolder = null;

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
	/**
	 * Rebuilt on each getView and onItemClick; every grid receives its own new list, so a rebuild
	 * never changes a grid that was already bound.
	 */
	private ArrayList<String> imgUrl ,fileIds;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old holder in the view tag, so every branch below sets both the
		// shown and the hidden state.
		Homework homework = (Homework) getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.school_classdynmic_show_item,null);
			mHolder = new ViewHolder();
			mHolder.user_image = (CircleImageView) convertView.findViewById(R.id.user_image);
			mHolder.user_name_text = (TextView) convertView.findViewById(R.id.user_name_text);
			mHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			mHolder.text_content = (TextView) convertView.findViewById(R.id.text_content);
			mHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			mHolder.text_delete= (TextView) convertView.findViewById(R.id.text_delete);
			mHolder.myGridView = (MyGridView) convertView.findViewById(R.id.myGridView);
			mHolder.linear_content = (LinearLayout) convertView.findViewById(R.id.linear_content);
			mHolder.mInfo_logo = (ImageView) convertView.findViewById(R.id.info_logo);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Type "9" rows show the info logo on a tinted background; all other rows hide the logo
		// and use white.
		if(homework.getType().equals("9")){//图标
			mHolder.mInfo_logo.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://file.example/images.aspx?fileid=" + homework.getInfologo(), mHolder.mInfo_logo, options1);
			mHolder.linear_content.setBackgroundColor(context.getResources().getColor(R.color.dynamic_bg));
		}else{
			mHolder.mInfo_logo.setVisibility(View.GONE);
			mHolder.linear_content.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		// Types "8" and "9" use the app icon as the avatar and show no name over it.
		if(homework.getType().equals("8") || homework.getType().equals("9")){//头像
			mHolder.user_image.setImageResource(R.drawable.app_icon);
			mHolder.user_name_text.setText("");
		}else{
			ImageLoader.getInstance().displayImage("http://file.example/" + homework.getLogo(), mHolder.user_image, options);
			// With logotype "0" the last two characters of the username are laid over the avatar,
			// e.g. "abcd" gives "cd"; names shorter than two characters are shown whole.
			if(!MyTextUtils.isNullorEmpty(homework.getLogotype()) && homework.getLogotype().equals("0")){
				if(!MyTextUtils.isNullorEmpty(homework.getUsername()) && homework.getUsername().length()>=2){
					mHolder.user_name_text.setText(homework.getUsername().substring(homework.getUsername().length()-2));
				}else{
					mHolder.user_name_text.setText(homework.getUsername());
				}
			}else{
				mHolder.user_name_text.setText("");
			}
		}
		mHolder.text_name.setText(homework.getUsername());//姓名
		// Falls back to the title only when scontent is exactly the empty string.
		mHolder.text_content.setText(homework.getScontent().equals("")?homework.getTitle():homework.getScontent());//内容
		mHolder.text_time.setText(homework.getJointime());//时间
		imgUrl = new ArrayList<String>();
		fileIds = new ArrayList<String>();
		// StringtoList splits fileid into ids, and each id becomes one image URL in the grid.
		if(!MyTextUtils.isNullorEmpty(homework.getFileid())){//图片
			mHolder.myGridView.setVisibility(View.VISIBLE);
			mHolder.myGridView.setClickable(false);
			mHolder.myGridView.setPressed(false);
			fileIds.addAll(MyTextUtils.StringtoList(homework.getFileid()));
			for (int i = 0; i < fileIds.size(); i++) {
				imgUrl.add("http://file.example/images.aspx?fileid="+fileIds.get(i));
			}
			LogUtil.e("debug------", "图片："+imgUrl.size());
			mHolder.myGridView.setAdapter(new MyAdapter(imgUrl));
			
			// onItemClick reads this tag to find which feed row the tapped grid belongs to.
			mHolder.myGridView.setTag(position);
			mHolder.myGridView.setOnItemClickListener(this);
		}else{
			mHolder.myGridView.setVisibility(View.GONE);
		}
		// The delete button appears only when the post's user id equals the logged-in user's id;
		// the tag carries the row position to onClick.
		if(homework.getUserid().equals(UnitUtils.getUserId(context))){
			mHolder.text_delete.setVisibility(View.VISIBLE);
			mHolder.text_delete.setTag(position);
			mHolder.text_delete.setOnClickListener(ClassDynamicShowAdapter.this);
		}else{
			mHolder.text_delete.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	public class ViewHolder {
		CircleImageView user_image;
		TextView user_name_text,text_name,text_content,text_time,text_delete;
		
		MyGridView myGridView;
		ImageView mInfo_logo;
		LinearLayout linear_content;
	}
	
	/**
	 * Holds the most recently opened image viewer.
	 */
	public PopupWindow_Image_Scan mPopupWindow_Image_Scan;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		int posit = (Integer) parent.getTag();
		Homework mHomework = mDatasource.get(posit);
		imgUrl = new ArrayList<String>();
		fileIds = new ArrayList<String>();
		fileIds.addAll(MyTextUtils.StringtoList(mHomework.getFileid()));
		for (int i = 0; i < fileIds.size(); i++) {
			imgUrl.add("http://file.example/images.aspx?fileid="+fileIds.get(i));
		}
		// Opens the viewer only when the list is non-empty and the tapped URL is not empty.
		if(imgUrl != null && imgUrl.size()!=0 && !MyTextUtils.isNullorEmpty(imgUrl.get(position))){
			mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(context,imgUrl,position,1);
			mPopupWindow_Image_Scan.showAtLocation((View) ((Activity)context).findViewById(R.id.main), Gravity.NO_GRAVITY, 0,UnitUtils.getStatusBarHeight(context));
		}
	}
	
	/**
	 * Grid adapter for one post's images; each cell is inflated fresh on every call, with no
	 * recycling.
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
			LinearLayout linear = (LinearLayout) ((Activity)context).getLayoutInflater()
						.inflate(R.layout.infodetail__iv_item,null);
			ImageView image = (ImageView) linear.findViewById(R.id.image);

			// Cell size comes from the screen width, e.g. 1080 px gives 308 × 284 px after
			// truncation.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) (UnitUtils.getScreenWidth(context) / 3.5), (int) (UnitUtils.getScreenWidth(context) / 3.8));
			image.setLayoutParams(p);
			DisplayImageOptions options = UnitUtils.imageSet(R.drawable.em_empty_photo, R.drawable.em_empty_photo, R.drawable.em_empty_photo);
			ImageLoader.getInstance().displayImage(imgUrl.get(position).toString(), image, options);
			return linear;
		}

	}

	/**
	 * Receives (1, null) once a deletion has succeeded and its message has been dismissed.
	 */
	OnDynamicShowDeleteClickListener mOnDynamicDeleteClickListener;

	public interface OnDynamicShowDeleteClickListener{
		public void OnDynamicShowDeleteClick(int type, Object data);
	}
	@Override
	public void onClick(View v) {
		int posit = (Integer) v.getTag();
		homework = mDatasource.get(posit);
		switch(v.getId()){
		case R.id.text_delete:
			DialogUtils.show(context, "您确定要删除此条动态？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Sends the info id, the current user id and the class id; the result
							// arrives in onInfoDeleteSubComplete.
							new InfoDeleteAsync(mManager,context,ClassDynamicShowAdapter.this).execute(homework.getInfoid(),UnitUtils.getUserId(context),homework.getClassid());
						}
					}, null);
			break;
		}
	}
	@Override
	public void onInfoDeleteSubComplete(int result, String errorinfo) {
		if(result==0){
			DialogUtils.showEnsure(context, errorinfo, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mOnDynamicDeleteClickListener.OnDynamicShowDeleteClick(1,null);
				}
			});
		}else{
			showError(errorinfo);
		}
	}
	
	/**
	 * Shows the message in a dialog with an OK button and no click handler.
	 */
	void showError(String message) {
		DialogUtils.showEnsure(context, message, null);
	}

}
