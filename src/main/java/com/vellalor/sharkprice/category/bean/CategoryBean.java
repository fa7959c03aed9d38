/*
 * Gson model for the category listing: one list of entries per top-level category, each field
 * named after its JSON key.
 */
package com.vellalor.sharkprice.category.bean;

import java.util.List;

public class CategoryBean {

    public List<CategoryItemBean> health_care_products;
    public List<CategoryItemBean> shoes;
    public List<CategoryItemBean> digital;
    public List<CategoryItemBean> kitchen_bath_appliance;
    public List<CategoryItemBean> home_appliances;
    public List<CategoryItemBean> major_appliances;
    public List<CategoryItemBean> work;
    public List<CategoryItemBean> personal_care;

    /**
     * One category entry with its id, display name and image address, all kept as strings.
     */
    public static class CategoryItemBean {
        //        category_ID 分类ID
//        name 名称
//        img_URL 图片URL地址
        public String category_ID;
        public String name;
        public String img_URL;
    }
}
