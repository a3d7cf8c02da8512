/*
 * Binds Order records into list rows with a product image, short title, status, remark, price and
 * quantity, reusing rows through a ViewHolder in each row's tag. The image is resized from the
 * screen width on every bind. Text fields are only written when the order has a non-empty value,
 * and numeric status codes are turned into fixed status labels.
 */
package com.cyvenor.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.popupwindow.PopupWindow_Image_Scan;
import com.cyvenor.teacher.task.Order;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

	private List<Order> mDatasource = new ArrayList<Order>();
	FragmentManager mManager=null;
	Context context;
	private ArrayList<String> imgUrl;
	private ArrayList<String> fileIds;
    /**
     * The context must be an Activity, because getView casts it to measure the screen.
     */
    public MyOrderAdapter(Context context) {
		this.context=context;
		mInflater =LayoutInflater.from(context);
	}
	private LayoutInflater mInflater; 
	DisplayImageOptions options = UnitUtils.imageSet(R.drawable.user_img, R.drawable.user_img, R.drawable.user_img);
	/**
	 * Display options used for product images.
	 */
	DisplayImageOptions optionsImage = UnitUtils.imageSet(R.drawable.em_default_image, R.drawable.em_default_image, R.drawable.em_default_image);
	public void setDatasource(List<Order> datasource){
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	public void appendDatasource(List<Order> datasource){
		mDatasource.addAll(datasource);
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
		return position;
	}
	ViewHolder mHolder=null;
	public PopupWindow_Image_Scan mPopupWindow_Image_Scan;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Order order=(Order) getItem(position);
		if (convertView != null) {
			mHolder=(ViewHolder) convertView.getTag();
		}else{
			convertView = mInflater.inflate(R.layout.me_myorder_item, null);
			mHolder=new ViewHolder();
			mHolder.image_goods=(ImageView) convertView.findViewById(R.id.image_goods);
			mHolder.text_name=(TextView) convertView.findViewById(R.id.text_name);
			mHolder.text_name=(TextView) convertView.findViewById(R.id.text_name);
			mHolder.text_status=(TextView) convertView.findViewById(R.id.text_status);
			mHolder.text_instruction=(TextView) convertView.findViewById(R.id.text_instruction);
			mHolder.text_price=(TextView) convertView.findViewById(R.id.text_price);
			mHolder.text_number=(TextView) convertView.findViewById(R.id.text_number);
			convertView.setTag(mHolder);
		}
		
		// The image box is a third of the screen width across and width/3.3 high: a 1080-pixel
		// screen gives 360 by 327 pixels.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(UnitUtils.getScreenWidth((Activity) context)/3, (int) (UnitUtils.getScreenWidth((Activity) context)/3.3));
        mHolder.image_goods.setLayoutParams(mParams);
        mHolder.image_goods.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The order's file path is appended as the file id query value of the image URL.
		ImageLoader.getInstance().displayImage("http://files.example/images.aspx?fileid="+order.getFilepath(), mHolder.image_goods, optionsImage);
		// Each text view is only set when its value is non-empty; otherwise it keeps whatever it
		// showed for the order it last displayed.
		if(!MyTextUtils.isNullorEmpty(order.getShorttitle())){
			mHolder.text_name.setText(order.getShorttitle());
		}
		// Codes 0 to 3 map to cancelled, unpaid, paid and completed; any other code leaves the
		// status text unchanged.
		if(!MyTextUtils.isNullorEmpty(order.getState())){
			if(order.getState().equals("0")){
				mHolder.text_status.setText("已取消");
			}
			if(order.getState().equals("1")){
				mHolder.text_status.setText("未支付");
			}
			if(order.getState().equals("2")){
				mHolder.text_status.setText("已支付");
			}
			if(order.getState().equals("3")){
				mHolder.text_status.setText("已完成");
			}
		}
		if(!MyTextUtils.isNullorEmpty(order.getChrmark())){
			mHolder.text_instruction.setText(order.getChrmark());
		}
		if(!MyTextUtils.isNullorEmpty(order.getIntegral())){
			// The price is followed by a fixed unit label.
			mHolder.text_price.setText(order.getIntegral()+"云豆");
		}
		if(!MyTextUtils.isNullorEmpty(order.getNum())){
			// The quantity gets a multiplication sign in front, so 2 is shown as ×2.
			mHolder.text_number.setText("×"+order.getNum());
		}
		return convertView;
	}
	
	public class ViewHolder {
		ImageView image_goods;
		TextView text_name;
		TextView text_status;
		TextView text_instruction;
		TextView text_price;
		TextView text_number;
	}
}
