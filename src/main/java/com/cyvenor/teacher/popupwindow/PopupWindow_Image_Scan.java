/*
 * Shows a list of images full screen in a swipeable pager with a dot indicator, either from
 * strings or from drawable resource ids. Each constructor stores its data and then runs
 * setInitview, which inflates the layout, calls init to wire the views and calls showImg to build
 * one photo view per entry and attach the adapter; showImg relies on vPager and mViewSwitchHelper
 * that init sets. pageIndex follows the selected page and tells the delete action which entry to
 * drop. Closing through the back button or a root touch goes through onswitchDimss, which for
 * TYPE_TWO hands the remaining list to the registered listener before dismissing.
 */
package com.cyvenor.teacher.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.easemob.chatuidemo.widget.photoview.EasePhotoView;
import com.easemob.chatuidemo.widget.photoview.PhotoViewAttacher;
import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.MyViewPager;
import com.cyvenor.teacher.widget.ViewSwitcherHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class PopupWindow_Image_Scan extends PopupWindow implements
		ViewPager.OnPageChangeListener, PhotoViewAttacher.OnPhotoTapListener {
	private View mMenuView;
	private MyViewPager vPager = null;
	private ArrayList<View> views;
	private ArrayList<String> imgUrl = null;
	/**
	 * Non-null only after the resource-id constructor, and then showImg sets images from these ids
	 * instead of loading strings.
	 */
	private ArrayList<Integer> mBendiimgUrl = null;
	ViewPageAdpter mAdapter;
	int mType = 0;
	Context context;
	public static final int TYPE_ONE = 1;// 只能放大
	public static final int TYPE_TWO = 2;// 能保存数据
	LinearLayout mHeadDotLayout;
	ViewSwitcherHelper mViewSwitchHelper;
	ImageView mDeleteImage;
	/**
	 * Start page when shown, then kept equal to the selected page by onPageSelected; the
	 * resource-id constructor leaves it at 0.
	 */
	int pageIndex;

	@SuppressLint("ResourceAsColor")
	public PopupWindow_Image_Scan(Context context, ArrayList<String> imgUrl,
			int pageIndex, int type) {
		super(context);
		this.mType = type;
		this.imgUrl = imgUrl;
		this.pageIndex = pageIndex;
		this.context = context;
		setInitview();
	}

	public PopupWindow_Image_Scan(Context context, ArrayList<Integer> imgUrl,
			int type) {
		super(context);
		this.mType = type;
		this.mBendiimgUrl = imgUrl;
		// The ids are copied as strings so imgUrl has the same size as mBendiimgUrl, because
		// showImg and delete both work from imgUrl's size and indexes.
		this.imgUrl = new ArrayList<String>();
		for (Integer id : imgUrl) {
			this.imgUrl.add(String.valueOf(id));
		}
		this.context = context;
		setInitview();
	}

	void setInitview() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_image_scan, null);
		init(mMenuView);
		showImg();
		this.setContentView(mMenuView);
		setWidth(UnitUtils.getScreenWidth(context));
		setHeight(UnitUtils.getScreenHeight(context)
				- UnitUtils.getStatusBarHeight(context));
		setTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		// Any touch that reaches the root view starts the close path; returning false leaves the
		// event unconsumed.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onswitchDimss();
				return false;
			}
		});
	}

	public void init(View view) {
		views = new ArrayList<View>();
		vPager = (MyViewPager) view.findViewById(R.id.vPager);
		vPager.setFocusable(true);
		vPager.setFocusableInTouchMode(true);
		vPager.requestFocus();
		mHeadDotLayout = (LinearLayout) view.findViewById(R.id.del);
		mViewSwitchHelper = new ViewSwitcherHelper(context, mHeadDotLayout);
		view.findViewById(R.id.back_iamge).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onswitchDimss();
					}
				});
		mDeleteImage = (ImageView) view.findViewById(R.id.iamge_rigth);
		// For any type other than these two, the delete icon keeps the visibility the layout gives
		// it.
		switch (mType) {
		case TYPE_ONE:
			mDeleteImage.setVisibility(View.GONE);
			break;
		case TYPE_TWO:
			mDeleteImage.setVisibility(View.VISIBLE);
			break;
		}
		mDeleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.show(context, "确定删除?",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Both lists are trimmed at the same index so images and pages
								// stay aligned; the indicator is rebuilt with position 0, and
								// because getItemPosition returns POSITION_NONE,
								// notifyDataSetChanged makes the pager recreate every page. If the
								// last image is removed, the popup closes through onswitchDimss
								// instead.
								imgUrl.remove(pageIndex);
								views.remove(pageIndex);
								if (views.size() == 0) {
									onswitchDimss();
								} else {
									mViewSwitchHelper
											.setViewSwitcherTip(
													imgUrl.size(), 0);
									mAdapter.notifyDataSetChanged();
								}
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}, "确定", "取消");
			}
		});
	}

	private void onswitchDimss() {
		switch (mType) {
		case TYPE_ONE:
			dismiss();
			break;
		case TYPE_TWO:
			backData();
			break;
		default:
			dismiss();
			break;
		}
	}

	/**
	 * Type 1 just dismisses. Any other type logs and dismisses, and only type 2 first passes
	 * imgUrl to mListerner. For example, type 3 closes without a callback.
	 */
	public void backData() {
		if(mType == 1){
			dismiss();
		}else {
			if(mType == 2) {
				mListerner.onReultList(imgUrl);
			}
			LogUtil.e("backData---", "backData---");
			dismiss();
		}
	}

	public void showImg() {
		for (int i = 0; i < imgUrl.size(); i++) {
			EasePhotoView iv = new EasePhotoView(context);
			iv.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.WRAP_CONTENT));
			DisplayImageOptions options = UnitUtils.imageSet(
					R.drawable.em_empty_photo, R.drawable.em_empty_photo,
					R.drawable.em_empty_photo);
			if (mBendiimgUrl != null) {
				iv.setImageResource(mBendiimgUrl.get(i));
			} else
			switch (mType) {
			case TYPE_ONE:
			case 4:
				if(!MyTextUtils.isNullorEmpty(imgUrl.get(i).toString())){
					ImageLoader.getInstance().displayImage(
							imgUrl.get(i).toString(), iv, options);
				}
				break;
			case TYPE_TWO:
			case 3:
				if(!MyTextUtils.isNullorEmpty(imgUrl.get(i).toString())){
					ImageLoader.getInstance().displayImage(
							"file://" + imgUrl.get(i).toString(), iv, options);
				}
				break;
			}
			iv.setOnPhotoTapListener(this);
			views.add(iv);
		}
		// The adapter keeps the same views list object, so deletions made through views are what
		// the adapter sees after notifyDataSetChanged.
		mAdapter = new ViewPageAdpter(views);
		vPager.setAdapter(mAdapter);
		vPager.setCurrentItem(pageIndex);
		// The dot count is set before the current dot, so setCurrent can mark pageIndex among dots
		// that already exist.
		mViewSwitchHelper.setViewSwitcherTip(imgUrl.size(), 0);
		mViewSwitchHelper.setCurrent(pageIndex);
		vPager.setOnPageChangeListener(this);
	}

	class ViewPageAdpter extends PagerAdapter {
		List<View> list;

		public ViewPageAdpter(List<View> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			// An empty list still reports one page.
			if (list != null && list.size() > 0) {
				return list.size();
			}
			return 1;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public int getItemPosition(Object arg0) {
			// Reporting every page as gone makes the pager drop and rebuild all of them after a
			// delete, so no page stays at a shifted position.
			return POSITION_NONE;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		LogUtil.e("onPageSelected", position + "'");
		mViewSwitchHelper.setCurrent(position);
		vPager.getCurrentItem();
		// Keeping pageIndex in step lets the delete dialog remove the image the user is looking
		// at.
		pageIndex = position;
	}

	/**
	 * Needs to be set before a TYPE_TWO popup closes through backData, which calls it without a
	 * null check.
	 */
	OnpopCompositionScanListener mListerner;

	public interface OnpopCompositionScanListener {
		public void onReultList(ArrayList<String> list);
	}

	public void setOnpopcompositionScanListener(
			OnpopCompositionScanListener onMyPopupFindTeacherListener) {
		this.mListerner = onMyPopupFindTeacherListener;
	}

	@Override
	public void onPhotoTap(View arg0, float x, float y) {
		// A tap on a photo dismisses directly and skips backData, so no list is reported.
		dismiss();
	}
}
