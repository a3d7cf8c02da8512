/*
 * Lays out a weekly timetable as a fixed 72-cell grid of 9 rows by 8 columns. Row 0 holds the
 * weekday headers, column 0 holds the period labels, and each of the other 56 cells shows the
 * course for one period on one day. The caller loads exactly 56 PeronCourseData entries through
 * setDatasource, ordered period by period with seven days in each, and passes the minimum cell
 * size at the same time. setEdit and setShow switch each entry's isEdit flag between "1" and "0",
 * and getView reads that flag to decide whether an empty course cell shows an add icon.
 * setEditData writes a chosen class into one entry.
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
import com.cyvenor.teacher.model.PeronCourseData;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;

import java.util.ArrayList;

/**
 * 个人中心-课程适配器
 */

public class PersonCourseAdapter extends BaseAdapter {

	/**
	 * Built once from the constructor's context and reused to inflate every cell.
	 */
	private LayoutInflater mInflater;
	/**
	 * Entries for the 56 course cells. setDatasource replaces the contents and appendDatasource
	 * adds to them; both copy element references, so the entry objects stay shared with the
	 * caller's list.
	 */
	private ArrayList<PeronCourseData> mDatasource = new ArrayList<PeronCourseData>();

	/**
	 * Used in getView to look up the header text color.
	 */
	Context context;
	/**
	 * Holder of the cell currently being bound; getView reassigns it on every call, so it only
	 * means something during that call.
	 */
	ViewHolder mHolder = null;

	ArrayList<Integer> height;
	ArrayList<Integer> width;
	int mheight;
	int mwidth;
	
	/**
	 * 星期
	 */
	String  week[] ={"一","二","三","四","五","六","日"};
	/**
	 * 节次
	 */
	String  section[] ={"第１节","第２节","第３节","第４节","第５节","第６节","第７节","第８节"};
	


	/**
	 * Keeps the context for resource lookups and builds the inflater; no data is loaded until
	 * setDatasource is called.
	 */
	public PersonCourseAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	
	/**
	 * Replaces all entries, stores widthTest and heightTest as the minimum width and height that
	 * getView applies to every cell, then redraws. getView only fills cell contents when the list
	 * ends up with exactly 56 entries (7 days times 8 periods).
	 */
	public void setDatasource(ArrayList<PeronCourseData> mDatasource,int widthTest,int heightTest) {
		this.mDatasource.clear();
		this.widthTest = widthTest;
		this.heightTest = heightTest;
		
		this.mDatasource.addAll(mDatasource);
		super.notifyDataSetChanged();
	}

	/**
	 * Adds entries after the current ones. With 56 already loaded, a non-empty append makes the
	 * size differ from 56, and getView then stops filling cell contents.
	 */
	public void appendDatasource(ArrayList<PeronCourseData> mDatasource) {
		this.mDatasource.addAll(mDatasource);
		super.notifyDataSetChanged();
	}
	/**
	 * Returns the internal list itself rather than a copy, so changes made through it show on the
	 * next redraw.
	 */
	public ArrayList<PeronCourseData> getData(){
		return mDatasource;
	}
	
	
	/**
	 * Sets isEdit to "1" on each entry of the list passed in, not of the adapter's own list. This
	 * affects the grid only when both lists hold the same entry objects, for example when
	 * getData() is passed. In this mode a course cell with no class name shows the add icon
	 * instead of text.
	 */
	public void setEdit(ArrayList<PeronCourseData> mDatasource){
		for (int i = 0; i < mDatasource.size(); i++) {
				mDatasource.get(i).setIsEdit("1");
		}
		super.notifyDataSetChanged();
	}
	
	/**
	 * Counterpart of setEdit: sets isEdit to "0" on each entry passed in, so every course cell
	 * shows its text and hides the add icon.
	 */
	public void setShow(ArrayList<PeronCourseData> mDatasource){
		for (int i = 0; i < mDatasource.size(); i++) {
				mDatasource.get(i).setIsEdit("0");
			}
		super.notifyDataSetChanged();
	}
	
