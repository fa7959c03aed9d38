/*
 * Collects a goods filter in a drawer: a mall, a category and a brand, each picked from its own
 * grid, plus an optional price range. Filter lists arrive through onFilterDataChange, possibly
 * before the view exists; they are stored and applied again from onViewCreated once the grids are
 * built. The current pick in each grid is kept as an index into that grid's adapter list. The
 * three adapters, the complete handler and the reset handler all read and write these indices.
 * Tapping complete turns the indices and price fields into a FilterBean and passes it to the
 * container fragment found in onAttach.
 */
package com.vellalor.sharkprice.goods;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.common.BaseFragment;
import com.vellalor.sharkprice.common.view.AdaptiveGridView;
import com.vellalor.sharkprice.common.view.BaseDataAdapter;
import com.vellalor.sharkprice.goods.bean.FilterBean;
import com.vellalor.sharkprice.goods.bean.GoodsFilterBean;
import com.vellalor.sharkprice.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsListDrawerFragment extends BaseFragment
        implements OnFilterDataChangeListener {

    /**
     * Each of the three filter grids is laid out with this many columns.
     */
    private final int GRIDVIEW_COLUMN_NUM = 3;

    private EditText mLowestPrice;
    private EditText mHighestPrice;

    private AdaptiveGridView mMallGridView;
    private MallFilterAdapter mMallFilterAdapter;

    private AdaptiveGridView mClassifyGridView;
    private ClassifyFilterAdapter mClassifyFilterAdapter;

    private AdaptiveGridView mBrandGridView;
    private BrandFilterAdapter mBrandFilterAdapter;

    /**
     * Stays false until the grids and adapters exist, so onFilterDataChange only stores data that
     * arrives earlier and does not touch null adapters.
     */
    private boolean mIsViewCreated = false;
    /**
     * The last list received, kept so onViewCreated can apply data that came before the view was
     * built.
     */
    private List<GoodsFilterBean> mGoodsFilterBeanList;

    /**
     * Index of the selected cell in the mall adapter's list. Position 0 is the "全部商城" entry that
     * onFilterDataChange puts in front, whose id is "0". mCurClassify and mCurBrand follow the
     * same rule for their grids.
     */
    private int mCurMall = 0;
    private int mCurClassify = 0;
    private int mCurBrand = 0;

    private OnFilterCompleteListener onFilterCompleteListener;
    private OnFilterStateChangeListener onFilterStateChangeListener;

    public static GoodsListDrawerFragment newInstance() {
        GoodsListDrawerFragment goodsListDrawerFragment = new GoodsListDrawerFragment();

        return goodsListDrawerFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both listener fields hold the same fragment, the one tagged with
        // GoodsListContainerFragment's simple name. That fragment must already be added under that
        // tag and must implement both interfaces, or the casts throw ClassCastException.
        this.onFilterCompleteListener = (OnFilterCompleteListener)
                getActivity().getSupportFragmentManager()
                        .findFragmentByTag(GoodsListContainerFragment.class.getSimpleName());
        this.onFilterStateChangeListener = (OnFilterStateChangeListener)
                getActivity().getSupportFragmentManager()
                        .findFragmentByTag(GoodsListContainerFragment.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_list_drawer, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLowestPrice = (EditText) view.findViewById(R.id.et_lowest_price);
        mHighestPrice = (EditText) view.findViewById(R.id.et_highest_price);

        ToggleButton tgMall = (ToggleButton) view.findViewById(R.id.tb_filter_mall);
        tgMall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked toggle collapses its grid and an unchecked one shows it. mMallGridView
                // is only assigned further down, but it is read here only when the toggle changes,
                // after onViewCreated has finished.
                if (isChecked) {
                    mMallGridView.setVisibility(View.GONE);
                } else {
                    mMallGridView.setVisibility(View.VISIBLE);
                }
            }
        });

        ToggleButton tgClassify = (ToggleButton) view.findViewById(R.id.tb_filter_classify);
        tgClassify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mClassifyGridView.setVisibility(View.GONE);
                } else {
                    mClassifyGridView.setVisibility(View.VISIBLE);
                }
            }
        });

        ToggleButton tgBrand = (ToggleButton) view.findViewById(R.id.tb_filter_brand);
        tgBrand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mBrandGridView.setVisibility(View.GONE);
                } else {
                    mBrandGridView.setVisibility(View.VISIBLE);
                }
            }
        });


        // The grid fields are assigned before mIsViewCreated is set and before the stored data is
        // applied, because onFilterDataChange writes straight into these adapters.
        mMallGridView = (AdaptiveGridView) view.findViewById(R.id.gv_filter_mall);
        mMallGridView.setNumColumns(GRIDVIEW_COLUMN_NUM);
        mMallFilterAdapter = new MallFilterAdapter(getActivity());
        mMallGridView.setAdapter(mMallFilterAdapter);

        mClassifyGridView = (AdaptiveGridView) view.findViewById(R.id.gv_filter_classify);
        mClassifyGridView.setNumColumns(GRIDVIEW_COLUMN_NUM);
        mClassifyFilterAdapter = new ClassifyFilterAdapter(getActivity());
        mClassifyGridView.setAdapter(mClassifyFilterAdapter);

        mBrandGridView = (AdaptiveGridView) view.findViewById(R.id.gv_filter_brand);
        mBrandGridView.setNumColumns(GRIDVIEW_COLUMN_NUM);
        mBrandFilterAdapter = new BrandFilterAdapter(getActivity());
        mBrandGridView.setAdapter(mBrandFilterAdapter);

        // This must be set before the replay below, or onFilterDataChange would store the list
        // again and skip its guard.
        mIsViewCreated = true;

        // Applies a filter list that arrived while the view did not exist yet.
        if (mGoodsFilterBeanList != null) {
            onFilterDataChange(mGoodsFilterBeanList);
        }

        TextView completeTextView = (TextView) view.findViewById(R.id.tv_complete);
        completeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterBean filterBean = new FilterBean();
                // Reads the id of the selected entry. With mCurMall at 0 this is the prepended
                // "all" entry, which gives "0". If getItem returns null, the id also falls back to
                // "0", so "all" and "nothing loaded" send the same value.
                filterBean.mMallID = mMallFilterAdapter.getItem(mCurMall) == null
                        ? "0"
                        : mMallFilterAdapter.getItem(mCurMall).mallid;
                filterBean.mCategoryID = mClassifyFilterAdapter.getItem(mCurClassify) == null
                        ? "0"
                        : mClassifyFilterAdapter.getItem(mCurClassify).catid;
                filterBean.mBrandID = mBrandFilterAdapter.getItem(mCurBrand) == null
                        ? "0"
                        : mBrandFilterAdapter.getItem(mCurBrand).brendid;
                // An empty price field is sent as "0". The raw strings are kept so the swap below
                // can tell an empty field from a typed zero.
                String lowPriceStr = mLowestPrice.getText().toString();
                String highPriceStr = mHighestPrice.getText().toString();
                filterBean.mLowestPrice = TextUtils.isEmpty(lowPriceStr) ? "0" : lowPriceStr;
                filterBean.mHighestPrice = TextUtils.isEmpty(highPriceStr) ? "0" : highPriceStr;

                // 如果最低价格大于最高价格，互相交换
                if (!TextUtils.isEmpty(lowPriceStr) &&
                        !TextUtils.isEmpty(highPriceStr) &&
                        Integer.parseInt(filterBean.mLowestPrice) >
                                Integer.parseInt(filterBean.mHighestPrice)) {
                    // Example: low "500", high "120" becomes low "120", high "500". If either
                    // field is empty no swap happens. Low "300" with high empty is sent as "300"
                    // and "0".
                    String temp = filterBean.mLowestPrice;

                    filterBean.mLowestPrice = filterBean.mHighestPrice;
                    filterBean.mHighestPrice = temp;
                }

                // The only place the filter leaves this fragment. Nothing is sent until complete
                // is tapped.
                onFilterCompleteListener.onFilterCompleteChange(filterBean);
            }
        });

        TextView resetTextView = (TextView) view.findViewById(R.id.tv_reset);
        resetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting an index back to 0 picks the "all" entry again. The matching
                // notifyDataSetChanged rebinds the cells so the highlight moves to position 0.
                // Reset only clears the drawer; the container hears nothing until complete is
                // tapped.
                mCurMall = 0;
                mMallFilterAdapter.notifyDataSetChanged();

                mCurClassify = 0;
                mClassifyFilterAdapter.notifyDataSetChanged();

                mCurBrand = 0;
                mBrandFilterAdapter.notifyDataSetChanged();

                mLowestPrice.setText("");
                mHighestPrice.setText("");
            }
        });
    }

    @Override
    public void onFilterDataChange(List<GoodsFilterBean> goodsFilterBeanList) {

        // Stored before the guard, so a list that arrives before onViewCreated is applied there
        // later.
        mGoodsFilterBeanList = goodsFilterBeanList;

        if (mIsViewCreated && goodsFilterBeanList.size() > 0) {
            // Only the first element of the list is read; it carries all three filter lists.
            GoodsFilterBean goodsFilterBean = goodsFilterBeanList.get(0);

            // A null or empty mall list leaves the mall adapter's earlier data in place. The
            // category and brand blocks below follow the same rule.
            if (goodsFilterBean.mall != null && goodsFilterBean.mall.size() > 0) {
                GoodsFilterBean.GoodsFilterMallBean goodsFilterMallBean =
                        new GoodsFilterBean.GoodsFilterMallBean();
                // The id "0" matches the fallback in the complete handler, so "全部商城" means no mall
                // filter.
                goodsFilterMallBean.mallid = "0";
                goodsFilterMallBean.mallname = "全部商城";

                // Inserted into a copy, so a list shown again gets one 全部 entry.
                List<GoodsFilterBean.GoodsFilterMallBean> malls = new ArrayList<GoodsFilterBean.GoodsFilterMallBean>(goodsFilterBean.mall);
                malls.add(0, goodsFilterMallBean);

                mMallFilterAdapter.setData(malls);
            }

            if (goodsFilterBean.cat != null && goodsFilterBean.cat.size() > 0) {
                GoodsFilterBean.GoodsFilterCategoryBean goodsFilterCategoryBean =
                        new GoodsFilterBean.GoodsFilterCategoryBean();
                goodsFilterCategoryBean.catid = "0";
                goodsFilterCategoryBean.catname = "全部分类";

                List<GoodsFilterBean.GoodsFilterCategoryBean> cats = new ArrayList<GoodsFilterBean.GoodsFilterCategoryBean>(goodsFilterBean.cat);
                cats.add(0, goodsFilterCategoryBean);

                mClassifyFilterAdapter.setData(cats);
            }

            if (goodsFilterBean.brend != null && goodsFilterBean.brend.size() > 0) {
                GoodsFilterBean.GoodsFilterBrendBean goodsFilterBrendBean =
                        new GoodsFilterBean.GoodsFilterBrendBean();
                goodsFilterBrendBean.brendid = "0";
                goodsFilterBrendBean.brendname = "全部品牌";

                List<GoodsFilterBean.GoodsFilterBrendBean> brands = new ArrayList<GoodsFilterBean.GoodsFilterBrendBean>(goodsFilterBean.brend);
                brands.add(0, goodsFilterBrendBean);

                mBrandFilterAdapter.setData(brands);
            }
        }
    }

    /**
     * Single-choice grid of brands. The choice is the fragment's mCurBrand, not state inside the
     * adapter, which lets the complete and reset handlers read and clear it.
     */
    class BrandFilterAdapter extends BaseDataAdapter<GoodsFilterBean.GoodsFilterBrendBean> {

        public BrandFilterAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_gridview_composite_filter;
        }

        @Override
        public void bindData(View convertView, final int position,
                             GoodsFilterBean.GoodsFilterBrendBean item) {
            // A null item leaves the cell as it was: no text, no click handler and no selection
            // change.
            if (item != null) {
                TextView brandTextView = ViewHolder.get(convertView, R.id.tv_composite_filter);
                brandTextView.setText(item.brendname);
                brandTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the tapped position, then rebinds every cell so the previous
                        // cell loses its highlight and this one gains it.
                        mCurBrand = position;

                        notifyDataSetChanged();
                    }
                });

                // Both branches are needed because cells are reused. A recycled cell may still
                // carry the selected state from another position.
                if (mCurBrand == position) {
                    brandTextView.setSelected(true);
                } else {
                    brandTextView.setSelected(false);

                }
            }
        }
    }

    /**
     * Same single-choice scheme as the brand grid, driven by mCurClassify.
     */
    class ClassifyFilterAdapter extends BaseDataAdapter<GoodsFilterBean.GoodsFilterCategoryBean> {

        public ClassifyFilterAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_gridview_composite_filter;
        }

        @Override
        public void bindData(View convertView, final int position,
                             GoodsFilterBean.GoodsFilterCategoryBean item) {
            if (item != null) {
                TextView classifyTextView = ViewHolder.get(convertView, R.id.tv_composite_filter);
                classifyTextView.setText(item.catname);
                classifyTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the tapped category. The rebind then moves the highlight to this
                        // cell.
                        mCurClassify = position;

                        notifyDataSetChanged();
                    }
                });

                if (mCurClassify == position) {
                    classifyTextView.setSelected(true);
                } else {
                    classifyTextView.setSelected(false);
                }
            }
        }
    }

    /**
     * Same single-choice scheme as the brand grid, driven by mCurMall.
     */
    class MallFilterAdapter extends BaseDataAdapter<GoodsFilterBean.GoodsFilterMallBean> {

        public MallFilterAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_gridview_composite_filter;
        }

        @Override
        public void bindData(View convertView, final int position,
                             GoodsFilterBean.GoodsFilterMallBean item) {
            if (item != null) {
                TextView mallTextView = ViewHolder.get(convertView, R.id.tv_composite_filter);
                mallTextView.setText(item.mallname);
                mallTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the tapped mall. The rebind then moves the highlight to this
                        // cell.
                        mCurMall = position;

                        notifyDataSetChanged();
                    }
                });

                if (mCurMall == position) {
                    mallTextView.setSelected(true);
                } else {
                    mallTextView.setSelected(false);
                }
            }
        }
    }

}
