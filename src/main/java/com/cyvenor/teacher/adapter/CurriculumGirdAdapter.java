/*
 * Fills a weekly timetable grid of 72 cells, 9 rows of 8. Row 0 holds a corner cell and seven
 * weekday headers, and column 0 of the later rows holds eight section labels. The other 56 cells
 * map in order to the entries of mDatasource. setEdit and setShow switch the mode by writing
 * isEdit on the entries, and setEditData copies a chosen course into one entry; each call redraws
 * the grid.
 */
package com.cyvenor.teacher.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.ClassCourseData;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;

import java.util.ArrayList;

public class CurriculumGirdAdapter extends BaseAdapter {

	private ArrayList<ClassCourseData> mDatasource = new ArrayList<ClassCourseData>();
	Context context;

	public CurriculumGirdAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * Minimum cell width and height, set only through setDatasource and applied to every cell on
	 * each bind.
	 */
	int widthTest, heightTest;
	ArrayList<Integer> width ,height;
	public void setDatasource(ArrayList<ClassCourseData> datasource,
			int widthTest, int heightTest) {
		mDatasource.clear();
		this.widthTest = widthTest;
		this.heightTest = heightTest;
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	
	public void appendDatasource(ArrayList<ClassCourseData> datasource){
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list, not a copy, so changes through it affect the grid on the next redraw.
	 */
	public ArrayList<ClassCourseData> getData(){
		return mDatasource;
	}
	
	/**
	 * 编辑模式
	 */
	public void setEdit(ArrayList<ClassCourseData> datasource){
		for(int i = 0;i<datasource.size();i++){
			datasource.get(i).setIsEdit("1");
		}
		super.notifyDataSetChanged();
	}
	
	/**
	 * 显示模式
	 */
	public void setShow(ArrayList<ClassCourseData> datasource){
		for(int i = 0;i<datasource.size();i++){
			datasource.get(i).setIsEdit("0");
		}
		super.notifyDataSetChanged();
	}
	
	/**
	 * 选择课程返回数据  每个TextView的设置
	 * @param pos
	 * @param mCourseData
	 */
	public void setEditData(int pos,ClassCourseData mCourseData) {
		ClassCourseData mCourse = getItem(pos);
		mCourse.setCoursename(mCourseData.getCoursename());
		mCourse.setCourseid(mCourseData.getCourseid());
		super.notifyDataSetChanged();
	}

	private LayoutInflater mInflater;

	ViewHolder mHolder = null;

	@Override
	public int getCount() {
		// Always 72 cells whatever the data size; body cells stay blank unless the list holds
		// exactly 56 entries.
		return dotnum;
	}

	@Override
	public ClassCourseData getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	int mwidth,mheight;
	/**
	 * Weekday headers Monday to Sunday, read at grid positions 1–7 as week[position - 1].
	 */
	String[] week = { "一", "二", "三", "四", "五", "六", "日" };
	int dotnum = 8 * 9, num = 8;
	/**
	 * Section labels, read as section[position / 8 - 1], so position 8 gives the first and
	 * position 64 the eighth.
	 */
	String[] section = { "第１节", "第２节", "第３节", "第４节", "第５节", "第６节", "第７节", "第８节" };
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.school_curriculum_grid_item, parent, false);
			mHolder = new ViewHolder();
			mHolder.mainclude = (LinearLayout) convertView.findViewById(R.id.mainclude);
			mHolder.text = (TextView) convertView.findViewById(R.id.text);
			mHolder.image_add = (ImageView) convertView.findViewById(R.id.image_add);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.mainclude.setMinimumWidth(widthTest);
		mHolder.mainclude.setMinimumHeight(heightTest);
		mHolder.mainclude.setGravity(Gravity.CENTER);
		// Reset on every bind because a recycled cell may have hidden the text in edit mode.
		mHolder.text.setVisibility(View.VISIBLE);
		int pos = -1;
		LogUtil.e("-----------","arg0*****"+position);
		if (position == 0) {
			mHolder.text.setText("");
			mHolder.text.setBackgroundResource(R.drawable.kecheng_title);
			mHolder.image_add.setVisibility(View.GONE);
		} else if (position != 0 && position % num == 0) {
			mHolder.text.setText(section[position / num - 1]);
			mHolder.text.setTextColor(context.getResources().getColor(R.color.title_bg_lanse2));
			mHolder.text.setBackgroundResource(0);
			mHolder.image_add.setVisibility(View.GONE);
		} else if (position != 1 && position != 2 && position != 3
				&& position != 4 && position != 5 && position != 6
				&& position != 7) {
			mHolder.text.setBackgroundResource(0);
			if (mDatasource == null || mDatasource.size()!=56) {
				return convertView;
			}
			// Each branch subtracts 9 plus the row offset, giving index = (position / 8 − 1) × 7 +
			// position % 8 − 1. For example, position 17 (row 2, column 1) gives 7, and position
			// 71 gives 55; entries are stored section by section, Monday first.
			if (position == 9 || position == 10 || position == 11
					|| position == 12 || position == 13 || position == 14
					|| position == 15) {
				pos = position - 9;
			} else if (position == 17 || position == 18 || position == 19
					|| position == 20 || position == 21 || position == 22
					|| position == 23) {
				pos = position - 10;
			} else if (position == 25 || position == 26 || position == 27
					|| position == 28 || position == 29 || position == 30
					|| position == 31) {
				pos = position - 11;
			} else if (position == 33 || position == 34 || position == 35
					|| position == 36 || position == 37 || position == 38
					|| position == 39) {
				pos = position - 12;
			} else if (position == 41 || position == 42 || position == 43
					|| position == 44 || position == 45 || position == 46
					|| position == 47) {
				pos = position - 13;
			} else if (position == 49 || position == 50 || position == 51
					|| position == 52 || position == 53 || position == 54
					|| position == 55) {
				pos = position - 14;
			} else if (position == 57 || position == 58 || position == 59
					|| position == 60 || position == 61 || position == 62
					|| position == 63) {
				pos = position - 15;
			} else if (position == 65 || position == 66 || position == 67
					|| position == 68 || position == 69 || position == 70
					|| position == 71) {
				pos = position - 16;
			}
			LogUtil.e("-----------","******"+pos);
			LogUtil.e("-----------","*mCourse****"+mDatasource.size());
			ClassCourseData mCourse = getItem(pos);
			if (mCourse == null) {
				return convertView;
			}
			mHolder.text.setText(mCourse.getCoursename());
			// "0" shows the course name. "1" shows the add icon in place of the text when the cell
			// has no course name.
			if (mCourse.getIsEdit().equals("0")) {
				mHolder.text.setVisibility(View.VISIBLE);
				mHolder.image_add.setVisibility(View.GONE);
			} else if(mCourse.getIsEdit().equals("1")){
				if(MyTextUtils.isNullorEmpty(mCourse.getCoursename())){
					mHolder.text.setVisibility(View.GONE);
					mHolder.image_add.setVisibility(View.VISIBLE);
				}else{
					mHolder.text.setVisibility(View.VISIBLE);
					mHolder.image_add.setVisibility(View.GONE);
				}
			}
		} else {
			// Row 0, positions 1–7: weekday headers.
			mHolder.text.setText(week[position - 1]);
			mHolder.text.setTextColor(context.getResources().getColor(R.color.title_bg_lanse2));
			mHolder.text.setBackgroundResource(0);
			mHolder.image_add.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		LinearLayout mainclude;
		TextView text;
		ImageView image_add;
	}

}
