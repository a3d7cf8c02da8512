/*
 * Renders one comment or reply from a post as a single 12sp TextView made of clickable spans.
 * Names open that user's PersonalDynamicActivity, and the comment text is passed to the adapter's
 * delete-click listener. setComments() rebuilds the view from an InfoReplylist and stores it in
 * mCommentData, which the click handler later reads to decide which piece was tapped. The listener
 * must be set through setVoiceBtnClickListener() before a comment-text tap.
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
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.ClassDynamicAdapter;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.model.InfoReplylist;
import com.cyvenor.teacher.ui.me.collect.PersonalDynamicActivity;
import com.cyvenor.teacher.utils.LogUtil;

/**
 * 新动态，朋友圈中回复自定义view。
 * 
 * 
 */
public class FriendCommentReplayView1 extends LinearLayout {
	Context mContext;
	InfoReplylist mCommentData;
	SpannableString mSpannableString;
	ClassDynamicAdapter.OnDynamicDeleteClickListener mOnItemClick;
	Homework mListData;
	RelativeLayout mRelativeLayout;

	public FriendCommentReplayView1(Context context) {
		this(context, null);
		mContext = context;
	}

	public FriendCommentReplayView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Removes the previous TextView first so each call leaves exactly one line in the layout.
	 */
	public void setComments(InfoReplylist comment) {
		this.removeAllViews();
		initCommentView(comment);
		invalidate();
		requestLayout();
	}

	public void setListData(Homework mListData) {
		this.mListData = mListData;
	}

	public void setVoiceBtnClickListener(
			ClassDynamicAdapter.OnDynamicDeleteClickListener listener) {
		mOnItemClick = listener;
	}

	@SuppressLint("ResourceAsColor")
	private void initCommentView(InfoReplylist comment) {
		this.setOrientation(VERTICAL);
		this.setPadding(10, 10, 10, 10);
		TextView mUser_comment_name = new TextView(mContext);
		mUser_comment_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		addView(mUser_comment_name);

		mCommentData = null;
		mCommentData = comment;
		setSpannable(mUser_comment_name);
	}

