/*
 * Shows a paged list of goods for one category and loads further pages when the user pulls up. The
 * category id comes from the launching intent and the sort order from onPriceOrderChange. The
 * price bounds and brand id come from the host CategoryListActivity, and loadGoodsListData sends
 * all of these as query parameters of a GET request. Each reply holds goods and filter data
 * separated by the marker "shaixuan". Only the goods part is normalized by PatternUtil, parsed
 * with Gson, and then either replaces the list (page 1) or is appended to it, while an ad banner
 * sits as a list header and is removed if it fails.
 */
package com.vellalor.sharkprice.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.common.LazyFragment;
import com.vellalor.sharkprice.common.view.BaseDataAdapter;
import com.vellalor.sharkprice.goods.GoodsDetailActivity;
import com.vellalor.sharkprice.goods.OnPriceOrderChangeListener;
import com.vellalor.sharkprice.goods.bean.GoodsListItemBean;
import com.vellalor.sharkprice.utils.HttpConstants;
import com.vellalor.sharkprice.utils.KeyConstants;
import com.vellalor.sharkprice.utils.PatternUtil;
import com.vellalor.sharkprice.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class CategoryListForPriceFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2, OnPriceOrderChangeListener {
    private PullToRefreshListView mGoodsListListView;
    private GoodsListAdapter mGoodsListAdapter;

    /**
     * Last page that loaded with goods, 0 before any load. A pull-up asks for mCurPage + 1.
     */
    private int mCurPage = 0;

    private ImageLoader mImageLoader;
    /**
     * Category id read from the SMALLID extra of the launching intent in onCreate.
     */
    private String mSmallid;

    /**
     * Sort order sent as orderby. It stays null until onPriceOrderChange is called.
     */
    private String mOrderStr;


    /**
     * Inner ListView of the pull-to-refresh widget. The banner is added to it and removed from it
     * as a header.
     */
    private ListView mListView;

    public static CategoryListForPriceFragment newInstance() {
        CategoryListForPriceFragment fragment = new CategoryListForPriceFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageLoader = ImageLoader.getInstance();

        // Read only once here, so the activity must be started with the SMALLID extra; later
        // changes to the intent are not seen.
        mSmallid = getActivity().getIntent().getStringExtra(KeyConstants.SMALLID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGoodsListListView = (PullToRefreshListView) view.findViewById(R.id.lv_goods_list);
        mListView = mGoodsListListView.getRefreshableView();
        // Needs mListView from the line above. It also runs before the adapter is set, the order
        // that older ListView versions require for addHeaderView.
        initBaiduBanner();
        mGoodsListAdapter = new GoodsListAdapter(getActivity());
        mGoodsListListView.setAdapter(mGoodsListAdapter);
        // Only the pull-from-end gesture is enabled, so paging starts from onPullUpToRefresh and
        // the pull-down callback stays empty.
        mGoodsListListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mGoodsListListView.setOnRefreshListener(this);

        // Tapping the empty view reloads page 1 and shows the progress dialog.
        View emptyView = View.inflate(getActivity(), R.layout.empty_view, null);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGoodsListData(1, true);
            }
        });
        mGoodsListListView.setEmptyView(emptyView);
    }

    @Override
    public void onPriceOrderChange(String order) {
        mOrderStr = order;
        // A new order restarts from page 1, which replaces the list instead of appending to it.
        loadGoodsListData(1, true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Example: after page 1 has loaded, mCurPage is 1 and this asks for page 2. mCurPage
        // becomes 2 only if that page holds goods.
        loadGoodsListData(mCurPage + 1, false);
    }

    /**
     * A page of 1 replaces the list and any other number appends to it. show controls the progress
     * dialog, which is dismissed on success or failure only when it was shown.
     */
    protected void loadGoodsListData(final int page, final boolean show) {
        if(show) {
            // The dialog is tagged with the class name of CategoryListFragment.
            mProgressDialog.show(getActivity().getSupportFragmentManager(), CategoryListFragment.class.getSimpleName());
        }

        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("jsoncallback", "?");
        requestParams.addQueryStringParameter("methodName", "getProlist");
        requestParams.addQueryStringParameter("page", ""+ page);
        requestParams.addQueryStringParameter("smallid", mSmallid);
        requestParams.addQueryStringParameter("orderby", mOrderStr);

        // The cast means this fragment works only inside CategoryListActivity. The filter values
        // are read when the request is built, so each load uses the current filter.
        CategoryListActivity activity = (CategoryListActivity) getActivity();
        requestParams.addQueryStringParameter("price1", activity.getPrice1());
        requestParams.addQueryStringParameter("price2", activity.getPrice2());
        requestParams.addQueryStringParameter("ppid", activity.getPpid());

        httpUtils.send(HttpRequest.HttpMethod.GET, HttpConstants.API_HOST, requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The pull indicator is stopped on both success and failure, so the list can be
                // pulled again.
                mGoodsListListView.onRefreshComplete();

                if(show) {
                    mProgressDialog.dismiss();
                }

                /*分类列表和筛选是在一起的，要把筛选数据和商品数据分开*/
                String[] array = responseInfo.result.split("shaixuan");

                // array[0] is the goods part. If the marker is missing, split returns the whole
                // reply as its only element.
                String formatStr = PatternUtil.formatGoodsList(array[0]);

                Gson gson = new Gson();
                List<GoodsListItemBean> goodsItemList = gson.fromJson(formatStr, new TypeToken<List<GoodsListItemBean>>() {
                }.getType());

                // A null or empty result counts as the end of the data. A toast is shown and
                // mCurPage stays the same, so the next pull-up asks for the same page again; an
                // empty page 1 (a new order or filter that found nothing) also empties the list.
                if (goodsItemList != null && goodsItemList.size() > 0) {
                    if (page == 1) {
                        mGoodsListAdapter.setData(goodsItemList);
                        // Loading page 1 resets the counter, so paging restarts after an order or
                        // filter change.
                        mCurPage = 1;
                    } else {
                        mGoodsListAdapter.addData(goodsItemList);
                        mCurPage += 1;
                    }
                } else {
                    if (page == 1) {
                        mGoodsListAdapter.setData(null);
                    }
                    // The fragment may have been detached before the answer came.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the list and mCurPage stay as they were and no message is shown, so
                // the next pull-up asks for the same page again.
                mGoodsListListView.onRefreshComplete();

                if(show) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }


    AdView adView;
    private void initBaiduBanner() {
        String adPlaceId = "YOUR_AD_PLACE_ID";
        adView = new AdView(getActivity(), adPlaceId);
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdReady(AdView adView) {

            }

            public void onVideoStart() {
            }

            public void onVideoFinish() {
            }

            @Override
            public void onAdShow(JSONObject info) {
            }

            @Override
            public void onAdClick(JSONObject info) {

            }

            @Override
            public void onAdFailed(String reason) {
                // A banner that cannot load is taken out of the header, so the list starts
                // directly with the goods.
                mListView.removeHeaderView(adView);
            }

            @Override
            public void onAdSwitch() {
            }
        });
        mListView.addHeaderView(adView);
    }

    class GoodsListAdapter extends BaseDataAdapter<GoodsListItemBean> {

        public GoodsListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.listview_item_category_list;
        }

        @Override
        public void bindData(View convertView, int position, final GoodsListItemBean item) {
            if (item == null) {
                return;
            }

            ImageView goodsImageView = ViewHolder.get(convertView, R.id.iv_goods);
            // Single quotes are removed from the image address before it is passed to the image
            // loader.
            String imgUrl = item.img.replaceAll("'","");
            mImageLoader.displayImage(imgUrl, goodsImageView);

            TextView titleTextView = ViewHolder.get(convertView, R.id.tv_title);
            titleTextView.setText(item.title);

            TextView priceTextView = ViewHolder.get(convertView, R.id.tv_price);
            priceTextView.setText(item.price);

            TextView mallTextView = ViewHolder.get(convertView, R.id.tv_mall);
            mallTextView.setText(item.mall);

            View itemView = ViewHolder.get(convertView, R.id.relative_goods_item);
            // Tapping a row opens GoodsDetailActivity with the goods id under KeyConstants.ID.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent.putExtra(KeyConstants.ID, item.id);
                    getActivity().startActivity(intent);
                }
            });
        }
    }
}
