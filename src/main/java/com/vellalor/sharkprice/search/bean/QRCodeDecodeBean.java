/*
 * Plain holder of the string fields succ, keyword and msg.
 */
package com.vellalor.sharkprice.search.bean;

public class QRCodeDecodeBean {
    public String succ;
    public String keyword;
    public String msg;
}
