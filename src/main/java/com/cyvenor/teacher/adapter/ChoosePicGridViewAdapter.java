package com.cyvenor.teacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.widget.MyImageViewSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of chosen picture paths. The entry "add_pic" stands for the add button instead of a file.
 */
public class ChoosePicGridViewAdapter extends BaseAdapter implements View.OnClickListener{
	
	private Point mPoint = new Point(0, 0);
	List<String> mData = new ArrayList<String>();
	ArrayList<Bitmap> mBitdata =new ArrayList<Bitmap>();
	Context mContext;
	
	public List<String> getData() {
		return mData;
	}

	/**
	 * The given list is kept by reference, not copied, so addData later adds to the caller's list.
	 * The bitmap list starts over empty.
	 */
	public void setData(List<String> list) {
		mData = list;
		mBitdata = new ArrayList<Bitmap>();
		mBitdata.clear();
	}
	
	public ArrayList<Bitmap> getBitmap() {
		return mBitdata;
	}

	public void addData(List<String> list) {
		mData.addAll(list);
		mBitdata = new ArrayList<Bitmap>();
		mBitdata.clear();
	}
	
	public ChoosePicGridViewAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null data list gives an empty grid.
		return mData==null?0:mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData==null?null:mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int posi, View conView, ViewGroup arg2) {
		// A new view is inflated on every call, and convertView is never reused.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.user_img_item, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.mImageView = (MyImageViewSize) view
				.findViewById(R.id.iv_user_img);
		view.setTag(viewHolder);
		viewHolder.mImageView.setOnMeasureListener(new MyImageViewSize.OnMeasureListener() {

			@Override
			public void onMeasureSize(int width, int height) {
				// mPoint is shared by all cells and holds the size from the most recent measure.
				mPoint.set(width, height);
			}
		});

		// "add_pic" marks the add button; other entries are local file paths
		String file_pic = mData.get(posi);
		// A null entry leaves the cell without an image.
		if( file_pic!=null ){
			if( file_pic.equals("add_pic")){
				viewHolder.mImageView.setImageResource(R.drawable.image_add);
			}
			else{
				ImageLoader.getInstance().displayImage("file://"+file_pic, viewHolder.mImageView);
			}
		}
		
		return view;
	}

	public class ViewHolder {
		MyImageViewSize mImageView;
	}

	DisplayImageOptions options;

	@Override
	public void onClick(View arg0) {
		
	}
	
}
