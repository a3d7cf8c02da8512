/*
 * Shows local image files in a grid with a checkbox on each, and keeps the number picked within a
 * limit. The caller passes how many photos are already picked and the maximum. Each checkbox
 * listener updates the running count and a position-to-checked map; when a check would exceed the
 * limit, the listener undoes it and shows a toast. Callers read the picked positions through
 * getSelectionMap.
 */
package com.cyvenor.teacher.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.utils.LogUtil;

import java.util.ArrayList;

/**
 * 本地照片适配器
 * */

public class PhotoWallAdapter extends BaseAdapter {
	
	private Context context;
	private  ArrayList<String> imagePathList = null;
	
	DisplayImageOptions defaultOptions;
	/**
	 * Maps grid position to checked state; positions never touched read as false.
	 */
	private SparseBooleanArray selectionMap;
	/**
	 * Running count of picked photos. It starts from the count passed in, so photos picked earlier
	 * count toward the limit.
	 */
	int mCount_select_pic;
	/**
	 * Maximum number of photos that may be picked.
	 */
	int mTotal_number;
	
	public PhotoWallAdapter(Context context, ArrayList<String> imagePathList,int count,int total){
		this.context = context;
		this.imagePathList = imagePathList;
		
		// Shows a loading image while decoding and image_add when the path is empty, and caches
		// decoded images in memory and on disk.
		defaultOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.loading)
			.showImageForEmptyUri(R.drawable.image_add)
			.cacheInMemory().cacheOnDisc().build();
		selectionMap = new SparseBooleanArray();
		this.mCount_select_pic = count;
		this.mTotal_number = total;
		
		LogUtil.e("PhotoWallAdapter--mCount_select_pic---", mCount_select_pic+"");
		LogUtil.e("PhotoWallAdapter--mTotal_number---", mTotal_number+"");
		
	}


	@Override
	public int getCount() {
		return imagePathList == null?0:imagePathList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.imagePathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String filePath = (String) getItem(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photo_wall_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.photo_wall_item_cb);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 在 CheckBox 上记录当前位置和图片，供回调中使用
		holder.checkBox.setTag(R.id.tag_first, position);
		// Position and image view are carried on the checkbox's tags, so the listener reads the
		// values of the row the recycled view is currently bound to.
		holder.checkBox.setTag(R.id.tag_second, holder.imageView);
		final ViewHolder holder1 = holder;
	
		// A new listener is set on every bind, before the checked state is restored below. If that
		// restore changes the box, the listener runs with the new position; the map already holds
		// that value, so the count stays the same.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				Integer position = (Integer) buttonView.getTag(R.id.tag_first);
				ImageView imageView = (ImageView) buttonView.getTag(R.id.tag_second);
				//这个值会随着用户的点击行为变化
				LogUtil.e("onCheckedChanged--mCount_select_pic---", mCount_select_pic+"");
				// Below the limit, checking an unpicked photo raises the count and unchecking a
				// picked one lowers it; the map is updated in both cases.
				if(mCount_select_pic<mTotal_number){
					if(isChecked){
						if (!selectionMap.get(position)) {
							mCount_select_pic++;
						}
					}else{
						//对动画效果的优化
						if (selectionMap.indexOfKey(position) != 0 || !selectionMap.get(position)) {
							addAnimation(holder1.checkBox);
						}
						if (selectionMap.get(position)) {
							mCount_select_pic--;
						}
					}
					selectionMap.put(position, isChecked);
				}else{
					// At the limit, checking an unpicked photo is undone and the toast shows the
					// limit. For example, with a limit of 9 and 9 picked, a tenth tap reverts.
					// Unchecking still frees a slot.
					if(isChecked){
						if (!selectionMap.get(position)) {
							// Undoing the check fires this listener again with false. The map
							// holds false for this position, so the count is not lowered.
							holder1.checkBox.setChecked(false);
							Toast.makeText(context, "最多上传"+mTotal_number+"张", Toast.LENGTH_SHORT).show();
						}
					}else{
						//对动画效果的优化
						if (selectionMap.indexOfKey(position) != 0 || !selectionMap.get(position)) {
							addAnimation(holder1.checkBox);
						}
						boolean wasSelected = selectionMap.get(position);
						selectionMap.put(position, isChecked);
						if (wasSelected) {
							mCount_select_pic--;
						}
					}
				}
				
				
			}
		});
		// Restores this position's saved state on a possibly recycled box.
		holder.checkBox.setChecked(selectionMap.get(position));
		
		
		
		holder.imageView.setTag(filePath);
		ImageLoader.getInstance().displayImage("file://" + filePath, holder.imageView, defaultOptions);
		return convertView;
	}
	
	/**
	 * 点击选择之后添加动画
	 * @param view
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void addAnimation(View view) {
		// Scales from half size up to 1.3 and settles back to normal size on both axes over 150
		// ms.
		float[] vaules = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f,
				1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f };
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
				ObjectAnimator.ofFloat(view, "scaleY", vaules));
		set.setDuration(150);
		set.start();
	}
	
	/**
	 * Returns the live map. Picked positions hold true; unchecked positions may remain as false
	 * keys.
	 */
	public SparseBooleanArray getSelectionMap() {
		return selectionMap;
	}
	
	/**
	 * Only the map is emptied; mCount_select_pic keeps its value.
	 */
	public void clearSelectionMap(){
		selectionMap.clear();
	}
	
	private  class ViewHolder{
		ImageView imageView;
		CheckBox checkBox;
	}
	
	
}
