/*
 * Callback that delivers the filter options parsed from a goods-list response.
 */
package com.vellalor.sharkprice.goods;

import com.vellalor.sharkprice.goods.bean.GoodsFilterBean;

import java.util.List;

/**
 * 
 * 对筛选数据改变进行监听
 *
 */
public interface OnFilterDataChangeListener {
	public void onFilterDataChange(List<GoodsFilterBean> goodsFilterList);
}
