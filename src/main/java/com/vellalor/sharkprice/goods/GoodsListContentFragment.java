/*
 * Shows three tabs over a pager whose first two pages are GoodsListFragment instances built from
 * their position and whose third is one GoodsListForPriceFragment. Repeated taps on the price tab
 * switch its order between "price" and "price2". The filter control reports to the container found
 * by tag, the search field hands over to the parent container, and the back image finishes the
 * activity. The container reaches the pages through getViewPager.
 */
package com.vellalor.sharkprice.goods;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.common.BaseFragment;
import com.vellalor.sharkprice.common.view.UnSlipViewPager;
import com.vellalor.sharkprice.utils.KeyConstants;

/**
 * 商品列表ContainerFragment的内容，tabs与商品的列表list
 */
public class GoodsListContentFragment extends BaseFragment {
    public static final String TAB1 = "tab1"; // tab1,2对应GoodsListFragment的类型
    public static final String TAB2 = "tab2";
    public static final String TAB3 = "tab3"; // tab3不是GoodsListFragment(mPriceFragment)

    /**
     * Looked up in onAttach and used only by the filter click handler.
     */
    private OnFilterStateChangeListener mOnFilterStateChangeListener; //监听筛选状态的改变，传给Container
    private UnSlipViewPager mViewPager;
    private GoodsListContentAdapter mAdapter;
    private GoodsListForPriceFragment mPriceFragment; //价格Tab对应的列表
    /**
     * Only "price" and "price2" are ever assigned; the tab click handler flips between them.
     */
    private String mPriceOrder = "price"; //默认的价格排序方式
    /**
     * While true, the next price tab tap resends the current order unchanged. Example: first tap
     * sends "price", second sends "price2"; then tap 综合 and 价格 again and "price2" is resent.
     */
    private boolean mPriceToggle = true; //首次点下价格Tabs，则加载priceOrder的数据

    public GoodsListContentFragment() {
        // A simple constructor required empty public constructor
    }

    public static GoodsListContentFragment newInstance() {
        GoodsListContentFragment fragment = new GoodsListContentFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Found in the activity's manager by the container's simple class name, not through
        // getParentFragment. If no fragment carries that tag the field stays null and a filter tap
        // throws.
        mOnFilterStateChangeListener = (OnFilterStateChangeListener) getActivity().getSupportFragmentManager().
                findFragmentByTag(GoodsListContainerFragment.class.getSimpleName());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_goods_list_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (UnSlipViewPager) view.findViewById(R.id.view_pager);
        // Uses the child fragment manager so the pages belong to this fragment and go away with
        // it.
        mAdapter = new GoodsListContentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);

        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_sliding_tab_strip);
        pagerSlidingTabStrip.setSmoothScroll(false);
        pagerSlidingTabStrip.setViewPager(mViewPager);

        // The adapter returns this same instance for page 2, or keeps the restored page here, so
        // order changes reach the price page that is shown.
        mPriceFragment = GoodsListForPriceFragment.newInstance();
        pagerSlidingTabStrip.setOnTabItemClickListener(new PagerSlidingTabStrip.OnTabItemClickListener() {
            @Override
            public void onTabItemClick(View v,String tag) {
                // Only a tag equal to 价格, the third title, runs the price logic; any other tag
                // just rearms the toggle.
                if (tag.equals("价格")) {
                    if (mPriceToggle) {
                        mPriceFragment.onPriceOrderChange(mPriceOrder);
                        mPriceToggle = false;
                    } else {
                        if (mPriceOrder.equals("price2")) { //切换价格排序方式
                            mPriceOrder = "price";
                        } else {
                            mPriceOrder = "price2";
                        }
                        mPriceFragment.onPriceOrderChange(mPriceOrder);
                    }
                }else{
                    mPriceToggle=true;
                }

            }
        });

        View filterTextView = view.findViewById(R.id.tv_filter); //筛选的TextView
        filterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnFilterStateChangeListener.onFilterStateChange(); //传给Container，改变筛选状态
            }
        });
        View backImg = view.findViewById(R.id.iv_back); // back的imagView
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        TextView searchText = (TextView) view.findViewById(R.id.et_search); //搜索的TextView
        // A missing extra gives null, which TextView shows as empty text.
        searchText.setText(getActivity().getIntent().getStringExtra(KeyConstants.SEARCH_KEY));
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes this fragment is a child of GoodsListContainerFragment; any other parent
                // fails the cast, and no parent gives a NullPointerException.
                GoodsListContainerFragment parentFragment = (GoodsListContainerFragment) getParentFragment();
                parentFragment.onContentEditClickListenr(); //传给Container，替换搜索Fragment
            }
        });

    }

    public UnSlipViewPager getViewPager() {

        return mViewPager;
    }

    class GoodsListContentAdapter extends FragmentPagerAdapter {
        /**
         * The title array also fixes the page count and the positions that getItem maps to
         * fragments.
         */
        private final CharSequence[] titles = {"综合", "销量", "价格"};

        public GoodsListContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Position 2 always returns the instance held in mPriceFragment, so tab clicks and the
            // shown page share one object. Positions 0 and 1 get a new GoodsListFragment each time
            // the adapter asks.
            return position == 2 ? mPriceFragment : GoodsListFragment.newInstance(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 2) {
                // A restored pager hands back its own price page instead of calling getItem.
                mPriceFragment = (GoodsListForPriceFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