	private void setSpannable(final TextView mTextView) {
		String mComment_str;
		// touserid 为 "0" 表示直接评论，否则为回复某人
		if (mCommentData.getTouserid().equals("0")) {
			mComment_str = mCommentData.getUsername() + "："
					+ mCommentData.getScontent();
			mSpannableString = new SpannableString(mComment_str);
			LogUtil.e("zhaolei---", mCommentData.getUsername() + "："
					+ mCommentData.getScontent());
		} else {
			mSpannableString = new SpannableString(mCommentData.getUsername()
					+ "回复" + mCommentData.getTousername() + "："
					+ mCommentData.getScontent());
			mComment_str = mCommentData.getUsername() + "回复"
					+ mCommentData.getTousername() + "："
					+ mCommentData.getScontent();
			mSpannableString = new SpannableString(mComment_str);
		}
		// Offsets below are character positions in the built string: n is the author name length
		// and r the content length.
		int str_length = mSpannableString.length();
		int name_length = mCommentData.getUsername().length();
		int reply_length = mCommentData.getScontent().length();
		if (mCommentData.getTouserid().equals("0")) {
			LogUtil.e("zhaolei---", "0000000000---111-111111111--");
			// Direct comment "name：content": the click span covers only the name, the color span
			// also takes the colon at n, and the content fills [n + 1, n + 1 + r). With "Li" and
			// "ok" the string "Li：ok" has length 5: name 0–2, colored 0–3, content 3–5.
			mSpannableString.setSpan(new NoLineClickSpan(
					mCommentData.getUsername()), 0, name_length,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSpannableString.setSpan(new ForegroundColorSpan(mContext
					.getResources().getColor(R.color.friends_text)), 0,
					name_length + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

			mSpannableString.setSpan(new NoLineClickSpan(
					mCommentData.getScontent()), name_length + 1, reply_length
					+ name_length + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSpannableString
					.setSpan(
							new ForegroundColorSpan(mContext.getResources()
									.getColor(R.color.friends_text2)),
							name_length + 1, reply_length + name_length + 1,
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		} else {
			LogUtil.e("zhaolei---", "0000000000---33333333333333-");
			// Reply "name回复to：content", where t is the target name length: the name takes [0, n),
			// the two-character "回复" takes [n, n + 2), the target name plus colon takes [n + 2, n
			// + 3 + t), and the content runs to the end. For "Li回复Wang：ok" (n 2, t 4, length 11)
			// that is 0–2, 2–4, 4–9 and 9–11.
			mSpannableString.setSpan(new NoLineClickSpan(
					mCommentData.getUsername()), 0, name_length,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSpannableString.setSpan(new ForegroundColorSpan(mContext
					.getResources().getColor(R.color.friends_text)), 0,
					name_length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

			// The "回复" span carries the author's name, so tapping it opens the author's page just
			// as tapping the name does.
			mSpannableString.setSpan(new NoLineClickSpan(
					mCommentData.getUsername()), name_length,
					name_length + 2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSpannableString.setSpan(new ForegroundColorSpan(mContext
					.getResources().getColor(R.color.friends_text2)),
					name_length, name_length + 2,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

			mSpannableString.setSpan(
					new NoLineClickSpan(mCommentData.getTousername()),
					name_length + 2, name_length + 3
							+ mCommentData.getTousername().length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSpannableString.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.color.friends_text)),
					name_length + 2,
					name_length + 3 + mCommentData.getTousername().length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

			mSpannableString.setSpan(
					new NoLineClickSpan(mCommentData.getScontent()), name_length
							+ 3 + mCommentData.getTousername().length(),
					str_length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSpannableString
					.setSpan(
							new ForegroundColorSpan(mContext.getResources()
									.getColor(R.color.friends_text2)),
							name_length + 3 + mCommentData.getTousername().length(),
							str_length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		}
		// Needed so the ClickableSpans receive taps.
		mTextView.setMovementMethod(LinkMovementMethod.getInstance());
		mTextView.setText(mSpannableString);
	}

	private class NoLineClickSpan extends ClickableSpan {
		String text;

		public NoLineClickSpan(String text) {
			this.text = text;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void updateDrawState(TextPaint ds) {
			// Turns off the underline that ClickableSpan draws by default.
			ds.setColor(R.color.gray_3);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			processHyperLinkClick(text);
		}

		/**
		 * Identifies the tapped piece by comparing its text with the author name, then the
		 * content, then the target name. The first match wins, so content equal to the author's
		 * name opens the author's page instead of reaching the listener.
		 */
		private void processHyperLinkClick(String text2) {
			LogUtil.e("text2text2----", text2);
			if (text2.equals(mCommentData.getUsername())) {
				Intent intentCollect = PersonalDynamicActivity.getIntent(
						mContext, mCommentData.getUserid(),
						mCommentData.getUsername(),
						mCommentData.getBasepic(),
						mCommentData.getLogotype(), mCommentData.getLogo());
				mContext.startActivity(intentCollect);
			} else if (text2.equals(mCommentData.getScontent())) {
				LogUtil.e("replay_id---", mCommentData.getScontent());
				// Sends action code 4 and the whole reply object to the adapter's listener.
				mOnItemClick.OnDynamicDeleteClick(4,mCommentData);
			} else if (text2.equals(mCommentData.getTousername())) {
				// Opens the reply target's page using the touser fields rather than the author's.
				Intent intentCollect = PersonalDynamicActivity.getIntent(
						mContext, mCommentData.getTouserid(),
						mCommentData.getTousername(),
						mCommentData.getTouserbasepic(),
						mCommentData.getTouserlogotype(),
						mCommentData.getTouserlogo());
				mContext.startActivity(intentCollect);
			}
		}
	}
}
