/*
 * Hosts a SearchFragment in its container; the SEARCH_FRA_TO_SEARCH_ACT argument tells the
 * fragment it runs inside this screen.
 */
package com.vellalor.sharkprice.search;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.common.BaseFragmentActivity;
import com.vellalor.sharkprice.utils.KeyConstants;

/**
 * 搜索界面, opened from the main screen's search box
 */
public class SearchActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The fragment is added without a back-stack entry, so Back leaves the screen instead of
        // removing the fragment first.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, SearchFragment.newInstance(KeyConstants.SEARCH_FRA_TO_SEARCH_ACT));
        transaction.commit();
    }
}
