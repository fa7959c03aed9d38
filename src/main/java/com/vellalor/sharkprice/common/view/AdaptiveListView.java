/*
 * ListView that measures to the height of all its rows instead of scrolling them, so an enclosing
 * ScrollView or drawer does the scrolling.
 */
package com.vellalor.sharkprice.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部条目的ListView，用于ScrollView和抽屉中
 */
public class AdaptiveListView extends ListView {

	public AdaptiveListView(Context context) {
		super(context);
	}

	public AdaptiveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A huge AT_MOST height lets every row be measured; shifting by two keeps the size within
		// the MeasureSpec size bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
