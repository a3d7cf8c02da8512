/*
 * Binds a list of class dynamic posts (Homework records) to rows and passes taps back to one
 * OnDynamicDeleteClickListener as an integer code plus a payload. setDatasource replaces the list,
 * appendDatasource extends it and deleteData prunes it; each ends in notifyDataSetChanged so
 * getView rebinds the rows. getView fills a recycled row through ViewHolder, nests a MyAdapter
 * grid for attached images, and stores the row position as the tag of each clickable view so
 * onClick and onItemClick can look the Homework up again in mDatasource. A delete goes through a
 * confirmation dialog, an InfoDeleteAsync task and then onInfoDeleteSubComplete, while choices in
 * the comment popup arrive in onItemClick(int, Object).
 */
package com.cyvenor.teacher.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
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
import com.cyvenor.teacher.model.InfoPraiseuser;
import com.cyvenor.teacher.model.InfoReplylist;
import com.cyvenor.teacher.popupwindow.PopupWindow_Image_Scan;
import com.cyvenor.teacher.popupwindow.TitlePopup;
import com.cyvenor.teacher.task.InfoDeleteAsync;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.view.FriendCommentGoodView;
import com.cyvenor.teacher.view.FriendCommentReplayView1;
import com.cyvenor.teacher.widget.CircleImageView;
import com.cyvenor.teacher.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：班级动态适配器
 */
