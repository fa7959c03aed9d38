/*
 * Repairs JSON-like response text by dropping a comma left just before a closing brace or bracket.
 */
package com.vellalor.sharkprice.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 使用正则表达式规范数据格式
 */
public class PatternUtil {
    /**
     * 正则表达式匹配商品列表，去除 "} 之前多余的逗号；没有匹配时返回 null
     */
    public static String formatGoodsList(String string){
        Pattern p = Pattern.compile("\",\\}");
        Matcher m = p.matcher(string);
        String s = null;

        while (m.find()){
            // replaceAll resets the matcher and rescans the whole string, so each occurrence is
            // replaced in one call.
            s = m.replaceAll("\"}");
        }
        return s;
    }

    /**
     * 正则表达式匹配商品详情，去除 }] 之间多余的逗号；没有匹配时返回 null
     */
    public static String formatGoodsDetail(String string){
        String s = null;
        Pattern p = Pattern.compile("\\},\\]");
        Matcher m = p.matcher(string);
        while (m.find()){
            // The backslashes escape the replacement text, so what is inserted is a literal '}]'.
            s = m.replaceAll("\\}\\]");
        }
        return s;
    }
}
