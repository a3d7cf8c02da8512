package com.easemob.chatuidemo.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.example.shiyunteacher.R;

import java.util.Date;

/**
 * Stand-in for EaseUI's EaseChatRow (the Easemob chat UI kit): the base of a chat list row. A
 * subclass inflates its layout into the row (onInflatView), finds its own views
 * (onFindViewById) and fills them (onSetUpView); the base finds the views every row layout
 * shares: timestamp (TextView), bubble (clicked: onBubbleClick), progress_bar (ProgressBar) and
 * msg_status (ImageView, the failed-send mark). A row is made once and set up again for each
 * message it shows (setUpView).
 */
public abstract class EaseChatRow extends LinearLayout {

	/** Rows further apart than this show their time again. */
	private static final long TIMESTAMP_GAP = 5 * 60 * 1000;

	protected LayoutInflater inflater;
	protected Context context;
	protected Activity activity;
	protected BaseAdapter adapter;
	protected EMMessage message;
	protected int position;

	protected TextView timeStampView;
	protected View bubbleLayout;
	protected ProgressBar progressBar;
	protected ImageView statusView;

	protected EMCallBack messageSendCallback;

	public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context);
		this.context = context;
		this.activity = (Activity) context;
		this.message = message;
		this.position = position;
		this.adapter = adapter;
		inflater = LayoutInflater.from(context);
		setOrientation(VERTICAL);
		initView();
	}

	private void initView() {
		onInflatView();
		timeStampView = (TextView) findViewById(R.id.timestamp);
		bubbleLayout = findViewById(R.id.bubble);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		statusView = (ImageView) findViewById(R.id.msg_status);
		onFindViewById();
	}

	/** Shows message, the position-th item of the adapter, in this row. */
	public void setUpView(EMMessage message, int position) {
		this.message = message;
		this.position = position;
		setUpBaseView();
		onSetUpView();
	}

	private void setUpBaseView() {
		if (timeStampView != null) {
			EMMessage previous = position > 0 ? (EMMessage) adapter.getItem(position - 1) : null;
			if (previous == null || message.getMsgTime() - previous.getMsgTime() > TIMESTAMP_GAP) {
				timeStampView.setText(DateFormat.format("yyyy-MM-dd HH:mm", new Date(message.getMsgTime())));
				timeStampView.setVisibility(View.VISIBLE);
			} else {
				timeStampView.setVisibility(View.GONE);
			}
		}
		if (bubbleLayout != null) {
			bubbleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBubbleClick();
				}
			});
		}
	}

	/** Follows the send of this row's message: the row is updated when it succeeds or fails. */
	protected void setMessageSendCallback() {
		if (messageSendCallback == null) {
			messageSendCallback = new EMCallBack() {
				@Override
				public void onSuccess() {
					updateView();
				}

				@Override
				public void onError(int code, String error) {
					updateView();
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			};
		}
		message.setMessageStatusCallback(messageSendCallback);
	}

	/** On the UI thread: says so when the send failed, then onUpdateView(). */
	protected void updateView() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (message.status == EMMessage.Status.FAIL) {
					Toast.makeText(activity, "消息发送失败", Toast.LENGTH_SHORT).show();
				}
				onUpdateView();
			}
		});
	}

	/** Inflates the row's layout into this row. */
	protected abstract void onInflatView();

	/** Finds the row's own views. */
	protected abstract void onFindViewById();

	/** The message's status changed. */
	protected abstract void onUpdateView();

	/** Fills the row's own views from message. */
	protected abstract void onSetUpView();

	/** The message bubble was clicked. */
	protected abstract void onBubbleClick();
}
