/*
 * Plain holder of four public String fields with no logic; each field is null until assigned.
 */
package com.vellalor.sharkprice.channel.bean;

/**
 * 优惠券列表bean
 */
public class CouponBean {
    public String id;
    public String img;
    public String name;
    public String bigimg;
}
