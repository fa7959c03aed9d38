/*
 * Shows a filter drawer where the user picks one brand from a three-column grid and types a lowest
 * and a highest price, then sends the choice to the host activity as a FilterBean. The host must
 * implement OnFilterCompleteListener and OnFilterStateChangeListener, because onAttach casts it to
 * both. Brand data arrives through onFilterDataChange, which may run before or after the view
 * exists. The list is kept in mGoodsFilterBeanList and replayed once onViewCreated has built the
 * adapter. The chosen brand is the adapter position held in mCurBrand, where position 0 is an
 * inserted all-brands entry with id "0".
 */
package com.vellalor.sharkprice.category;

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
import com.vellalor.sharkprice.goods.OnFilterCompleteListener;
import com.vellalor.sharkprice.goods.OnFilterDataChangeListener;
import com.vellalor.sharkprice.goods.OnFilterStateChangeListener;
import com.vellalor.sharkprice.goods.bean.FilterBean;
import com.vellalor.sharkprice.goods.bean.GoodsFilterBean;
import com.vellalor.sharkprice.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities that contain this fragment must implement the
 * {@link OnFilterCompleteListener} and {@link OnFilterStateChangeListener}
 * interfaces to handle interaction events.
 */
public class CategoryListDrawerFragment extends BaseFragment implements OnFilterDataChangeListener {
    /**
     * Both fields hold the same host activity, cast in onAttach; a host that lacks either
     * interface fails there with a ClassCastException.
     */
    private OnFilterCompleteListener onFilterCompleteListener;
    private OnFilterStateChangeListener onFilterStateChangeListener;

    private AdaptiveGridView mBrandGridView;
    /**
     * Column count applied to the brand grid in onViewCreated.
     */
    private final int GRIDVIEW_COLUMN_NUM = 3;
    private BrandFilterAdapter mBrandFilterAdapter;

    /**
     * Set at the end of grid setup. Until then onFilterDataChange only stores its list, because
     * the adapter does not yet exist.
     */
    private boolean mIsViewCreated = false;

    private EditText mLowestPrice;
    private EditText mHighestPrice;

    /**
     * Adapter position of the chosen brand. It starts at 0, the all-brands entry, and goes back
     * there on reset. It is not cleared when new brand data arrives.
     */
    private int mCurBrand = 0;

    private List<GoodsFilterBean> mGoodsFilterBeanList;

