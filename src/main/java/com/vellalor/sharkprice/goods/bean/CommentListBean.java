/*
 * Plain holder of four public String fields, all null until assigned.
 */
package com.vellalor.sharkprice.goods.bean;

public class CommentListBean {
    public String user;
    public String time;
    public String mall;
    public String content;
}
