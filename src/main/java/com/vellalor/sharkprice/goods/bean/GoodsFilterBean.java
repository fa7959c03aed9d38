/*
 * Groups three lists of filter entries, one nested type per list, and each entry carries a count,
 * an id and a name as Strings. The three lists start null, and nothing in this class fills them or
 * checks them.
 */
package com.vellalor.sharkprice.goods.bean;

import java.util.List;

/**
 *  筛选条件的左侧列表项的参数，包含三种，商城、品牌、分类，这些参数都添加到GoodsFilterBean中
 */
public class GoodsFilterBean {

    public List<GoodsFilterBrendBean> brend;

    public List<GoodsFilterCategoryBean> cat;

    public List<GoodsFilterMallBean> mall;

    public static class GoodsFilterMallBean{
        public String mallnum;
        public String mallid;
        public String mallname;
    }

    public static class GoodsFilterBrendBean{
        public String brendnum;
        public String brendid;
        public String brendname;
    }

    public static class GoodsFilterCategoryBean{
        public String catnum;
        public String catid;
        public String catname;
    }

}
