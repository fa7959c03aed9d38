/*
 * Hosts a drawer layout whose left drawer child fragment offers filter attributes and whose
 * content child fragment shows the goods list pages. Filter data arriving through
 * onFilterDataChange goes on to the drawer fragment and enables filtering. After that,
 * onFilterStateChange opens or closes the drawer; before it, it only shows a toast. When filtering
 * completes, the chosen category, price range, brand and mall IDs are stored, the drawer closes
 * and the pager page on screen reloads. onContentEditClickListenr puts a search fragment into the
 * activity's container.
 */
package com.vellalor.sharkprice.goods;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.common.BaseFragment;
import com.vellalor.sharkprice.common.view.UnSlipViewPager;
import com.vellalor.sharkprice.goods.bean.FilterBean;
import com.vellalor.sharkprice.goods.bean.GoodsFilterBean;
import com.vellalor.sharkprice.search.SearchFragment;
import com.vellalor.sharkprice.utils.KeyConstants;

import java.util.List;

/**
 * 商品列表Activity中使用的容器的Fragment
 */
public class GoodsListContainerFragment extends BaseFragment implements OnFilterStateChangeListener, OnFilterDataChangeListener, OnFilterCompleteListener {
    /**
     * View of the left_drawer child fragment; DrawerLayout's open, close and isDrawerOpen calls
     * take this view, not the fragment.
     */
    private View viewDrawer;
    private DrawerLayout mDrawerLayout;
    private GoodsListDrawerFragment goodsListDrawerFragment;

    /**
     * Each filter value is a String that starts as "0" and changes only through
     * onFilterCompleteChange or its setter.
     */
    private String mSmallclass = "0";   //分类ID
    private String mPrice1 = "0";       //最低价格
    private String mPrice2 = "0";       //最高价格
    private String mPpid = "0";         //品牌ID
    private String mSiteid = "0";       //商城ID
    /**
     * Starts false and is set to true by the first onFilterDataChange; nothing in this class sets
     * it back to false.
     */
    private boolean mHasData = false;       //是否有筛选属性提供

    public static GoodsListContainerFragment newInstance() {
        GoodsListContainerFragment fragment = new GoodsListContainerFragment();
        return fragment;
    }

    public GoodsListContainerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_goods_list_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        // Of the four drawer callbacks, only onDrawerClosed does any work.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Hides the soft keyboard against the drawer layout's window once the drawer is
                // fully closed, so a keyboard raised while it was open does not stay over the
                // list.
                InputMethodManager imm = (InputMethodManager) GoodsListContainerFragment.this.getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mDrawerLayout.getWindowToken(), 0);  //隐藏键盘

            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        // Both lookups need the left_drawer child fragment to exist once the view is created; if
        // it is absent, getView on the null result throws a NullPointerException.
        viewDrawer = getChildFragmentManager().findFragmentById(R.id.left_drawer).getView();
        goodsListDrawerFragment = (GoodsListDrawerFragment) getChildFragmentManager().findFragmentById(R.id.left_drawer);

    }

    /**
     * 筛选状态改变的回调方法
     */
    @Override
    public void onFilterStateChange() {
        // Without filter data the drawer would open empty, so the user only gets a toast.
        if (!mHasData) {
            Toast.makeText(getActivity(), "亲，无数据供筛选~~", Toast.LENGTH_SHORT).show();
        } else {
            // Acts as a toggle: one tap of the filter control opens the drawer, the next closes
            // it.
            if (mDrawerLayout.isDrawerOpen(viewDrawer)) {
                mDrawerLayout.closeDrawer(viewDrawer);
            } else {
                mDrawerLayout.openDrawer(viewDrawer);
            }
        }
    }

    /**
     * 筛选属性给与数据的回调方法
     */
    @Override
    public void onFilterDataChange(List<GoodsFilterBean> goodsFilterBeanList) {
        // The flag is set before forwarding, so later taps on the filter control open the drawer
        // even if the list is empty.
        mHasData = true;
        goodsListDrawerFragment.onFilterDataChange(goodsFilterBeanList);
    }

    /**
     * 筛选属性完成后，传回选中属性筛选商品的回调方法
     */
    @Override
    public void onFilterCompleteChange(FilterBean filterBean) {
        // All five values are replaced together from the FilterBean, including any left unchanged
        // in the drawer.
        mSmallclass = filterBean.mCategoryID;
        mPrice1 = filterBean.mLowestPrice;
        mPrice2 = filterBean.mHighestPrice;
        mPpid = filterBean.mBrandID;
        mSiteid = filterBean.mMallID;
        mDrawerLayout.closeDrawer(viewDrawer); //关闭抽屉
        //根据选中的属性刷新当前列表
        GoodsListContentFragment contentFragment = (GoodsListContentFragment) getChildFragmentManager().findFragmentById(R.id.content_frame);
        UnSlipViewPager contentViewPager = contentFragment.getViewPager();
        int currentItem = contentViewPager.getCurrentItem();
        if (currentItem == 0 || currentItem == 1) {           //综合或销量
            // FragmentPagerAdapter.instantiateItem returns the fragment already added for that
            // position, so the visible list reloads and no second copy is built.
            GoodsListFragment goodsListFragment = (GoodsListFragment) contentViewPager.getAdapter().instantiateItem(contentViewPager, currentItem);
            goodsListFragment.loadGoodsListData(1, true);
        } else {                                            //价格
            GoodsListForPriceFragment listForPriceFragment = (GoodsListForPriceFragment) contentViewPager.getAdapter().instantiateItem(contentViewPager, currentItem);
            listForPriceFragment.loadGoodsListData(1, true);
        }

    }


    /**
     * 从列表界面转到搜索界面的监听事件
     */
    public void onContentEditClickListenr() {
        // Works in the activity's fragment manager, not the child one, so the search fragment
        // covers this whole container in fragment_container.
        SearchFragment searchFragment;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction tran = manager.beginTransaction();
        searchFragment = (SearchFragment) manager.findFragmentByTag(SearchFragment.class.getSimpleName());
        // An earlier search fragment under the same tag is removed and a new one added in the same
        // transaction. Either path ends with exactly one SearchFragment carrying that tag.
        if (searchFragment != null) {
            tran.remove(searchFragment);
            tran.add(R.id.fragment_container, SearchFragment.newInstance(KeyConstants.SEARCH_FRA_TO_GOODS_FRA), SearchFragment.class.getSimpleName());

        } else {
            searchFragment = SearchFragment.newInstance(KeyConstants.SEARCH_FRA_TO_GOODS_FRA);
            tran.add(R.id.fragment_container, searchFragment, SearchFragment.class.getSimpleName());
        }
        // commit is asynchronous, so the search fragment appears only after the transaction runs
        // on the main thread.
        tran.commit();

    }

    /**
     * Plain accessors for the stored filter values; a setter changes only the field and neither
     * closes the drawer nor reloads a list.
     */
    public String getSmallclass() {
        return mSmallclass;
    }

    public void setSmallclass(String smallclass) {
        mSmallclass = smallclass;
    }

    public String getPrice1() {
        return mPrice1;
    }

    public void setPrice1(String price1) {
        mPrice1 = price1;
    }

    public String getPrice2() {
        return mPrice2;
    }

    public void setPrice2(String price2) {
        mPrice2 = price2;
    }

    public String getPpid() {
        return mPpid;
    }

    public void setPpid(String ppid) {
        mPpid = ppid;
    }

    public String getSiteid() {
        return mSiteid;
    }

    public void setSiteid(String siteid) {
        mSiteid = siteid;
    }
}