	/**
	 * pos is an index into the 56 entries, not a grid position. Only the class name and class id
	 * are copied from course; the stored entry's other fields keep their values.
	 */
	public void setEditData(int pos,PeronCourseData course){
		PeronCourseData mCourse = getItem(pos);
		mCourse.setClassname(course.getClassname());
		mCourse.setClassid(course.getClassid());
		super.notifyDataSetChanged();
	}
	

	/**
	 * The count does not depend on the data: the grid always has 72 cells, while getItem indexes
	 * only the 56-entry list.
	 */
	@Override
	public int getCount() {
		// 固定 9 行 x 8 列的课程表格
		return 72;
	}

	/**
	 * Takes an entry index from 0 to 55, which getView derives from the grid position;
	 * ArrayList.get throws for an index past the end of the list.
	 */
	@Override
	public PeronCourseData getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Minimum cell width and height in pixels, as passed to setDatasource.
	 */
	int widthTest;
	int heightTest;
	
	/**
	 * Reuses the cell view through its ViewHolder, applies the minimum size, then chooses the
	 * cell's content from its position. With row r = position / 8 and column c = position % 8, row
	 * 0 is the weekday header, column 0 is the period label, and every other cell maps to entry (r
	 * - 1) * 7 + (c - 1). For position 26, r = 3 and c = 2, so the entry is 15, which the matching
	 * branch computes as 26 - 11.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 if (convertView == null) {

			convertView = mInflater.inflate(R.layout.school_curriculum_grid_item, parent, false);
			mHolder = new ViewHolder();
			mHolder.mainclude = (LinearLayout) convertView.findViewById(R.id.mainclude);
			mHolder.text = (TextView) convertView.findViewById(R.id.text);
			 mHolder.image_add = (ImageView) convertView.findViewById(R.id.image_add);
			convertView.setTag(mHolder);
		} else

		{

			mHolder = (ViewHolder) convertView.getTag();

		}
		
		// Applied on every bind, so a recycled view also gets the latest size from setDatasource.
		mHolder.mainclude.setMinimumWidth(widthTest);
		mHolder.mainclude.setMinimumHeight(heightTest);
		mHolder.mainclude.setGravity(Gravity.CENTER);
		
			// With any other size, the cell only gets the size and gravity set above, and a
			// recycled view keeps the text and icon it showed before.
			if ( mDatasource!=null&&mDatasource.size() == 56) {

				LogUtil.e("-----------", "arg0*****" + position);

				// Top-left corner: no text, only the title background.
				if (position == 0) {

					mHolder.text.setText("");

					mHolder.text.setBackgroundResource(R.drawable.kecheng_title);
					mHolder.image_add.setVisibility(View.GONE);
					
				} else if (position != 0&&position % 8 == 0) {

					
					
					// Positions 8, 16, ..., 64 label the periods: position 8 gives section[0] and
					// position 64 gives section[7].
					mHolder.text.setText(section[(int) position / 8 -1]);
				
					mHolder.text.setTextColor(context.getResources().getColor(R.color.title_bg_lanse2));

					mHolder.image_add.setVisibility(View.GONE);
				} else if (position == 1 || position == 2 || position == 3 || position == 4 || position == 5
						|| position == 6 || position == 7) {
					
					//周一到周日
					mHolder.text.setText(week[position- 1]);
					//字体颜色
					mHolder.text.setTextColor(context.getResources().getColor(R.color.title_bg_lanse2));
				
					// Positions 1 to 7 take week[position - 1], so position 1 shows the first
					// weekday.
					mHolder.image_add.setVisibility(View.GONE);

				} else if (position == 9 || position == 10 || position == 11 || position == 12 || position == 13
						|| position == 14 || position == 15) {
					// First course row: positions 9 to 15 give entries 0 to 6, one per day.
					int pos = position - 9;
					
					LogUtil.e("-----------", "******" + pos);
					LogUtil.e("-----------", "*mCourse****" + mDatasource.size());
					PeronCourseData mCourse = getItem(pos);
					if (mCourse != null) {
						mHolder.text.setText(mCourse.getClassname());
						
						// "0" shows the class name as it is. "1" shows the add icon only when the
						// name is empty. Any other value leaves the visibility from the view's
						// previous use.
						if(mCourse.getIsEdit().equals("0")){
							mHolder.text.setVisibility(View.VISIBLE);
							mHolder.image_add.setVisibility(View.GONE);
							
						}else if(mCourse.getIsEdit().equals("1")){
							
							if(MyTextUtils.isNullorEmpty(mCourse.getClassname())){
								mHolder.text.setVisibility(View.GONE);
								mHolder.image_add.setVisibility(View.VISIBLE);
							}else{
								mHolder.text.setVisibility(View.VISIBLE);
								mHolder.image_add.setVisibility(View.GONE);
							}
						}
					}

				}

				else if (position == 17 || position == 18 || position == 19 || position == 20 || position == 21
						|| position == 22 || position == 23) {
					// Each later row skips one more header cell, so the offset grows by one per
					// row: positions 17 to 23 minus 10 give entries 7 to 13.
					int pos = position - 10;

					LogUtil.e("-----------", "******" + pos);
					LogUtil.e("-----------", "*mCourse****" + mDatasource.size());
					PeronCourseData mCourse = getItem(pos);
					if (mCourse != null) {
						mHolder.text.setText(mCourse.getClassname());
						
						if(mCourse.getIsEdit().equals("0")){
							mHolder.text.setVisibility(View.VISIBLE);
							mHolder.image_add.setVisibility(View.GONE);
							
						}else if(mCourse.getIsEdit().equals("1")){
							
							if(MyTextUtils.isNullorEmpty(mCourse.getClassname())){
								mHolder.text.setVisibility(View.GONE);
								mHolder.image_add.setVisibility(View.VISIBLE);
							}else{
								mHolder.text.setVisibility(View.VISIBLE);
								mHolder.image_add.setVisibility(View.GONE);
							}
						}
					}

				}

				else if (position == 25 || position == 26 || position == 27 || position == 28 || position == 29
						|| position == 30 || position == 31) {
					// Positions 25 to 31 minus 11 give entries 14 to 20.
					int pos = position - 11;

					LogUtil.e("-----------", "******" + pos);
					LogUtil.e("-----------", "*mCourse****" + mDatasource.size());
					PeronCourseData mCourse = getItem(pos);
					if (mCourse != null) {
						mHolder.text.setText(mCourse.getClassname());
						
						if(mCourse.getIsEdit().equals("0")){
							mHolder.text.setVisibility(View.VISIBLE);
							mHolder.image_add.setVisibility(View.GONE);
							
						}else if(mCourse.getIsEdit().equals("1")){
							
							if(MyTextUtils.isNullorEmpty(mCourse.getClassname())){
								mHolder.text.setVisibility(View.GONE);
								mHolder.image_add.setVisibility(View.VISIBLE);
							}else{
								mHolder.text.setVisibility(View.VISIBLE);
								mHolder.image_add.setVisibility(View.GONE);
							}
						}
					}

				}

				else if (position == 33 || position == 34 || position == 35 || position == 36 || position == 37
						|| position == 38 || position == 39) {
					int pos = position - 12;

					LogUtil.e("-----------", "******" + pos);
					LogUtil.e("-----------", "*mCourse****" + mDatasource.size());
					PeronCourseData mCourse = getItem(pos);
					if (mCourse != null) {
						mHolder.text.setText(mCourse.getClassname());
						
						if(mCourse.getIsEdit().equals("0")){
							mHolder.text.setVisibility(View.VISIBLE);
							mHolder.image_add.setVisibility(View.GONE);
							
						}else if(mCourse.getIsEdit().equals("1")){
							
							if(MyTextUtils.isNullorEmpty(mCourse.getClassname())){
								mHolder.text.setVisibility(View.GONE);
								mHolder.image_add.setVisibility(View.VISIBLE);
							}else{
								mHolder.text.setVisibility(View.VISIBLE);
								mHolder.image_add.setVisibility(View.GONE);
							}
						}
					}

				}

				else if (position == 41 || position == 42 || position == 43 || position == 44 || position == 45
						|| position == 46 || position == 47) {
					int pos = position - 13;

					LogUtil.e("-----------", "******" + pos);
					LogUtil.e("-----------", "*mCourse****" + mDatasource.size());
					PeronCourseData mCourse = getItem(pos);
					if (mCourse != null) {
						mHolder.text.setText(mCourse.getClassname());
						
						if(mCourse.getIsEdit().equals("0")){
							mHolder.text.setVisibility(View.VISIBLE);
							mHolder.image_add.setVisibility(View.GONE);
							
						}else if(mCourse.getIsEdit().equals("1")){
							
							if(MyTextUtils.isNullorEmpty(mCourse.getClassname())){
								mHolder.text.setVisibility(View.GONE);
								mHolder.image_add.setVisibility(View.VISIBLE);
							}else{
								mHolder.text.setVisibility(View.VISIBLE);
								mHolder.image_add.setVisibility(View.GONE);
							}
						}
					}

				}

				else if (position == 49 || position == 50 || position == 51 || position == 52 || position == 53
						|| position == 54 || position == 55) {
					int pos = position - 14;

					LogUtil.e("-----------", "******" + pos);
					LogUtil.e("-----------", "*mCourse****" + mDatasource.size());
					PeronCourseData mCourse = getItem(pos);
					if (mCourse != null) {
						mHolder.text.setText(mCourse.getClassname());
						
						if(mCourse.getIsEdit().equals("0")){
							mHolder.text.setVisibility(View.VISIBLE);
							mHolder.image_add.setVisibility(View.GONE);
							
						}else if(mCourse.getIsEdit().equals("1")){
							
							if(MyTextUtils.isNullorEmpty(mCourse.getClassname())){
								mHolder.text.setVisibility(View.GONE);
								mHolder.image_add.setVisibility(View.VISIBLE);
							}else{
								mHolder.text.setVisibility(View.VISIBLE);
								mHolder.image_add.setVisibility(View.GONE);
							}
						}
					}

				} else if (position == 57 || position == 58 || position == 59 || position == 60 || position == 61
						|| position == 62 || position == 63) {
					int pos = position - 15;

					LogUtil.e("-----------", "******" + pos);
					LogUtil.e("-----------", "*mCourse****" + mDatasource.size());
					PeronCourseData mCourse = getItem(pos);
					if (mCourse != null) {
						mHolder.text.setText(mCourse.getClassname());
						
						if(mCourse.getIsEdit().equals("0")){
							mHolder.text.setVisibility(View.VISIBLE);
							mHolder.image_add.setVisibility(View.GONE);
							
						}else if(mCourse.getIsEdit().equals("1")){
							
							if(MyTextUtils.isNullorEmpty(mCourse.getClassname())){
								mHolder.text.setVisibility(View.GONE);
								mHolder.image_add.setVisibility(View.VISIBLE);
							}else{
								mHolder.text.setVisibility(View.VISIBLE);
								mHolder.image_add.setVisibility(View.GONE);
							}
						}
					}

				} else if (position == 65 || position == 66 || position == 67 || position == 68 || position == 69
						|| position == 70 || position == 71) {
					// Last row: positions 65 to 71 minus 16 give entries 49 to 55, the final seven
					// of the 56.
					int pos = position - 16;

					LogUtil.e("-----------", "******" + pos);
					LogUtil.e("-----------", "*mCourse****" + mDatasource.size());
					PeronCourseData mCourse = getItem(pos);
					if (mCourse != null) {
						mHolder.text.setText(mCourse.getClassname());
						
						if(mCourse.getIsEdit().equals("0")){
							mHolder.text.setVisibility(View.VISIBLE);
							mHolder.image_add.setVisibility(View.GONE);
							
						}else if(mCourse.getIsEdit().equals("1")){
							
							if(MyTextUtils.isNullorEmpty(mCourse.getClassname())){
								mHolder.text.setVisibility(View.GONE);
								mHolder.image_add.setVisibility(View.VISIBLE);
							}else{
								mHolder.text.setVisibility(View.VISIBLE);
								mHolder.image_add.setVisibility(View.GONE);
							}
						}
					}

				}
				
			}

		
		
		return convertView;
	}

	/**
	 * Caches a cell's three child views, so findViewById runs only when a new view is inflated.
	 */
	public class ViewHolder {
		TextView text;
		LinearLayout mainclude;
		ImageView image_add;

	}



}
