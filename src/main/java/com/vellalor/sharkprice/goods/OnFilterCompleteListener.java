/*
 * Callback that hands over one FilterBean combining all filters for the list.
 */
package com.vellalor.sharkprice.goods;

import com.vellalor.sharkprice.goods.bean.FilterBean;

/**
 * 
 * 融合所有对ListView的筛选
 *
 */
public interface OnFilterCompleteListener {
	public void onFilterCompleteChange(FilterBean filterBean);
}
