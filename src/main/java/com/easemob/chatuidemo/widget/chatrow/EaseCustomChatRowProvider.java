package com.easemob.chatuidemo.widget.chatrow;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

/**
 * Row provider for developer to determine which chat row to display in list
 * 
 */
public interface EaseCustomChatRowProvider {
    /**
     * get the total view type count, the count should not be less than 1
     */
    public int getCustomChatRowTypeCount();
    
    /**
     * get view type of the special item. Make sure the type should less than the totoal count<br>
     * please use {@link #getCustomChatRowTypeCount()} to get the count first
     */
    public int getCustomChatRowType(EMMessage message);
    
    /**
     * get chat row view
     */
    public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
