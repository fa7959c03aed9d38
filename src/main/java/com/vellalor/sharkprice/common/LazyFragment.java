package com.vellalor.sharkprice.common;

import android.os.Bundle;

/**
 * 懒加载：onLazyLoad runs once per view, the first time the fragment is visible and has its view and
 * activity; a view rebuilt after onDestroyView (a pager page that moved out of the offscreen limit)
 * loads again. A pager may make page 0 visible before it is attached, so the call then waits for
 * onActivityCreated.
 */
public class LazyFragment extends BaseFragment {
	private boolean mIsPrepared;
	private boolean mHasLazyLoaded;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mIsPrepared = true;
		lazyLoad();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		lazyLoad();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mIsPrepared = false;
		mHasLazyLoaded = false;
	}

	private void lazyLoad() {
		if (mIsPrepared && getUserVisibleHint() && !mHasLazyLoaded) {
			mHasLazyLoaded = true;
			onLazyLoad();
		}
	}

	protected void onLazyLoad() {
	}
}
