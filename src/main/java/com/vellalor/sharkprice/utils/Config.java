/*
 * Holds one compile-time flag, set to true, for other code to read.
 */
package com.vellalor.sharkprice.utils;

public class Config {
    /**
     * 是否开启调试模式
     */
    public static final boolean DEVELOPER_MODE = true;
}
