/*
 * Builds and shows titled alert dialogs with fixed Chinese or caller-given button labels, and
 * keeps the last one in static fields. Every method returns the new dialog, or null when the
 * context is null or building and showing it throws.
 */
package com.cyvenor.teacher.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * Both fields are overwritten on each call, so they only ever hold the most recent dialog and
     * its context.
     */
    static Dialog dialog = null;
    static Context mContext;

    /**
     * The dialog has two buttons: the listeners run on confirm or cancel, and a null listener just
     * closes the dialog.
     */
    public static Dialog show(Context context, String message, DialogInterface.OnClickListener ensureCallback, DialogInterface.OnClickListener cancelCallback) {
        try {
            if (context != null) {
                mContext = context;
                dialog = new AlertDialog.Builder(context).setTitle("提示")
                        .setMessage(message).setPositiveButton("确定", ensureCallback)
                        .setNegativeButton("取消", cancelCallback).create();
                dialog.show();
                // After this the back key and touches outside the dialog do not close it, so a
                // button press is the only way out.
                dialog.setCancelable(false);
                return dialog;
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * The dialog has a single confirm button and cannot be cancelled, so ensureCallback is the
     * only way forward.
     */
    public static Dialog showEnsure(Context context, String message, DialogInterface.OnClickListener ensureCallback) {
        try {
            if (context != null) {
                mContext = context;
                dialog = new AlertDialog.Builder(context).setTitle("提示")
                        .setMessage(message).setPositiveButton("确定", ensureCallback)
                        .create();
                dialog.show();
                dialog.setCancelable(false);
                return dialog;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The same as the two-button show, but the caller gives both button labels.
     */
    public static Dialog show(Context context, String message, DialogInterface.OnClickListener ensureCallback, DialogInterface.OnClickListener cancelCallback, String ensureName, String cancelName) {
        try {
            if (context != null) {
                mContext = context;
                dialog = new AlertDialog.Builder(context).setTitle("提示")
                        .setMessage(message).setPositiveButton(ensureName, ensureCallback)
                        .setNegativeButton(cancelName, cancelCallback).create();
                dialog.show();
                dialog.setCancelable(false);
                return dialog;
            }
        } catch (Exception e) {
        }
        return null;
    }
}