@SuppressLint("ResourceAsColor")
@SuppressWarnings("deprecation")
public class ClassDynamicAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		InfoDeleteAsync.OnInfoDeleteSubListener,
		TitlePopup.OnItemOnClickListener {
	/**
	 * The only list the adapter reads from; positions stored in view tags index into it, so they
	 * match the right post only until the list next changes.
	 */
	private List<Homework> mDatasource = new ArrayList<Homework>();

	/**
	 * Handed to InfoDeleteAsync when the user confirms a delete.
	 */
	FragmentManager mManager = null;
	Context context;
	/**
	 * options is used for avatars with the user_img placeholder, options1 for the info logo of
	 * type "9" rows with the app_icon placeholder.
	 */
	DisplayImageOptions options = null;
	DisplayImageOptions options1 = null;
	/**
	 * Set by onClick to the clicked row's post; the delete confirmation callback reads this field
	 * at the moment the user confirms.
	 */
	Homework homework;
	OnDynamicDeleteClickListener mOnDynamicDeleteClickListener;
	private LayoutInflater mInflater;
	// 点击图片进行查看时传递的图片集合
	private ArrayList<String> imgUrl, fileIds;
	public PopupWindow_Image_Scan mPopupWindow_Image_Scan;
	private TitlePopup titlePopup;
	/**
	 * Shared field reassigned on every getView call, so it only refers to the row currently being
	 * bound.
	 */
	ViewHolder mHolder = null;

	/**
	 * The context is cast to Activity in onItemClick and MyAdapter.getView, so it must be an
	 * Activity; the popup size of 180 by 30 dp is converted to pixels here.
	 */
	public ClassDynamicAdapter(FragmentManager manager, Context _context,
			OnDynamicDeleteClickListener onDynamicDeleteClickListener) {
		mManager = manager;
		context = _context;
		options = UnitUtils.imageSet(R.drawable.user_img, R.drawable.user_img,
				R.drawable.user_img);
		options1 = UnitUtils.imageSet(R.drawable.app_icon,
				R.drawable.app_icon, R.drawable.app_icon);
		this.mOnDynamicDeleteClickListener = onDynamicDeleteClickListener;
		mInflater = LayoutInflater.from(_context);
		// 创建popupWdindow
		titlePopup = new TitlePopup(_context, UnitUtils.dip2px(_context, 180.0F),
				UnitUtils.dip2px(_context, 30.0F));
		// Popup menu choices come back to onItemClick(int, Object) together with the Homework
		// passed to show.
		titlePopup.setItemOnClickListener(this);
	}

	/* 设置数据 */
	public void setDatasource(List<Homework> datasource) {
		// Entries are copied into the adapter's own list, so adding to or removing from the
		// caller's list later does not change the rows.
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	/* 填充数据 */
	public void appendDatasource(List<Homework> datasource) {
		// Keeps the existing rows and adds the new ones after them.
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	/* 删除一条数据 */
	public void deleteData(String infoId) {
		for (int i = 0; i < mDatasource.size(); i++) {
			// Matches rows by calling equals on each stored post's info id with the argument.
			if (mDatasource.get(i).getInfoid().equals(infoId)) {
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
		// The id is just the position, so it changes whenever rows before it are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Homework homework = (Homework) getItem(position);
		// Only a newly inflated row looks up its child views; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.school_classdynmic_item,
					null);
			mHolder = new ViewHolder();
			mHolder.user_image = (CircleImageView) convertView
					.findViewById(R.id.user_image);
			mHolder.user_name_text = (TextView) convertView
					.findViewById(R.id.user_name_text);
			mHolder.text_name = (TextView) convertView
					.findViewById(R.id.text_name);
			mHolder.text_content = (TextView) convertView
					.findViewById(R.id.text_content);
			mHolder.text_time = (TextView) convertView
					.findViewById(R.id.text_time);
			mHolder.text_delete = (TextView) convertView
					.findViewById(R.id.text_delete);
			mHolder.myGridView = (MyGridView) convertView
					.findViewById(R.id.myGridView);
			mHolder.mfriends_comment_image = (ImageView) convertView
					.findViewById(R.id.friends_comment_image);
			mHolder.mGoodLinear_container = (LinearLayout) convertView
					.findViewById(R.id.layout_good_container);
			mHolder.mCommentLinear_container = (LinearLayout) convertView
					.findViewById(R.id.layout_comment_container);
			mHolder.mLine_image = (ImageView) convertView
					.findViewById(R.id.line);
			mHolder.mInfo_logo = (ImageView) convertView
					.findViewById(R.id.info_logo);
			mHolder.linear_content = (LinearLayout) convertView
					.findViewById(R.id.linear_content);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Type "9" shows the info logo and the dynamic_bg background, and every other type hides
		// the logo and sets white; both branches are needed because a recycled row may have been
		// bound to a different type.
		if (homework.getType().equals("9")) {
			mHolder.mInfo_logo.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"http://files.example/images.aspx?fileid="
							+ homework.getInfologo(), mHolder.mInfo_logo,
					options1);
			mHolder.linear_content.setBackgroundColor(context.getResources()
					.getColor(R.color.dynamic_bg));
		} else {
			mHolder.mInfo_logo.setVisibility(View.GONE);
			mHolder.linear_content.setBackgroundColor(context.getResources()
					.getColor(R.color.white));
		}
		// Types "8" and "9" show the app icon with blank avatar text and hide the comment button;
		// other types load the poster's logo.
		if (homework.getType().equals("8") || homework.getType().equals("9")) {
			mHolder.user_image.setImageResource(R.drawable.app_icon);
			mHolder.user_name_text.setText("");
			mHolder.mfriends_comment_image.setVisibility(View.GONE);
		} else {
			mHolder.mfriends_comment_image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"http://files.example/" + homework.getLogo(),
					mHolder.user_image, options);
			// With logotype "0" the avatar text is the last two characters of the user name, e.g.
			// "abcd" gives "cd"; a one-character name is shown whole, and any other logotype
			// leaves it blank.
			if (!MyTextUtils.isNullorEmpty(homework.getLogotype())
					&& homework.getLogotype().equals("0")) {
				if (!MyTextUtils.isNullorEmpty(homework.getUsername())
						&& homework.getUsername().length() >= 2) {
					mHolder.user_name_text.setText(homework.getUsername()
							.substring(homework.getUsername().length() - 2));
				} else {
					mHolder.user_name_text.setText(homework.getUsername());
				}

			} else {
				mHolder.user_name_text.setText("");
			}
		}
		mHolder.text_name.setText(homework.getUsername());
		// Falls back to the title when scontent is empty.
		mHolder.text_content
				.setText(homework.getScontent().equals("") ? homework.getTitle()
						: homework.getScontent());
		mHolder.text_time.setText(homework.getJointime());
		// New lists are built per row, so these fields only ever hold the last bound row's images;
		// onItemClick therefore rebuilds them from the tapped post.
		imgUrl = new ArrayList<String>();
		fileIds = new ArrayList<String>();
		if (!MyTextUtils.isNullorEmpty(homework.getFileid())) {
			mHolder.myGridView.setVisibility(View.VISIBLE);
			mHolder.myGridView.setClickable(false);
			mHolder.myGridView.setPressed(false);
			// The fileid string is split by MyTextUtils.StringtoList into ids, each id becomes one
			// image URL, and a new MyAdapter is made on every bind.
			fileIds.addAll(MyTextUtils.StringtoList(homework.getFileid()));
			for (int i = 0; i < fileIds.size(); i++) {
				imgUrl.add("http://files.example/images.aspx?fileid="
						+ fileIds.get(i));
			}
			LogUtil.e("zhaoliu------", "图片：" + imgUrl.size());
			MyAdapter myAdapter = new MyAdapter(imgUrl);
			mHolder.myGridView.setAdapter(myAdapter);
			// The row position tag lets onItemClick find the post through parent.getTag.
			mHolder.myGridView.setTag(position);
			mHolder.myGridView.setOnItemClickListener(this);
		} else {
			mHolder.myGridView.setVisibility(View.GONE);
		}

		// The delete link appears only on posts whose userid equals the current user's id;
		// INVISIBLE keeps its space in the layout.
		if (homework.getUserid().equals(UnitUtils.getUserId(context))) {
			mHolder.text_delete.setVisibility(View.VISIBLE);
			mHolder.text_delete.setTag(position);
			mHolder.text_delete.setOnClickListener(this);
		} else {
			mHolder.text_delete.setVisibility(View.INVISIBLE);
		}

		// Tags are reset on every bind because a recycled view would otherwise still carry the
		// previous row's position.
		mHolder.mfriends_comment_image.setTag(position);
		mHolder.mfriends_comment_image.setOnClickListener(this);

		mHolder.text_content.setTag(position);
		mHolder.text_content.setOnClickListener(this);
		mHolder.mInfo_logo.setTag(position);
		mHolder.mInfo_logo.setOnClickListener(this);

		mHolder.user_image.setTag(position);
		mHolder.user_image.setOnClickListener(this);
		if (homework.getType().equals("8") && homework.getType().equals("9")) {
			mHolder.mCommentLinear_container.removeAllViews();
			mHolder.mGoodLinear_container.removeAllViews();
		} else {
			// All likes go into a single FriendCommentGoodView; the container is cleared before
			// adding so a recycled row does not keep the old views.
			List<InfoPraiseuser> mListGood = homework.getPraiseuser();
			LogUtil.e("wangwu--mListGood--",
					String.valueOf(mListGood.size()));
			if (!mListGood.isEmpty() && mListGood != null
					&& mListGood.size() != 0) {
				mHolder.mGoodLinear_container.setVisibility(View.VISIBLE);
				mHolder.mGoodLinear_container.removeAllViews();
				FriendCommentGoodView mGoodView = new FriendCommentGoodView(
						context);
				mGoodView.setComments(mListGood);
				mHolder.mGoodLinear_container.addView(mGoodView);
			} else {
				mHolder.mGoodLinear_container.setVisibility(View.GONE);
				mHolder.mGoodLinear_container.removeAllViews();
			}

			// One FriendCommentReplayView1 is added per reply, each given the whole post and the
			// same listener.
			List<InfoReplylist> mListComment = homework.getReplylist();
			LogUtil.e("wangwu--mListComment--",
					String.valueOf(mListComment.size()));
			if (!mListComment.isEmpty() && mListComment != null
					&& mListComment.size() != 0) {
				mHolder.mLine_image.setVisibility(View.VISIBLE);
				mHolder.mCommentLinear_container.removeAllViews();
				for (InfoReplylist item : mListComment) {
					LogUtil.e("wangwu---adatpe--replay-content--",
							item.getScontent());
					FriendCommentReplayView1 mComment_view = new FriendCommentReplayView1(
							context);
					mComment_view.setComments(item);
					mComment_view.setListData(homework);
					mComment_view
							.setVoiceBtnClickListener(mOnDynamicDeleteClickListener);
					mHolder.mCommentLinear_container.addView(mComment_view);
				}
			} else {
				mHolder.mLine_image.setVisibility(View.GONE);
				mHolder.mCommentLinear_container.removeAllViews();
			}
		}
		return convertView;
	}

	/*
	 * 覆写myGridView的OnItem单击事件
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is the image's index within the post, and the grid's tag gives the row.
		int posit = (Integer) parent.getTag();
		Homework homework = mDatasource.get(posit);
		imgUrl = new ArrayList<String>();
		fileIds = new ArrayList<String>();
		fileIds.addAll(MyTextUtils.StringtoList(homework.getFileid()));
		for (int i = 0; i < fileIds.size(); i++) {
			imgUrl.add("http://files.example/images.aspx?fileid="
					+ fileIds.get(i));
		}
		// Opens PopupWindow_Image_Scan at the tapped image, anchored on the Activity's R.id.main
		// view and offset down by the status bar height.
		if (imgUrl != null && imgUrl.size() != 0
				&& !MyTextUtils.isNullorEmpty(imgUrl.get(position))) {
			mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(context,
					imgUrl, position, 1);
			mPopupWindow_Image_Scan.showAtLocation((View) 
					((Activity) context).findViewById(R.id.main),
					0, 0, UnitUtils.getStatusBarHeight(context));
		}
	}

	/**
	 * Grid adapter over one post's image URLs, one cell per URL.
	 */
	public class MyAdapter extends BaseAdapter {
		ArrayList<String> imgUrl;

		public MyAdapter(ArrayList<String> imgUrl) {
			this.imgUrl = imgUrl;
		}

		public int getCount() {
			return imgUrl.size();
		}

		public Object getItem(int position) {
			return imgUrl.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new cell on each call without reusing convertView; on a 1080 px wide
			// screen the image is sized 308 by 284 px (1080/3.5 and 1080/3.8, truncated).
			LinearLayout linear = (LinearLayout) ((Activity) context)
					.getLayoutInflater().inflate(R.layout.infodetail__iv_item,
							null);
			ImageView image = (ImageView) linear.findViewById(R.id.image);
			image.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (UnitUtils.getScreenWidth(context) / 3.5),
					(int) (UnitUtils.getScreenWidth(context) / 3.8)));
			// 加载图片
			DisplayImageOptions options = UnitUtils.imageSet(
					R.drawable.em_empty_photo, R.drawable.em_empty_photo,
					R.drawable.em_empty_photo);
			ImageLoader.getInstance().displayImage(
					imgUrl.get(position).toString(), image, options);
			return linear;
		}
	}

	@Override
	public void onClick(View v) {
		// Every view registered with this listener has its row position as tag.
		int posit = (Integer) v.getTag();
		homework = mDatasource.get(posit);
		switch (v.getId()) {
		// The avatar reports code 7 and the content text or info logo reports code 5, each with
		// the post.
		case R.id.user_image:
			mOnDynamicDeleteClickListener.OnDynamicDeleteClick(7, homework);
			break;
		case R.id.text_content:
		case R.id.info_logo:
			mOnDynamicDeleteClickListener.OnDynamicDeleteClick(5, homework);
			break;
		case R.id.friends_comment_image:
			// The post goes with the popup so the chosen menu item returns it as data.
			titlePopup.show(v, homework);
			titlePopup.update();
			break;
		case R.id.text_delete:
			DialogUtils.show(context, "您确定要删除此条动态？",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Arguments go in the order info id, current user id, class id; the
							// result comes back to onInfoDeleteSubComplete.
							new InfoDeleteAsync(mManager, context,
									ClassDynamicAdapter.this).execute(
									new String[] { homework.getInfoid(),
											UnitUtils.getUserId(context),
											homework.getClassid() });
						}
					}, null);
			break;
		}
	}

	@Override
	public void onInfoDeleteSubComplete(int result, String errorinfo) {
		// On result 0 the message is shown, and confirming it reports code 1 with a null payload;
		// any other result only shows the message.
		if (result == 0) {
			DialogUtils.showEnsure(context, errorinfo,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							mOnDynamicDeleteClickListener
									.OnDynamicDeleteClick(1, null);
						}
					});
		} else {
			showError(errorinfo);
		}
	}

	void showError(String message) {
		DialogUtils.showEnsure(context, message, null);
	}

	public class ViewHolder {
		CircleImageView user_image;
		TextView user_name_text, text_delete, text_name, text_time, mGood_text;
		TextView text_content;
		MyGridView myGridView;
		ImageView mfriends_comment_image, mLine_image, mInfo_logo;
		LinearLayout mCommentLinear_container, mGoodLinear_container,
				linear_content;
	}

	/**
	 * Receives code 7 (avatar), 5 (content or logo), 3, 2 or 6 (popup items 0, 1, 2) and 1 (after
	 * a successful delete); each reply view is also given this listener.
	 */
	public static interface OnDynamicDeleteClickListener {
		public void OnDynamicDeleteClick(int code, Object result);
	}

	@Override
	public void onItemClick(int position, Object data) {
		// Menu index 0 maps to code 3, 1 to 2 and 2 to 6; any other index is ignored.
		switch (position) {
		case 0:
			mOnDynamicDeleteClickListener.OnDynamicDeleteClick(3, data);
			break;
		case 1:
			mOnDynamicDeleteClickListener.OnDynamicDeleteClick(2, data);
			break;
		case 2:
			mOnDynamicDeleteClickListener.OnDynamicDeleteClick(6, data);
			break;
		}
	}
}
