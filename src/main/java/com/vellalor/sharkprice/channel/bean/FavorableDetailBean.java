/*
 * Plain data holder of ten public String fields, with no methods, validation or defaults; every
 * field starts null until filled.
 */
package com.vellalor.sharkprice.channel.bean;

/**
 * 优惠信息详情 bean
 */
public class FavorableDetailBean {
    public String id;
    public String img;
    public String title;
    public String subTitle;
    public String comment;
    public String author;
    public String addtime;
    public String mall;
    public String golink;
    public String content;
}
