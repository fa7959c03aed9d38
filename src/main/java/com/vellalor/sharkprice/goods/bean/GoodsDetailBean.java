/*
 * Data holder with public fields and one nested entry type, with mall_list holding a List of those
 * entries. Price, sales and comment are kept as text, and nothing is checked or defaulted, so
 * every field is null until set.
 */
package com.vellalor.sharkprice.goods.bean;

import java.util.List;

public class GoodsDetailBean {
    public String title;
    public String subtitle;
    public String img;
    public List<MallList> mall_list;
    public String brief;
    public String mall_pic;
    public String price;
    public String mall;
    public String comment;
    public String sales;

    /**
     * 相关商城列表的参数
     */
    public static class MallList{
        public String mall_link;
        public String mall_name;
        public String mall_price;
        public String mall_img;
        public String mall_sales;
    }
}
