package com.easemob.chatuidemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.EaseConstant;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.EaseUser;
import com.easemob.chatuidemo.widget.EaseTitleBar;
import com.easemob.chatuidemo.widget.chatrow.EaseChatRow;
import com.easemob.chatuidemo.widget.chatrow.EaseChatRowText;
import com.easemob.chatuidemo.widget.chatrow.EaseCustomChatRowProvider;
import com.cyvenor.teacher.ui.contacts.ContactDetailActivity;
import com.example.shiyunteacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob chat UI demo's ChatActivity: the one-to-one chat with the user named
 * by the extra "userId". It lists the conversation's messages, each row made by the app's
 * EaseChatRowText, and sends the text typed in the box below as a text message. The title bar's
 * right button opens the chat partner's card (the app's ContactDetailActivity), as the demo's
 * user-profile button does.
 */
public class ChatActivity extends Activity {

	private static final int ROW_RECEIVED = 0;
	private static final int ROW_SENT = 1;

	private EaseTitleBar titleBar;
	private ListView listView;
	private EditText editText;
	private MessageAdapter adapter;

	private String toChatUsername;
	private EMConversation conversation;

	/** Received and sent text messages use different row layouts, so they are two row types. */
	private final EaseCustomChatRowProvider rowProvider = new EaseCustomChatRowProvider() {

		@Override
		public int getCustomChatRowTypeCount() {
			return 2;
		}

		@Override
		public int getCustomChatRowType(EMMessage message) {
			return message.direct == EMMessage.Direct.RECEIVE ? ROW_RECEIVED : ROW_SENT;
		}

		@Override
		public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
			return new EaseChatRowText(ChatActivity.this, message, position, adapter);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ease_activity_chat);
		titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
		listView = (ListView) findViewById(R.id.ease_chat_list);
		editText = (EditText) findViewById(R.id.ease_chat_edit);
		titleBar.getLeftLayout().setVisibility(View.VISIBLE);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.getRightLayout().setVisibility(View.VISIBLE);
		titleBar.setRightImageResource(R.drawable.user_img);
		titleBar.setRightLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(ContactDetailActivity.getIntent(ChatActivity.this, toChatUsername));
			}
		});
		findViewById(R.id.ease_chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendTextMessage(editText.getText().toString());
			}
		});
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		setUpConversation(getIntent());
	}

	/** Started again for another user (FLAG_ACTIVITY_CLEAR_TOP): shows that user's conversation. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String username = intent.getStringExtra(EaseConstant.EXTRA_USER_ID);
		if (username != null && !username.equals(toChatUsername)) {
			setIntent(intent);
			setUpConversation(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (conversation != null) {
			refresh();
		}
	}

	private void setUpConversation(Intent intent) {
		toChatUsername = intent.getStringExtra(EaseConstant.EXTRA_USER_ID);
		if (toChatUsername == null || toChatUsername.length() == 0) {
			Toast.makeText(this, "聊天对象不存在", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		EaseUser user = new UserDao(this).getContactList().get(toChatUsername);
		if (user != null && user.getNick() != null && user.getNick().length() > 0) {
			titleBar.setTitle(user.getNick());
		} else {
			titleBar.setTitle(toChatUsername);
		}
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		refresh();
	}

	private void sendTextMessage(String content) {
		if (content.trim().length() == 0) {
			Toast.makeText(this, "不能发送空消息", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only typed text is sent from this stub, unlike the Easemob demo's chat screen, whose
		// input bar also sends other message types such as pictures and voice.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, null);
		editText.setText("");
		refresh();
	}

	/** Reloads the messages and scrolls to the newest. */
	private void refresh() {
		adapter.setMessages(conversation.getAllMessages());
		if (adapter.getCount() > 0) {
			listView.setSelection(adapter.getCount() - 1);
		}
	}

	private class MessageAdapter extends BaseAdapter {

		private List<EMMessage> messages = new ArrayList<EMMessage>();

		void setMessages(List<EMMessage> messages) {
			this.messages = messages;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return rowProvider.getCustomChatRowTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return rowProvider.getCustomChatRowType(getItem(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			EaseChatRow row = (EaseChatRow) convertView;
			if (row == null) {
				row = rowProvider.getCustomChatRow(message, position, this);
			}
			row.setUpView(message, position);
			return row;
		}
	}
}
