/*
 * Plain data holder of ten public String fields; prices and discount are kept as text, so any
 * arithmetic needs explicit parsing first.
 */
package com.vellalor.sharkprice.channel.bean;

/**
 * 底价货品Bean
 */
public class LowPriceBean {
    public String id;
    public String isnew;
    public String title;
    public String mall;
    public String oprice;
    public String img;
    public String discount;
    public String price;
    public String postage;
    public String link;

}
