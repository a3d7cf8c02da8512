/*
 * Turns the visibility hints that a pager gives its pages into onVisible and onInvisible
 * callbacks, and triggers lazyLoad when a page becomes visible; subclasses supply lazyLoad.
 */
package com.cyvenor.teacher.widget;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments that sit in a ViewPager. The pager's adapter tells each page whether the
 * user sees it through setUserVisibleHint; that is kept in isVisible, and a page that becomes
 * visible gets lazyLoad(). The subclasses also call lazyLoad() themselves at the end of
 * onCreateView, and each one checks its own "view is ready" flag together with isVisible, so a
 * page loads once both are true, whichever comes last.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Whether the page is the one the user sees. A fragment that is not in a pager never gets
	 * setUserVisibleHint, so this starts from the fragment's own default hint (true).
	 */
	protected boolean isVisible = true;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint is read back from the superclass rather than taken from the argument, so
		// isVisible matches what Fragment stored.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			// onInvisible does nothing here; subclasses override it to react to a page being
			// hidden.
			onInvisible();
		}
	}

	/**
	 * The page has become the visible one.
	 */
	protected void onVisible() {
		// A pager adapter can set the hint before the fragment's view exists, so this call may
		// come before onCreateView has run.
		lazyLoad();
	}

	/**
	 * The page is no longer the visible one.
	 */
	protected void onInvisible() {
	}

	/**
	 * Loads the page's data; the subclass decides from its own flags whether it is time to.
	 */
	protected abstract void lazyLoad();
}
