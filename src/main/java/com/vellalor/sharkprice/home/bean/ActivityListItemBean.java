/*
 * Plain holder of six public string fields for one activity list item.
 */
package com.vellalor.sharkprice.home.bean;

public class ActivityListItemBean {
    public String img;
    public String mall;
    public String title;
    public String subTitle;
    public String comment;
    public String id;
}
