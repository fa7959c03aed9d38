/*
 * Plain holder of three public String fields with no logic; each starts null.
 */
package com.vellalor.sharkprice.channel.bean;

public class LowPriceCatBean {
    public String id;
    public String classpy;
    public String classname;
}
