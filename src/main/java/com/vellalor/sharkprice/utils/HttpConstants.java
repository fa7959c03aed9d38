/*
 * Holds the base request URL; it ends in '?', so query parameters can be appended directly.
 */
package com.vellalor.sharkprice.utils;

public class HttpConstants {
    /** 基础地址 */
    public static final String API_HOST = "http://apapia.manmanbuy.com/index_json.ashx?";
}
