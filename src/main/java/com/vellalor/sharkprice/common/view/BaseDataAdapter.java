/*
 * Generic list adapter over a private list of items; subclasses name a row layout and fill each
 * row, while getView inflates a new row only when no recycled view is offered.
 */
package com.vellalor.sharkprice.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据适配器基类：子类给出条目布局并绑定数据
 */
public abstract class BaseDataAdapter<T> extends BaseAdapter {
	protected Context mContext;
	/**
	 * Owned by the adapter: setData and addData copy elements in, so later changes to the caller's
	 * list do not appear until they are passed again.
	 */
	private List<T> mData = new ArrayList<T>();

	public BaseDataAdapter(Context context) {
		mContext = context;
	}

	public abstract int getLayoutResId();

	public abstract void bindData(View convertView, int position, T item);

	/**
	 * Replaces the data; null clears it.
	 */
	public void setData(List<T> data) {
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void addData(List<T> data) {
		// Appends after existing rows, for example the next page; unlike setData, data must not be
		// null here.
		mData.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		// Out-of-range positions give null instead of throwing, so bindData may receive a null
		// item.
		return position >= 0 && position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(getLayoutResId(), parent, false);
		}
		// Called for recycled rows too, so bindData must set every view it uses, not only the ones
		// that differ from defaults.
		bindData(convertView, position, getItem(position));
		return convertView;
	}
}
