/*
 * Plain holder of four public String fields with no logic; each starts null.
 */
package com.vellalor.sharkprice.channel.bean;

/**
 * 商城导航bean
 */
public class MallNavigationBean {
    public String id;
    public String img;
    public String name;
    public String url;
}
