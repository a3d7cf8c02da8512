/*
 * Renders the users who liked a post as one line of comma-separated names, and tapping a name
 * opens that user's PersonalDynamicActivity. setComments() clears the view and builds the text and
 * click spans in initCommentView(). It then keeps the list so the click handler can look names up
 * in it. The fields mStr_name and name_length carry state through the build and are reset to empty
 * and zero after it.
 */
package com.cyvenor.teacher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.InfoPraiseuser;
import com.cyvenor.teacher.ui.me.collect.PersonalDynamicActivity;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新动态，朋友圈中赞自定义view。
 * 
 * 
 */
public class FriendCommentGoodView extends LinearLayout {
	Context mContext;
	String mStr_name = "";
	SpannableString mSpannableString;
	int name_length;
	List<InfoPraiseuser> comment = new ArrayList<InfoPraiseuser>();

	public FriendCommentGoodView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public FriendCommentGoodView(Context context) {
		this(context, null);
		mContext = context;
	}

	/**
	 * initCommentView() runs before mStr_name and name_length are reset, so it depends on them
	 * already being empty and zero; the field initializers cover the first call and the reset here
	 * covers each later one.
	 */
	public void setComments(List<InfoPraiseuser> _comment) {
		this.removeAllViews();
		initCommentView(_comment);
		comment = _comment;
		mStr_name = "";
		name_length = 0;
		this.invalidate();
		this.requestLayout();
	}

	private void initCommentView(List<InfoPraiseuser> mData) {
		this.setPadding(10, 10, 10, 10);
		this.setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater.from(getContext()).inflate(
				R.layout.friends_good_item_layout, this, true);
		TextView mUser_comment_name = (TextView) this
				.findViewById(R.id.tv_share_names);
		// Names are joined with a full-width comma and no trailing comma: users A, Bc and D give
		// "A，Bc，D". An empty list gives empty text.
		if (mData.size() == 1) {
			mStr_name = mData.get(0).getUsername();
		} else {
			int i = 0;
			for (InfoPraiseuser item : mData) {
				LogUtil.e("zhaolei-----=initCommentView==-----", i
						+ item.getUsername());
				if (i == 0) {
					mStr_name = mStr_name + item.getUsername() + "，";
				} else if (i == mData.size() - 1) {
					mStr_name = mStr_name + item.getUsername();
				} else {
					mStr_name = mStr_name + item.getUsername() + "，";
				}
				i++;
			}
		}
		
		mSpannableString = new SpannableString(mStr_name);
		for (InfoPraiseuser _data : mData) {
			if (!MyTextUtils.isNullorEmpty(_data.getUsername())&&_data.getUsername().length()!=0) {
				// name_length is the running start offset; each name gets [start, start + length),
				// and adding 1 skips the separator. For "A，Bc，D" the spans are 0–1, 2–4 and 5–6.
				int _len = name_length;
				name_length = name_length + _data.getUsername().length();
				mSpannableString.setSpan(new NoLineClickSpan(_data.getUsername()),
						_len, name_length,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources()
						.getColor(R.color.friends_text)), _len, name_length,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				// 跳过名字之间的分隔符
				name_length = name_length + 1;
			}
		}
		// Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
		mUser_comment_name.setMovementMethod(LinkMovementMethod.getInstance());
		mUser_comment_name.setText(mSpannableString);
	}

	private class NoLineClickSpan extends ClickableSpan {
		String text;

		public NoLineClickSpan(String text) {
			this.text = text;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(R.color.friends_text);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			processHyperLinkClick(text);
		}

		private void processHyperLinkClick(String text) {
			// Matches by user name, so every liker with the tapped name starts its own activity.
			for (InfoPraiseuser _data : comment) {
				if (_data.getUsername().equals(text)) {
					Intent intentCollect = PersonalDynamicActivity.getIntent(
							mContext, _data.getUserid(), text,
							_data.getBasepic(), _data.getLogotype(),
							_data.getLogo());
					mContext.startActivity(intentCollect);
				}
			}
		}
	}
}
