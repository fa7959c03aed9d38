/*
 * Looks a child view up by id once per row view and keeps it in a SparseArray stored as the row's
 * tag, so later binds of a recycled row skip findViewById.
 */
package com.vellalor.sharkprice.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表条目的子View缓存，存放在条目View的tag中
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// A row view must not use its tag for anything else, or this cast fails.
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			// A missing id caches null, so the lookup runs again on the next call.
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
