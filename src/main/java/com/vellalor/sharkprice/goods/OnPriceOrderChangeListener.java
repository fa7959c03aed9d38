/*
 * Callback that passes a new sort order as a string.
 */
package com.vellalor.sharkprice.goods;

/**
 * 排序改变监听接口
 *
 */
public interface OnPriceOrderChangeListener {
	public void onPriceOrderChange(String orderStr);
}
