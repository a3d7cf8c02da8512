/*
 * Serves a ViewPager from a list of fragments. FragmentPagerAdapter asks getCount for the number
 * of pages and calls getItem when it needs a page's fragment.
 */
package com.cyvenor.teacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments: page i is the list's fragment i. The list is the
 * caller's own, so the caller can still reach each page's fragment by its index.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public ViewPagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return mFragments == null ? 0 : mFragments.size();
	}
}
