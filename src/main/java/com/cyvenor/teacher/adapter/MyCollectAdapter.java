/*
 * Binds collected Homework entries into list rows and handles their thumbnail taps and deletions.
 * Each row shows an avatar or app icon, a name, content, a time, an optional grid of image
 * thumbnails and a delete control. getView inflates or reuses a row and tags the grid and the
 * delete view with the row position. onItemClick reads that tag to rebuild the image URLs and open
 * a full-screen viewer. onClick reads it to confirm a deletion and start
 * InfoAddCollectionDeleteAsync with this adapter as its listener, whose completion callback passes
 * the result on to the constructor's listener.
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
import com.cyvenor.teacher.task.InfoAddCollectionDeleteAsync;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;
import com.cyvenor.teacher.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as the list adapter, as the click listener for every row's grid and delete
 * view, and as the delete task's completion listener.
 */
public class MyCollectAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,View.OnClickListener,InfoAddCollectionDeleteAsync.OnInfoAddCollectionDeleteListener{

	/**
	 * The adapter owns this list; setDatasource and appendDatasource copy elements into it rather
	 * than keeping the caller's list.
	 */
	private List<Homework> mDatasource = new ArrayList<Homework>();
	private OnMyCollectDeleteClickListener mOnDynamicDeleteClickListener;
	FragmentManager mManager=null;
	Context context;
	/**
	 * imgUrl and fileIds are rebuilt on every getView and onItemClick call, so they only hold the
	 * data of the last row handled.
	 */
	private ArrayList<String> imgUrl;
	private ArrayList<String> fileIds;
	/**
	 * Set by onClick and read later inside the confirmation callback, so it is the row of the most
	 * recent delete tap when the dialog button fires.
	 */
	Homework homework;
    /**
     * The context must be an Activity, since onItemClick and the thumbnail adapter cast it;
     * manager and context are handed on to the delete task.
     */
    public MyCollectAdapter(FragmentManager manager,Context context,OnMyCollectDeleteClickListener listener) {
		mManager=manager;
		this.context=context;
		this.mOnDynamicDeleteClickListener=listener;
		mInflater =LayoutInflater.from(context);
	}
	private LayoutInflater mInflater; 
	DisplayImageOptions options = UnitUtils.imageSet(R.drawable.user_img, R.drawable.user_img, R.drawable.user_img);
	
	
	/**
	 * Replaces every row and redraws; passing null makes addAll throw.
	 */
	public void setDatasource(List<Homework> datasource){
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	public void appendDatasource(List<Homework> datasource){
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	/**
	 * Removes rows whose info id equals infoId and then redraws; a row whose info id is null
	 * throws on equals.
	 */
	public void deleteData(String infoId){
		for(int i=0;i<mDatasource.size();i++){
			if(mDatasource.get(i).getInfoid().equals(infoId)){
				mDatasource.remove(i);
			}
		}
		super.notifyDataSetChanged();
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
		// The position doubles as the id, so ids shift whenever rows are added or removed.
		return position;
	}
	/**
	 * A single holder field shared by all getView calls and reassigned at the start of each one.
	 */
	ViewHolder mHolder=null;
	public PopupWindow_Image_Scan mPopupWindow_Image_Scan;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Homework homework=(Homework) getItem(position);
		// A recycled row already carries its holder as a tag; a new row is inflated and its child
		// views are cached once in a new holder.
		if (convertView != null) {
			mHolder=(ViewHolder) convertView.getTag();
		}else{
			convertView = mInflater.inflate(R.layout.me_mycollect_item, null);
			mHolder=new ViewHolder();
			mHolder.user_image=(CircleImageView) convertView.findViewById(R.id.user_image);
			mHolder.user_name_text=(TextView) convertView.findViewById(R.id.user_name_text);
	
			mHolder.text_name=(TextView) convertView.findViewById(R.id.text_name);
			mHolder.text_content=(TextView) convertView.findViewById(R.id.text_content);
			mHolder.text_time=(TextView) convertView.findViewById(R.id.text_time);
			mHolder.text_delete=(TextView) convertView.findViewById(R.id.text_delete);
			mHolder.myGridView=(MyGridView) convertView.findViewById(R.id.myGridView);
			convertView.setTag(mHolder);
		}
		
		// Types 8 and 9 show the app icon instead of a user avatar
		if(homework.getType().equals("8")||homework.getType().equals("9")){
			mHolder.user_image.setImageResource(R.drawable.app_icon);
			mHolder.user_name_text.setText("");
		}else{
			ImageLoader.getInstance().displayImage("http://files.example/" + homework.getLogo(), mHolder.user_image, options);
			// Logo type 0: overlay the last two characters of the user name
			if(!MyTextUtils.isNullorEmpty(homework.getLogotype()) &&homework.getLogotype().equals("0")){
				if(!MyTextUtils.isNullorEmpty(homework.getUsername()) &&homework.getUsername().length()>=2){
					// For a five-character name, substring(3) keeps the characters at indexes 3
					// and 4; names shorter than two characters are shown whole.
					mHolder.user_name_text.setText(homework.getUsername().substring(homework.getUsername().length()-2));
				}else{
					mHolder.user_name_text.setText((homework.getUsername()));
				}
			}else{
				mHolder.user_name_text.setText("");
			}
		}
		mHolder.text_name.setText(homework.getUsername());
		// Falls back to the title only when the content is exactly the empty string; a null
		// content throws on equals.
		mHolder.text_content.setText(homework.getScontent().equals("")?homework.getTitle():homework.getScontent());
		mHolder.text_time.setText(homework.getJointime());
		imgUrl = new ArrayList<String>();
		fileIds = new ArrayList<String>();
		// Rows without file ids hide the grid, so a recycled row never keeps the thumbnails of the
		// row it showed before.
		if(!MyTextUtils.isNullorEmpty(homework.getFileid())){
			mHolder.myGridView.setVisibility(View.VISIBLE);
			mHolder.myGridView.setClickable(false);
			mHolder.myGridView.setPressed(false);
			// Each id from StringtoList becomes one image URL, so a row with three ids gets a
			// three-cell grid.
			fileIds.addAll(MyTextUtils.StringtoList(homework.getFileid()));
			for (int i = 0; i < fileIds.size(); i++) {
				imgUrl.add("http://files.example/images.aspx?fileid="+fileIds.get(i));
			}
			LogUtil.e("xuanxuan------", "图片："+imgUrl.size());
			mHolder.myGridView.setAdapter(new MyAdapter(imgUrl));
			// The grid's click callback only gets the thumbnail index, so the row position is
			// stored on the grid itself for onItemClick to read back.
			mHolder.myGridView.setTag(Integer.valueOf(position));
			mHolder.myGridView.setOnItemClickListener(this);
		}else{
			mHolder.myGridView.setVisibility(View.GONE);
		}
		// The delete view carries its row position the same way, for onClick.
		mHolder.text_delete.setTag(Integer.valueOf(position));
		mHolder.text_delete.setOnClickListener(this);
		return convertView;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		int posit = (Integer) parent.getTag();
		Homework homework=(Homework) mDatasource.get(posit);
		imgUrl = new ArrayList<String>();
		fileIds = new ArrayList<String>();
		
			fileIds.addAll(MyTextUtils.StringtoList(homework.getFileid()));
			for (int i = 0; i < fileIds.size(); i++) {
				imgUrl.add("http://files.example/images.aspx?fileid="+fileIds.get(i));
			}
			
			if(imgUrl!= null&& imgUrl.size() != 0 && !MyTextUtils.isNullorEmpty(imgUrl.get(position))) {
				 mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(context, imgUrl,position,1);
				 
	             // The popup is anchored to the Activity's main view and shifted down by the
	             // status bar height, so it starts just below the status bar.
	             mPopupWindow_Image_Scan.showAtLocation((View) ((Activity) context).findViewById(R.id.main),
	                     Gravity.NO_GRAVITY, 0, UnitUtils.getStatusBarHeight(context));
		}
	}
	
	
	/**
	 * Serves one row's thumbnail URLs to its grid, with a new instance created on each binding.
	 * Every cell is freshly inflated and sized from the screen width: a 1080-pixel width gives
	 * 1080/3.5 = 308 by 1080/3.8 = 284 pixels.
	 */
	public class MyAdapter extends BaseAdapter{
		 ArrayList<String> imgUrl;
		public MyAdapter(ArrayList<String> imgUrl) {
			this.imgUrl = imgUrl;
		}
	    public int getCount() 
	    {
	        return imgUrl.size();
	    }
	    
	    public Object getItem(int position) 
	    {
	        return imgUrl.get(position);
	    }
	    
	    public long getItemId(int position) 
	    {
	        return position;
	    }
	    
	    @SuppressLint({ "ViewHolder", "ResourceAsColor" })
		public View getView(int position, View convertView, ViewGroup parent) 
	    {
	    	LinearLayout linear = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.infodetail__iv_item, null);
	        ImageView image = (ImageView) linear.findViewById(R.id.image);
	        image.setLayoutParams(new LinearLayout.LayoutParams((int) (UnitUtils.getScreenWidth(context)/3.5),(int) (UnitUtils.getScreenWidth(context)/3.8)));
	        DisplayImageOptions options = UnitUtils.imageSet(R.drawable.em_empty_photo, R.drawable.em_empty_photo, R.drawable.em_empty_photo);
	        ImageLoader.getInstance().displayImage(imgUrl.get(position).toString(), image, options);
	        return linear;
	    }
	}
	
