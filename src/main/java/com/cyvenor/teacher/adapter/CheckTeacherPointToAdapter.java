package com.cyvenor.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.Classlist_studentListData;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a student list with checkboxes. Clicks on the name row or the checkbox are reported
 * to the listener rather than changing state here.
 */
public class CheckTeacherPointToAdapter extends BaseAdapter implements View.OnClickListener {

	private List<Classlist_studentListData> mDatasource=new ArrayList<Classlist_studentListData>();

	int mIndex=-1;
	Context context;
	/**
	 * The listener receives the position and 1 if the student is currently marked checked,
	 * otherwise 0. This is the state before the click, and the adapter does not change it itself.
	 */
	public interface OnChaangeNumberListener{
		void OnChaangeNumberComplete(int position,int number);
	}
	OnChaangeNumberListener mListener;
	public CheckTeacherPointToAdapter(Context context,OnChaangeNumberListener _listener) {
		this.context=context;
		mInflater =LayoutInflater.from(context);
		mListener = _listener;
	}
	public void setDatasource(List<Classlist_studentListData> datasource) {
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	public void appendDatasource(List<Classlist_studentListData> datasource) {
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	public void setCurrentChoose(int index){
		mIndex=index;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public Classlist_studentListData getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private LayoutInflater mInflater;
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Classlist_studentListData notification=getItem(position);
		ViewHolder mHolder;
		if(convertView==null) {
			convertView = mInflater.inflate(R.layout.check_teacher_pointto_item_layout, null);
			mHolder=new ViewHolder();
			mHolder.text_name=(TextView)convertView.findViewById(R.id.name_text);
			mHolder.mCheck_box=(CheckBox)convertView.findViewById(R.id.purchase_child_checkbox);
			mHolder.mLayout=(LinearLayout)convertView.findViewById(R.id.name_layout);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.text_name.setText(notification.getStudentname());


		// getCheck() must not be null. "1" means checked; any other value means unchecked.
		if( notification.getCheck().equals("1")){
			 mHolder.mCheck_box.setChecked(true);
		}else{
			 mHolder.mCheck_box.setChecked(false);
		}
		
		// The position is stored as a tag so the shared onClick can find the item. It is reset on
		// every bind because views are reused.
		mHolder.mLayout.setTag(position);
		mHolder.mLayout.setOnClickListener(this);
		mHolder.mCheck_box.setTag(position);
		mHolder.mCheck_box.setOnClickListener(this);
		 
		// This replaces any listener left from a previous binding of a reused view.
		mHolder.mCheck_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
			}
		});
		
		return convertView;
	}
	public class ViewHolder {
		TextView text_name;
		CheckBox mCheck_box;
		LinearLayout mLayout;
	}
	@Override
	public void onClick(View v) {
		Integer posi=(Integer)v.getTag();
		 
			switch (v.getId()) {
			// The checkbox case falls through, so a checkbox click and a name row click report the
			// same way.
			case R.id.purchase_child_checkbox:

            case R.id.name_layout:
				Classlist_studentListData data = mDatasource.get(posi);
				 if(data.getCheck().equals("1")){
					mListener.OnChaangeNumberComplete(posi,1);
				}else{
					mListener.OnChaangeNumberComplete(posi,0);
				}
				
			break;
			default:
				break;
			}
		 
	}
}
