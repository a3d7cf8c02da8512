package com.easemob.chatuidemo.widget.chatrow;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.utils.EaseSmileUtils;
import com.easemob.exceptions.EaseMobException;
import com.example.shiyunteacher.R;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;

import java.util.List;

/**
 * Chat row for text messages. Received and sent messages use different layouts, and bodies made of
 * "<##>"-separated fields may be shown as a prompt or as their first field instead of the raw
 * text.
 */
public class EaseChatRowText extends EaseChatRow{

    private TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_message : R.layout.ease_row_sent_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    Spannable span;


    @Override
    public  void onSetUpView() {
        TextMessageBody txtBody = (TextMessageBody) message.getBody();
        
        // This is the default display text. It stays unless the "<##>" branch below replaces it.
        span = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
        
        LogUtil.e("rowtext----------", "消息chatRow"+message.getBody().toString());
        // messages of the form "<##>"-separated fields carry a type in the second field
        if(message.getBody().toString().contains("<##>")){
            LogUtil.e("rowtext----------", "contains999999999999%%%%%%%%%%%");



            List<String> listz = MyTextUtils.StringtoListdata(message.getBody().toString());
            LogUtil.e("rowtext-------listz.size---", ""+listz.size());

            // At least three fields are required. Index 1 holds the type and index 0 the display
            // text. With fewer fields or an unlisted type, the plain body text set above is kept.
            if(null != listz && listz.size() >= 3){
                String type=listz.get(1).toString();
                LogUtil.e("rowtext-------type---", ""+type);
                // Types 1, 2, 3, 8 and 9 show a fixed prompt. Types 4 to 7 and 10 to 16 show the
                // first field.
                if(type.equals("1")){
                    span=EaseSmileUtils.getSmiledText(context, "你收到一条动态，点击查看");
                }
                else if(type.equals("2")){
                    span=EaseSmileUtils.getSmiledText(context, "你收到一条通知，点击查看");
                }
                else if(type.equals("3")){
                    span=EaseSmileUtils.getSmiledText(context, "你收到一条作业，点击查看");
                }
                else if(type.equals("4")){
                    span=EaseSmileUtils.getSmiledText(context, listz.get(0));
                }
                else if(type.equals("5")){
                    span=EaseSmileUtils.getSmiledText(context, listz.get(0));
                }
                else if(type.equals("6")){
                    span=EaseSmileUtils.getSmiledText(context, listz.get(0));
                }
                else if(type.equals("7")){
                    span=EaseSmileUtils.getSmiledText(context, listz.get(0));
                }
                else if(type.equals("8")){
                    span=EaseSmileUtils.getSmiledText(context, "您收到一条系统消息，点击查看");
                }
                else if(type.equals("9")){
                    span=EaseSmileUtils.getSmiledText(context, "您收到一条系统消息，点击查看");
                }
                else if(type.equals("10")){
                    span=EaseSmileUtils.getSmiledText(context, listz.get(0));
                }
                else if(type.equals("11")){
                    span=EaseSmileUtils.getSmiledText(context, listz.get(0));
                }
                else if(type.equals("12")){
                    span=EaseSmileUtils.getSmiledText(context, listz.get(0));
                }

                else if(type.equals("13")){
                    span=EaseSmileUtils.getSmiledText(context, listz.get(0));
                }

                else if(type.equals("14")){
                    span=EaseSmileUtils.getSmiledText(context, listz.get(0));
                }

                else if(type.equals("15")){
                    span=EaseSmileUtils.getSmiledText(context, listz.get(0));
                }

                else if(type.equals("16")){
                    span=EaseSmileUtils.getSmiledText(context, listz.get(0));
                }
            }
        }
        LogUtil.e("rowtext-------span---", ""+span);
        // The SPANNABLE buffer type keeps the smiley spans built by EaseSmileUtils.
        contentView.setText(span, TextView.BufferType.SPANNABLE);

        // For sent messages, the progress bar and status icon follow the send status. CREATE and
        // INPROGRESS both show progress, and only FAIL shows the status icon.
        if (message.direct == EMMessage.Direct.SEND) {
            setMessageSendCallback();
            switch (message.status) {
            case SUCCESS:
                progressBar.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                break;
            case FAIL:
                progressBar.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                progressBar.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                break;
            case CREATE:
                progressBar.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        } else {
            // A read receipt is sent only for unacknowledged one-to-one messages. isAcked is set
            // only when the call does not throw, so a failed receipt is tried again the next time
            // the row is set up.
            if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                    message.isAcked = true;
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onUpdateView() {
        // Any update redraws the whole list through its adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {

    }

}
