// Replacement of the modified PagerSlidingTabStrip (com.astuetz) the code was built on: a row of
// title tabs that follows a ViewPager; a tap moves the pager, then tells the OnTabItemClickListener.
package com.astuetz;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library's strip, which scrolls and draws an indicator under the current tab, this
 * stub is a fixed row of tabs that draws nothing.
 */
public class PagerSlidingTabStrip extends LinearLayout {

	public interface OnTabItemClickListener {
		void onTabItemClick(View v, String tag);
	}

	private static final ColorStateList TAB_COLORS = new ColorStateList(
			new int[][] { { android.R.attr.state_selected }, {} }, new int[] { 0xFFE53935, 0xFF555555 });

	private ViewPager mPager;
	private OnTabItemClickListener mTabItemClickListener;
	private boolean mSmoothScroll = true;
	private float mTextSize;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// A pager without an adapter gives a NullPointerException here, where the library throws
		// IllegalStateException.
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(TAB_COLORS);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position, mSmoothScroll);
					if (mTabItemClickListener != null)
						mTabItemClickListener.onTabItemClick(v, ((TextView) v).getText().toString());
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setSelected(i == position);
	}

	public void setTextSize(int textSizePx) {
		mTextSize = textSizePx;
		for (int i = 0; i < getChildCount(); i++)
			((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
	}

	public void setSmoothScroll(boolean smoothScroll) {
		mSmoothScroll = smoothScroll;
	}

	public void setOnTabItemClickListener(OnTabItemClickListener listener) {
		mTabItemClickListener = listener;
	}
}