    public static CategoryListDrawerFragment newInstance() {
        CategoryListDrawerFragment fragment = new CategoryListDrawerFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onFilterCompleteListener = (OnFilterCompleteListener) activity;
        onFilterStateChangeListener = (OnFilterStateChangeListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_category_list_drawer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLowestPrice = (EditText) view.findViewById(R.id.et_lowest_price);
        mHighestPrice = (EditText) view.findViewById(R.id.et_highest_price);

        ToggleButton tgBrand = (ToggleButton) view.findViewById(R.id.tb_filter_brand);
        tgBrand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked toggle hides the brand grid and an unchecked one shows it again. The
                // grid field is assigned below, before any click can reach this listener.
                if(isChecked) {
                    mBrandGridView.setVisibility(View.GONE);
                } else  {
                    mBrandGridView.setVisibility(View.VISIBLE);
                }
            }
        });

        mBrandGridView = (AdaptiveGridView) view.findViewById(R.id.gv_filter_brand);
        mBrandGridView.setNumColumns(GRIDVIEW_COLUMN_NUM);

        // The adapter must exist before mIsViewCreated is set, because the replay below feeds it
        // data.
        mBrandFilterAdapter = new BrandFilterAdapter(getActivity());
        mBrandGridView.setAdapter(mBrandFilterAdapter);

        mIsViewCreated = true;

        // Replays brand data that arrived before the view was built.
        if(mGoodsFilterBeanList!=null) {
            onFilterDataChange(mGoodsFilterBeanList);
        }

        TextView completeTextView = (TextView) view.findViewById(R.id.tv_complete);
        completeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterBean filterBean = new FilterBean();
                // If getItem gives null at mCurBrand, for example before any brands are loaded,
                // the brand id is "0", the same id as the all-brands entry.
                filterBean.mBrandID = mBrandFilterAdapter.getItem(mCurBrand)==null ? "0" : mBrandFilterAdapter.getItem(mCurBrand).brendid;
                String lowPriceStr = mLowestPrice.getText().toString();
                String highPriceStr = mHighestPrice.getText().toString();

                // Empty fields are sent as "0", so the listener cannot tell an unset bound from a
                // typed zero.
                filterBean.mLowestPrice = TextUtils.isEmpty(lowPriceStr) ?  "0" : lowPriceStr;
                filterBean.mHighestPrice = TextUtils.isEmpty(highPriceStr) ?  "0" : highPriceStr;

                // The bounds are put in order only when both were typed. Low "500" and high "100"
                // are swapped to 100 and 500, while low "500" with an empty high stays as 500 and
                // 0.
                if(!TextUtils.isEmpty(lowPriceStr) && !TextUtils.isEmpty(highPriceStr)) {
                    if(Integer.parseInt(filterBean.mLowestPrice)>Integer.parseInt(filterBean.mHighestPrice)) {
                        String temp = filterBean.mLowestPrice;
                        filterBean.mLowestPrice = filterBean.mHighestPrice;
                        filterBean.mHighestPrice = temp;
                    }
                }
                // The result goes to the host, and the drawer's own fields stay as they are.
                onFilterCompleteListener.onFilterCompleteChange(filterBean);
            }
        });

        TextView resetTextView = (TextView) view.findViewById(R.id.tv_reset);
        resetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset selects the all-brands entry and redraws the grid so the highlight moves
                // there. Nothing is sent to the host until complete is pressed.
                mCurBrand = 0;
                mBrandFilterAdapter.notifyDataSetChanged();

                mLowestPrice.setText("");
                mHighestPrice.setText("");
            }
        });
    }

    @Override
    public void onFilterDataChange(List<GoodsFilterBean> goodsFilterBeanList) {
        // The list is kept even when the view is not ready, so onViewCreated can replay it.
        mGoodsFilterBeanList = goodsFilterBeanList;
        if(!mIsViewCreated) {
            return;
        }
        // Only the first GoodsFilterBean supplies brands. An empty list, or a first bean with no
        // brands, leaves the grid showing its previous data.
        if(goodsFilterBeanList.size()>0) {
            GoodsFilterBean filterBean = goodsFilterBeanList.get(0);
            if(filterBean.brend!=null && filterBean.brend.size()>0) {
                GoodsFilterBean.GoodsFilterBrendBean brandBean = new GoodsFilterBean.GoodsFilterBrendBean();
                brandBean.brendid = "0";
                brandBean.brendname = "全部品牌";
                // Inserted at position 0 of a copy, so selection index 0 stands for all brands and a
                // list shown again gets one placeholder.
                List<GoodsFilterBean.GoodsFilterBrendBean> brands = new ArrayList<GoodsFilterBean.GoodsFilterBrendBean>(filterBean.brend);
                brands.add(0, brandBean);
                mBrandFilterAdapter.setData(brands);
            }
        }
    }

    /**
     * Binds brand names into the grid cells and marks the cell whose position equals mCurBrand as
     * selected.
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
        public void bindData(View convertView, final int position, GoodsFilterBean.GoodsFilterBrendBean item) {
            if(item==null) {
                return ;
            }
            TextView brandTextView = ViewHolder.get(convertView, R.id.tv_composite_filter);
            brandTextView.setText(item.brendname);
            brandTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the clicked position and redrawing every cell moves the highlight to
                    // one cell, because each bind compares its own position with mCurBrand.
                    mCurBrand = position;
                    notifyDataSetChanged();
                }
            });
            if(mCurBrand== position) {
                brandTextView.setSelected(true);
            } else {
                brandTextView.setSelected(false);
            }
        }
    }
}
