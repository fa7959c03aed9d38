/*
 * Lets fragments read the host activity's goods detail, which may be null before it loads.
 */
package com.vellalor.sharkprice.goods;

import com.vellalor.sharkprice.goods.bean.GoodsDetailBean;

public interface IGoodsDetailData {
	public GoodsDetailBean getData();
}
