/*
 * Shows a title-only loading dialog that can't be dismissed by tapping outside it. makeDialog
 * stores the title in the fragment arguments, and onCreateView reads it back into the inflated
 * layout. updatetitle changes the text later. Cancel events are passed to an optional listener. A
 * class-wide rotation animation is built once, when the class loads.
 */
package com.cyvenor.teacher.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.example.shiyunteacher.R;

public class ProgressDialog extends DialogFragment{

	TextView textTitle;
	private DialogInterface.OnCancelListener mCancelListener;
	
   final static Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
   final static int ROTATION_ANIMATION_DURATION = 1800;
   /**
    * Pivots of 0.5 relative to self spin the target about its own centre. The static block gives
    * it a linear pace, one full turn every 1800 ms, restarting forever. Being static, every
    * instance shares it.
    */
   static Animation mRotateAnimation = new RotateAnimation(0.0f, 360.0f,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
   static
   {
     mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
     mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
     mRotateAnimation.setRepeatCount(Animation.INFINITE);
     mRotateAnimation.setRepeatMode(Animation.RESTART);
   }

   private static final String KEY_TITLE = "key_title";

   public ProgressDialog() {
   }

   /**
    * Set a listener to be invoked when the progress dialog is canceled.
    *
    * @param listener The {@link android.content.DialogInterface.OnCancelListener} to
    *        use.
    */
   public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
       mCancelListener = listener;
   }
   
   /**
    * The title goes into the arguments Bundle rather than a field, so the framework restores it if
    * the fragment is recreated.
    */
   public static ProgressDialog makeDialog(String title) {
     ProgressDialog pd = new ProgressDialog();
     Bundle args = new Bundle();
     args.putString(KEY_TITLE, title);
     pd.setArguments(args);
     return pd;
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
     this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
     this.getDialog().setCanceledOnTouchOutside(false);
     this.getDialog().getWindow()
         .setBackgroundDrawableResource(R.drawable.dialog_loading_bg);

     View view = inflater.inflate(R.layout.dialog_progress, null);
     textTitle = (TextView) view.findViewById(R.id.text_title);
     // getArguments() is only non-null when the instance came from makeDialog, so the bare
     // constructor alone fails here.
     textTitle.setText(this.getArguments().getString(KEY_TITLE));
     return (view);
   }
   
   public void updatetitle(String title){
	   // textTitle is set only in onCreateView, so this must not run before the dialog's view
	   // exists.
	   textTitle.setText(title);
	   
   }
   
   @Override
public void onCancel(DialogInterface dialog) {
       // With no listener set, cancelling just closes the dialog.
       if (mCancelListener != null) {
           mCancelListener.onCancel(getDialog());
       }
}
   
   @Override
   public void onSaveInstanceState(Bundle outState) {
       super.onSaveInstanceState(outState);

  }

 }
