/*
 * Callback fired with the goods detail once it has loaded from the network.
 */
package com.vellalor.sharkprice.goods;

import com.vellalor.sharkprice.goods.bean.GoodsDetailBean;

/**
 * 
 * 点击到商品详情页，网络数据加载完成
 *
 */
public interface OnGoodsDetailLoadedListener {
	public void onGoodsDetailLoaded(GoodsDetailBean goodsDetailBean);
}