	public class ViewHolder {
		CircleImageView user_image;
		TextView user_name_text;
		TextView text_name;
		TextView text_content;
		TextView text_time;
		TextView text_delete;
		MyGridView myGridView;
		
	}
	/**
	 * Told when a deletion round trip ends; this adapter always passes index 1 and a null object.
	 */
	public interface OnMyCollectDeleteClickListener {
		public void OnMyCollectDeleteClick(int index,Object object);
	}
	@Override
	public void onClick(View v) {
		int posit = (Integer) v.getTag();
		homework=(Homework) mDatasource.get(posit);
		switch (v.getId()) {
		case R.id.text_delete:
			if(MyTextUtils.isNullorEmpty(UnitUtils.getUserMobile(context))){
				UnitUtils.bindMoible(context);
			}else{
				DialogUtils.show(context, "您确定要删除此条收藏？", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						new InfoAddCollectionDeleteAsync(mManager, context, MyCollectAdapter.this).execute(UnitUtils.getUserId(context),homework.getInfoid());
					}
				}, null);
			}
			
			break;
		}
	}
	void showError(String message) {
	       DialogUtils.showEnsure(context, message, null);
	}
	@Override
	public void onInfoAddCollectionDeleteComplete(int result, String errorinfo) {
		DialogUtils.showEnsure(context, errorinfo, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mOnDynamicDeleteClickListener.OnMyCollectDeleteClick(1, null);
			}
		});
	}
}
