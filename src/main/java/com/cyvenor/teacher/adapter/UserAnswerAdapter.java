/*
 * Binds answer records to rows showing an avatar, a name, a date, optional text and picture, and
 * either a set-best button or a best-answer badge. Besides replacing or appending data, callers
 * can set flags on every record through setIsFinish and setIsGuoQi, or mark one record with
 * setAskGood. Each change refreshes the list, and getView derives the button and the badge from
 * those flags. Taps on the button go to an OnSetAskGoodListener along with the position, while
 * taps on the picture open an image viewer popup anchored in the hosting Activity.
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
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.model.AnserData;
import com.cyvenor.teacher.popupwindow.PopupWindow_Image_Scan;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class UserAnswerAdapter extends BaseAdapter implements View.OnClickListener {
	Context context;
	private List<AnserData> mDatasource = new ArrayList<AnserData>();
	public PopupWindow_Image_Scan mPopupWindow_Image_Scan;
	FragmentManager mManager = null;
	// 图片设置
	DisplayImageOptions options = UnitUtils.imageSet(R.drawable.user_img, R.drawable.user_img, R.drawable.user_img);
	/**
	 * Display options for answer pictures, passing the same drawable to imageSet in all three
	 * slots.
	 */
	DisplayImageOptions optionsImage = UnitUtils.imageSet(R.drawable.ask_image_bg, R.drawable.ask_image_bg, R.drawable.ask_image_bg);

	OnSetAskGoodListener mListener;
	ViewHolder mHolder = null;

	private LayoutInflater mInflater;

	// 全局构造方法
	public UserAnswerAdapter(FragmentManager manager, Context context, OnSetAskGoodListener listener) {
		mManager = manager;
		this.context = context;
		mListener = listener;
		mInflater = LayoutInflater.from(context);
	}

	public void setDatasource(List<AnserData> datasource) {
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();// 动态刷新画面
	}

	public void appendDatasource(List<AnserData> datasource) {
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

	// 判断是否结束
	public void setIsFinish(boolean isFinish) {
		// The flag is stored on each record, not on the adapter, so records added later by
		// appendDatasource keep whatever flag they arrived with.
		for (int i = 0; i < mDatasource.size(); i++) {
			AnserData mAnserData = mDatasource.get(i);
			mAnserData.setFinish(isFinish);
		}
		super.notifyDataSetChanged();// 动态刷新画面
	}

	// 设置最佳答案
	public void setAskGood(int position) {
		// Only sets accepttype to "1". The badge appears once that record's isFinish is true and
		// its isGuoQi is false. position must be within the current list.
		mDatasource.get(position).setAccepttype("1");
		super.notifyDataSetChanged();// 动态刷新画面
	}

	// 判断是否过期
	public void setIsGuoQi(boolean isGuoQi) {
		for (int i = 0; i < mDatasource.size(); i++) {
			AnserData mAnserData = mDatasource.get(i);
			mAnserData.setGuoQi(isGuoQi);
		}
		super.notifyDataSetChanged();// 动态刷新画面
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnserData homework = (AnserData) getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ask_answer_item_user, null);
			mHolder = new ViewHolder();
			mHolder.user_image = (CircleImageView) convertView.findViewById(R.id.user_image);
			mHolder.user_name_text = (TextView) convertView.findViewById(R.id.user_name_text);
			mHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			mHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			mHolder.image_answer = (ImageView) convertView.findViewById(R.id.image_answer);
			mHolder.image_good = (ImageView) convertView.findViewById(R.id.image_good);

			mHolder.text_answer = (TextView) convertView.findViewById(R.id.text_answer);

			mHolder.text_setGood = (TextView) convertView.findViewById(R.id.text_setGood);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The avatar address is a fixed base followed by the logo value, and the options supply
		// its placeholder drawable.
		ImageLoader.getInstance().displayImage("http://files.example/" + homework.getLogo(), mHolder.user_image, options);
		
		// The picture is hidden when there is no picture id. Otherwise it loads from a fixed
		// address with the id appended, the same address onClick later hands to the viewer.
		if (MyTextUtils.isNullorEmpty(homework.getPic())) {
			mHolder.image_answer.setVisibility(View.GONE);
		} else {
			mHolder.image_answer.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://files.example/images.aspx?fileid=" + homework.getPic(), mHolder.image_answer, optionsImage);
		}

		// Logotype "0" puts the last two characters of the username in the avatar label: a
		// 3-character name shows its characters at indexes 1 and 2, and a 1-character name is
		// shown whole. Any other or missing logotype clears the label.
		if (!MyTextUtils.isNullorEmpty(homework.getLogotype()) && homework.getLogotype().equals("0")) {

			if (!MyTextUtils.isNullorEmpty(homework.getUsername()) && homework.getUsername().length() >= 2) {
				mHolder.user_name_text.setText(homework.getUsername().substring(homework.getUsername().length() - 2));
			} else {
				mHolder.user_name_text.setText(homework.getUsername());
			}
		} else {
			mHolder.user_name_text.setText("");
		}
		if (!MyTextUtils.isNullorEmpty(homework.getUsername())) {
			mHolder.text_name.setText(homework.getUsername());
		} else {
			mHolder.text_name.setText("");
		}

		// Keeps the first 10 characters, so a 19-character value shows its first 10. Values of 10
		// characters or fewer clear the field.
		if (!MyTextUtils.isNullorEmpty(homework.getJointime()) && homework.getJointime().length() > 10) {
			mHolder.text_time.setText(homework.getJointime().substring(0, 10));
		} else {
			mHolder.text_time.setText("");
		}

		if (MyTextUtils.isNullorEmpty(homework.getScontent())) {
			mHolder.text_answer.setVisibility(View.GONE);
		} else {
			mHolder.text_answer.setVisibility(View.VISIBLE);
			mHolder.text_answer.setText(homework.getScontent());
		}

		LogUtil.e("devlog----------", "===gq===" + homework.isGuoQi());

		// Expiry takes precedence over finish: an expired record hides both the button and the
		// badge regardless of its other flags.
		if (homework.isGuoQi()) {// 判断是否过期
			mHolder.text_setGood.setVisibility(View.GONE);
			mHolder.image_good.setVisibility(View.GONE);
		} else {
			LogUtil.e("devlog----------", "==wc====" + homework.isFinish());
			// A finished record hides the button and shows the badge only when accepttype is "1";
			// an unfinished one shows the button and never the badge. getAccepttype must be
			// non-null here.
			if (homework.isFinish()) {
				mHolder.text_setGood.setVisibility(View.GONE);
				if (homework.getAccepttype().equals("1")) {
					mHolder.image_good.setVisibility(View.VISIBLE);
				} else {
					mHolder.image_good.setVisibility(View.GONE);
				}
			} else {
				mHolder.text_setGood.setVisibility(View.VISIBLE);
				mHolder.image_good.setVisibility(View.GONE);
			}

		}

		// Position tags are rebound on each call so recycled rows report their current record.
		mHolder.image_answer.setTag(position);
		mHolder.image_answer.setOnClickListener(this);

		mHolder.text_setGood.setTag(position);
		mHolder.text_setGood.setOnClickListener(this);

		return convertView;

	}

	public class ViewHolder {
		CircleImageView user_image;
		TextView user_name_text;
		TextView text_name;
		TextView text_time;
		ImageView image_answer;
		TextView text_answer;
		ImageView image_good;
		TextView text_setGood;
	}

	@Override
	public void onClick(View v) {
		int posit = (Integer) v.getTag();
		AnserData homework = mDatasource.get(posit);
		switch (v.getId()) {
		// The adapter doesn't mark the record itself; it passes type 1, the record and its
		// position to the listener.
		case R.id.text_setGood:// 设为最佳
			mListener.onSetAskGoodComplete(1, homework, posit);
			break;
		case R.id.image_answer:// 图片
			ArrayList<String> imgUrl = new ArrayList<String>();
			imgUrl.add("http://files.example/images.aspx?fileid=" + homework.getPic());
			// The viewer gets a one-element list holding the same address getView loads.
			mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(context, imgUrl, 0, 1);
			// context must be an Activity whose layout has a view with id main. The popup is shown
			// in that view's window, placed down from the top by the status bar height.
			mPopupWindow_Image_Scan.showAtLocation((View) ((Activity) context).findViewById(R.id.main), 0, 0,
					UnitUtils.getStatusBarHeight(context));
			break;

		default:
			break;
		}

	}

	/**
	 * Callback for the set-best tap, receiving the action type, the record and its list position.
	 */
	public interface OnSetAskGoodListener {
		void onSetAskGoodComplete(int type, AnserData homework, int poset);
	}

}
