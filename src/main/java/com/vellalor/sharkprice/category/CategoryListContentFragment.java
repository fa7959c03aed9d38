/*
 * Shows the header and three sort tabs of a category's goods list: two CategoryListFragment pages
 * and one price page. The host activity must implement OnFilterStateChangeListener, and the filter
 * button calls it. The tab strip's click listener uses mPriceOrder and mPriceToggle to decide
 * which price order is sent to the single price fragment kept in mPriceFragment. getViewPager lets
 * the activity find the page being shown.
 */
package com.vellalor.sharkprice.category;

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
import com.vellalor.sharkprice.goods.OnFilterStateChangeListener;
import com.vellalor.sharkprice.utils.KeyConstants;

public class CategoryListContentFragment extends BaseFragment {

	private UnSlipViewPager mViewPager;

	private GoodsListContentAdapter mAdapter;

	private CategoryListForPriceFragment mPriceFragment;

	private OnFilterStateChangeListener mOnFilterStateChangeListener;

	public static CategoryListContentFragment newInstance() {
		CategoryListContentFragment fragment = new CategoryListContentFragment();
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity that does not implement the interface makes this cast throw
		// ClassCastException on attach.
		mOnFilterStateChangeListener = (OnFilterStateChangeListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_category_list_content, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mViewPager = (UnSlipViewPager) view.findViewById(R.id.view_pager);
		// The pages are added to the activity's fragment manager, which is how
		// CategoryListActivity can look them up through this pager's adapter.
		mAdapter = new GoodsListContentAdapter(getActivity().getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);

		PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_sliding_tab_strip);
		pagerSlidingTabStrip.setSmoothScroll(false);
		pagerSlidingTabStrip.setViewPager(mViewPager);

		// One instance is kept so that getItem(2) and the tab-click handler below act on the same
		// fragment; instantiateItem puts a restored page in its place.
		mPriceFragment = CategoryListForPriceFragment.newInstance();

		pagerSlidingTabStrip.setOnTabItemClickListener(new PagerSlidingTabStrip.OnTabItemClickListener() {
			// 用于控制价格排序
			@Override
			public void onTabItemClick(View v, String tag) {
				// Only a tag equal to the third title reaches the price branch, and any other tag
				// re-arms mPriceToggle. Trace from the defaults: the first price tap sends "price"
				// and clears the toggle. A second tap flips the order to "price2" and sends it.
				// Tapping another tab and then the price tab sends "price2" again without
				// flipping.
				if (tag.equals("价格")) {
					if (mPriceToggle) {
						mPriceFragment.onPriceOrderChange(mPriceOrder);
						mPriceToggle = false;
					} else {
						if (mPriceOrder.equals("price2"))
							mPriceOrder = "price";
						else
							mPriceOrder = "price2";
						mPriceFragment.onPriceOrderChange(mPriceOrder);
					}
				} else {
					mPriceToggle = true;
				}
			}
		});

		View backImg = view.findViewById(R.id.iv_back);
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		View filterTextView = view.findViewById(R.id.tv_filter);
		filterTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnFilterStateChangeListener.onFilterStateChange();
			}
		});

		TextView nameTextView = (TextView) view.findViewById(R.id.tv_category_name);
		// Uses the name that CategoryFragment put in the launching intent.
		nameTextView.setText(getActivity().getIntent().getStringExtra(KeyConstants.CATEGORY_NAME));
	}

	/**
	 * The order value sent to the price page, alternating between "price" and "price2".
	 */
	private String mPriceOrder = "price";
	/**
	 * True when the next price tap should resend the current order instead of flipping it; any
	 * other tab sets it.
	 */
	private boolean mPriceToggle = true;

	class GoodsListContentAdapter extends FragmentPagerAdapter {

		private final CharSequence[] titles = new CharSequence[] { "综合", "评分", "价格" };

		public GoodsListContentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			// Pages 0 and 1 each get a new CategoryListFragment built with their index, and page 2
			// returns the kept price fragment.
			return position == 2 ? mPriceFragment : CategoryListFragment.newInstance(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			if (position == 2) {
				// A restored pager hands back its own price page instead of calling getItem.
				mPriceFragment = (CategoryListForPriceFragment) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			return titles.length;
		}
	}

	/**
	 * CategoryListActivity uses this to find and reload the page being shown after a filter is
	 * completed.
	 */
	public UnSlipViewPager getViewPager() {
		return mViewPager;
	}

	public static final String TAB1 = "tab1";
	public static final String TAB2 = "tab2";
	public static final String TAB3 = "tab3";
}
