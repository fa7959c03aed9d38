/*
 * Hosts the goods list for one category inside a drawer layout, with a content fragment in
 * content_frame and a filter fragment in left_drawer. The fragments reach the activity through its
 * three listener interfaces. A filter tap toggles the drawer, and new filter data is passed on to
 * the drawer fragment. A completed filter stores the price range and brand id in public fields,
 * closes the drawer and reloads the page being shown. The fields start at "0" and are also exposed
 * through getters and setters.
 */
package com.vellalor.sharkprice.category;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.common.BaseFragmentActivity;
import com.vellalor.sharkprice.common.view.UnSlipViewPager;
import com.vellalor.sharkprice.goods.OnFilterCompleteListener;
import com.vellalor.sharkprice.goods.OnFilterDataChangeListener;
import com.vellalor.sharkprice.goods.OnFilterStateChangeListener;
import com.vellalor.sharkprice.goods.bean.FilterBean;
import com.vellalor.sharkprice.goods.bean.GoodsFilterBean;

import java.util.List;

public class CategoryListActivity extends BaseFragmentActivity implements OnFilterStateChangeListener,
		OnFilterDataChangeListener, OnFilterCompleteListener {

	private DrawerLayout mDrawerLayout;

	private CategoryListDrawerFragment goodsListDrawerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_list);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// 关闭键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mDrawerLayout.getWindowToken(), 0);
			}
		});
		// Drawer open and close calls take the drawer's root view, so that view is cached here
		// together with the fragment itself.
		viewDrawer = getSupportFragmentManager().findFragmentById(R.id.left_drawer).getView();
		goodsListDrawerFragment = (CategoryListDrawerFragment) getSupportFragmentManager().findFragmentById(
				R.id.left_drawer);
	}

	private View viewDrawer;

	@Override
	public void onFilterStateChange() {
		// Works as a toggle: the same filter tap opens a closed drawer and closes an open one.
		if (mDrawerLayout.isDrawerOpen(viewDrawer)) {
			mDrawerLayout.closeDrawer(viewDrawer);
		} else {
			mDrawerLayout.openDrawer(viewDrawer);
		}
	}

	@Override
	public void onFilterDataChange(List<GoodsFilterBean> goodsFilterBeanList) {
		// Only forwards the list to the drawer fragment.
		goodsListDrawerFragment.onFilterDataChange(goodsFilterBeanList);
	}

	public String mPrice1 = "0";
	public String mPrice2 = "0";
	public String mPpid = "0";

	@Override
	public void onFilterCompleteChange(FilterBean filterBean) {
		// Prices and brand id are kept as strings, and the "0" defaults stay in effect until the
		// first completed filter.
		this.mPrice1 = filterBean.mLowestPrice;
		this.mPrice2 = filterBean.mHighestPrice;
		this.mPpid = filterBean.mBrandID;
		mDrawerLayout.closeDrawer(viewDrawer);
		
		CategoryListContentFragment contentFragment = (CategoryListContentFragment)getSupportFragmentManager().findFragmentById(R.id.content_frame);

		UnSlipViewPager contentViewPager = contentFragment.getViewPager();
		// In the content adapter, pages 0 and 1 are CategoryListFragment and page 2 is the price
		// page, hence the two casts. instantiateItem returns the fragment already held for the
		// current page, so the list that reloads is the one on screen.
		int currentItem = contentViewPager.getCurrentItem();
		if (currentItem == 0 || currentItem == 1) {
			CategoryListFragment goodsListFragment = (CategoryListFragment) contentViewPager.getAdapter()
					.instantiateItem(contentViewPager, currentItem);
			goodsListFragment.loadGoodsListData(1,true);
		} else {
			CategoryListForPriceFragment listForPriceFragment = (CategoryListForPriceFragment) contentViewPager
					.getAdapter().instantiateItem(contentViewPager, currentItem);
			listForPriceFragment.loadGoodsListData(1,true);
		}
	}

	public String getPrice1() {
		return mPrice1;
	}

	public void setPrice1(String mPrice1) {
		this.mPrice1 = mPrice1;
	}

	public String getPrice2() {
		return mPrice2;
	}

	public void setPrice2(String mPrice2) {
		this.mPrice2 = mPrice2;
	}

	public String getPpid() {
		return mPpid;
	}

	public void setPpid(String mPpid) {
		this.mPpid = mPpid;
	}

}
