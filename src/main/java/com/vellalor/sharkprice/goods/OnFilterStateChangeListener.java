/*
 * Callback with no arguments, fired when the side drawer's state changes.
 */
package com.vellalor.sharkprice.goods;

/**
 * 
 * 侧拉栏状态变化监听
 *
 */
public interface OnFilterStateChangeListener {
	public void onFilterStateChange();
}
