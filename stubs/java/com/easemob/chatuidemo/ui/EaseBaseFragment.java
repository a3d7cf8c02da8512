package com.easemob.chatuidemo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.easemob.chatuidemo.widget.EaseTitleBar;
import com.example.shiyunteacher.R;

/**
 * Stand-in for EaseUI's EaseBaseFragment (the Easemob chat UI kit): the base of the app's tab
 * fragments. Once the activity is created it finds the title bar (the view with id title_bar in
 * the fragment's layout; null when the layout has none) and calls initView() then setUpView().
 */
public abstract class EaseBaseFragment extends Fragment {

	protected EaseTitleBar titleBar;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleBar = (EaseTitleBar) getView().findViewById(R.id.title_bar);
		initView();
		setUpView();
	}

	/** Finds the fragment's views. */
	protected abstract void initView();

	/** Fills the views and sets their listeners. */
	protected abstract void setUpView();
}
