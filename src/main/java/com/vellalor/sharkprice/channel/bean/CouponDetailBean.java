/*
 * Plain holder of five public String fields with no logic or checks; each starts null.
 */
package com.vellalor.sharkprice.channel.bean;

/**
 * 优惠卷详情bean
 */
public class CouponDetailBean {
    public String id;
    public String img;
    public String name;
    public String bigimg;
    public String youxiaoqi;
}
