/*
 * Plain holder of seven public String fields with no methods or checks; each starts null until
 * assigned.
 */
package com.vellalor.sharkprice.channel.bean;

/**
 * 用户推荐bean
 */
public class UserRecommendBean {
    public String id;
    public String img;
    public String title;
    public String subTitle;
    public String comment;
    public String mall;
    public String gourl;
}
