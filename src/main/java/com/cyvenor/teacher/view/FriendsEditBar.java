/*
 * A bottom input bar for comments and replies. setVisibleView records the type and target object
 * and shows the bar with the keyboard, and the send button passes both back unchanged with the
 * trimmed text. For a reply, setEditText puts the user's name in the hint. setVisibleView restores
 * the original hint only for type 0. The bar never clears or hides itself after sending, so the
 * listener decides that.
 */
package com.cyvenor.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.shiyunteacher.R;

/**
 * The comment bar at the bottom of the class feed: a text field and a send button. The feed
 * opens it for a post (type 0, a comment) or for someone's comment (type 1, a reply), with the
 * post or comment as the object; send hands the text back to the listener together with that
 * type and object, and the feed decides what to do with it.
 */
public class FriendsEditBar extends LinearLayout implements View.OnClickListener {

	/**
	 * Told when the user presses send.
	 */
	public interface OnFriendsEditBarListener {
		/**
		 * @param view the bar
		 * @param content what was typed
		 * @param et the bar's text field
		 * @param type 0 comment on a post, 1 reply to a comment (as given to setVisibleView)
		 * @param obj the post or comment given to setVisibleView
		 */
		void onFriendsEditSubmit(FriendsEditBar view, TopicEditSubmitBase content, EditText et, int type, Object obj);
	}

	/**
	 * What the bar sends: the typed text, trimmed.
	 */
	public static class TopicEditSubmitBase {
		public String body;
	}

	private EditText mEditText;
	private Button mSendButton;
	private OnFriendsEditBarListener mListener;
	/**
	 * Stays 0 until setVisibleView is called, so a send before that reports a comment with a null
	 * object.
	 */
	private int mType = 0;
	private Object mObject;
	/**
	 * This is the hint from the layout, kept so a comment can restore it after setEditText has
	 * replaced it with a reply hint.
	 */
	private CharSequence mDefaultHint;

	public FriendsEditBar(Context context) {
		super(context);
		init(context);
	}

	public FriendsEditBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		// Attaching to this bar makes the layout's views its children, so findViewById below finds
		// them.
		LayoutInflater.from(context).inflate(R.layout.widget_friends_edit_bar, this, true);
		mEditText = (EditText) findViewById(R.id.friends_edit_content);
		mSendButton = (Button) findViewById(R.id.friends_edit_send);
		mSendButton.setOnClickListener(this);
		// This must run after the field is found, and before any setEditText call changes the
		// hint.
		mDefaultHint = mEditText.getHint();
	}

	public void setOnTopicEditBarListener(OnFriendsEditBarListener listener) {
		mListener = listener;
	}

	/**
	 * Opens the bar for a comment (type 0) on the post obj, or a reply (type 1) to the comment
	 * obj, and puts the keyboard up for it.
	 */
	public void setVisibleView(int type, Object obj) {
		mType = type;
		mObject = obj;
		// Type 1 keeps the current hint, so the "回复xx:" hint from setEditText stays when a reply
		// is opened.
		if (type == 0) {
			mEditText.setHint(mDefaultHint);
		}
		setVisibility(View.VISIBLE);
		// The field gets focus first, because showSoftInput acts on the focused view.
		mEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Hides the bar. What was typed stays, for the next time it opens.
	 */
	public void setGoneView() {
		setVisibility(View.GONE);
	}

	/**
	 * Puts the keyboard away.
	 */
	public void setGoneKeyView() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
		mEditText.clearFocus();
	}

	/**
	 * Empties the text field.
	 */
	public void cleanContent() {
		mEditText.setText("");
	}

	/**
	 * Sets the bar up for a reply to the user named: the field is emptied and its hint names
	 * that user ("回复xx:"), so the name is shown but not sent as part of the reply.
	 */
	public void setEditText(String name) {
		mEditText.setText("");
		mEditText.setHint("回复" + (name == null ? "" : name) + ":");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.friends_edit_send) {
			TopicEditSubmitBase content = new TopicEditSubmitBase();
			// The text may be empty after trimming, and the listener still receives it.
			content.body = mEditText.getText().toString().trim();
			if (mListener != null) {
				// The type and object are those from the latest setVisibleView. The field is not
				// cleared here, so the listener calls cleanContent.
				mListener.onFriendsEditSubmit(this, content, mEditText, mType, mObject);
			}
		}
	}
}
