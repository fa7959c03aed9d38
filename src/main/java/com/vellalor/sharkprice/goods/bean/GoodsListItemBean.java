/*
 * Flat holder of nine public String fields; none is checked, so each may be null.
 */
package com.vellalor.sharkprice.goods.bean;

/**
 *  商品列表项的实体参数bean
 */
public class GoodsListItemBean {
    public String id;
    public String title;
    public String comment;
    public String img;
    public String gourl;
    public String iszy;
    public String sales;
    public String mall;
    public String price;
}
