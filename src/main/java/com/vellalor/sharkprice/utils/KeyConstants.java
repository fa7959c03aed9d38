/*
 * Collects string keys and integer codes for tagging data passed between screens, such as a page,
 * an item id, a link, a subcategory, a search term and a category name.
 */
package com.vellalor.sharkprice.utils;

public class KeyConstants {

    public static final String PAGE = "page";

    public static final int SEARCH_FRA_TO_SEARCH_ACT = 1;
    public static final int SEARCH_FRA_TO_GOODS_FRA = 2;

    public static final String FORWARD_FROM ="forward_from";//activity跳转时用来区分跳转来源

    //商品详情
    public static final String ID = "id";
    public static final String GO_URL = "goURL";
                                                  
    //商品列表
    public static final String SMALLID = "smallid";
    
    //商品搜索
    public static final String SEARCH_KEY = "searchKey";

	public static final String CATEGORY_NAME = "category_name";
}
