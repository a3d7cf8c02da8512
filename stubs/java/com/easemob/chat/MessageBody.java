package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's MessageBody: the content part of an EMMessage. The app
 * only sends and shows text, so TextMessageBody is the one kind there is.
 */
public abstract class MessageBody {
}
