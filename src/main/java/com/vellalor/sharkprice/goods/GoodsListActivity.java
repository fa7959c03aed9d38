/*
 * Hosts the search result list by placing one GoodsListContainerFragment in the fragment container
 * on a fresh start. On a restored start it adds nothing and relies on the fragment manager's
 * restored instance.
 */
package com.vellalor.sharkprice.goods;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.common.BaseFragmentActivity;

/**
 * 搜索结果 商品列表
 */
public class GoodsListActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        // Returning here keeps a second container fragment from being stacked over the restored
        // one.
        if (savedInstanceState != null) {
            // The fragment manager has restored the container fragment.
            return;
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        GoodsListContainerFragment fragment = GoodsListContainerFragment.newInstance();
        // Tagged with the fragment's simple class name, so it can be found again with
        // findFragmentByTag.
        transaction.add(R.id.fragment_container, fragment, GoodsListContainerFragment.class.getSimpleName());
        transaction.commit();
    }
}
