/*
 * GridView that measures tall enough to hold all its rows, so it never scrolls on its own inside
 * an outer scrolling parent.
 */
package com.vellalor.sharkprice.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部条目的GridView，用于ScrollView和抽屉中
 */
public class AdaptiveGridView extends GridView {

	public AdaptiveGridView(Context context) {
		super(context);
	}

	public AdaptiveGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge bound lets the grid take its full content height; the shift keeps
		// the value inside the 30 bits a MeasureSpec has for its size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
