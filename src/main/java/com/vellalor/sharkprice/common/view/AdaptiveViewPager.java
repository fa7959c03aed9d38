/*
 * ViewPager whose height matches its tallest currently attached page, found by measuring each
 * child before the pager runs its own measure pass.
 */
package com.vellalor.sharkprice.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度随页面内容变化的ViewPager：取最高的一页
 */
public class AdaptiveViewPager extends ViewPager {

	public AdaptiveViewPager(Context context) {
		super(context);
	}

	public AdaptiveViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Unlimited height gives each page its natural height; only pages currently added as
			// children count, so pages beyond the offscreen limit are ignored.
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// With no children yet the pager measures to height 0.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
