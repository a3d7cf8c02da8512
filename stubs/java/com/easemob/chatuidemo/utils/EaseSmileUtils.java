package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * Stand-in for EaseUI's EaseSmileUtils (the Easemob chat UI kit): turns a message text into the
 * Spannable a chat row shows. EaseUI replaces its smiley codes with its smiley pictures; this
 * app carries none of those pictures, so the text is shown as it is.
 */
public class EaseSmileUtils {

	public static Spannable getSmiledText(Context context, CharSequence text) {
		return new SpannableString(text == null ? "" : text);
	}
}
