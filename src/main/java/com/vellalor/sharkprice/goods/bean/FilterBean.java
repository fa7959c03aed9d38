/*
 * Five public String fields with no checks; both price bounds are kept as text, not numbers.
 */
package com.vellalor.sharkprice.goods.bean;

/**
 *  用于商品列表右侧筛选页面筛选之后，该类里面保存了筛选的参数
 */
public class FilterBean {

    public String mMallID;
    public String mBrandID;
    public String mCategoryID;
    public String mLowestPrice;
    public String mHighestPrice;
}
