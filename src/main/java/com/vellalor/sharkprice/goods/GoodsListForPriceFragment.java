/*
 * Shows paged search results for a key taken from the host activity's intent, sorted by an order
 * string pushed in through onPriceOrderChange. Each request also reads the current filter values
 * from the container fragment, found by its tag. A new order or a tap on the empty view reloads
 * page 1 behind a progress dialog, while pulling up at the end of the list fetches the next page
 * without one. The response text is cut, reformatted by PatternUtil and parsed by Gson; page 1
 * replaces the rows and later pages are appended. A banner ad sits as a list header, and tapping a
 * row opens the detail activity with the item's gourl.
 */
package com.vellalor.sharkprice.goods;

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
import com.vellalor.sharkprice.goods.bean.GoodsListItemBean;
import com.vellalor.sharkprice.utils.HttpConstants;
import com.vellalor.sharkprice.utils.ImageLoader;
import com.vellalor.sharkprice.utils.KeyConstants;
import com.vellalor.sharkprice.utils.PatternUtil;
import com.vellalor.sharkprice.utils.ViewHolder;

import java.util.List;

import org.json.JSONObject;

public class GoodsListForPriceFragment extends LazyFragment
        implements PullToRefreshBase.OnRefreshListener2, OnPriceOrderChangeListener {

    private PullToRefreshListView mGoodsListListView;
    private ListView mListView;

    // 百度联盟
    AdView adView;

    /**
     * Last page loaded with results, 0 before any. Example: after page 1 it is 1, and a pull asks
     * for page 2; it becomes 2 only if page 2 returns rows. On failure or an empty page it stays
     * put, so the next pull asks for the same page again.
     */
    private int mCurPage = 0;

    /**
     * Sent as "orderby". It is null until the first onPriceOrderChange.
     */
    private String mOrderStr;

    private GoodsListAdapter mGoodsListAdapter;
    private String mSearchKey = "";

    public static GoodsListForPriceFragment newInstance() {
        GoodsListForPriceFragment goodsListForPriceFragment = new GoodsListForPriceFragment();

        return goodsListForPriceFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the activity's intent rather than from fragment arguments, so the host
        // activity must be started with the SEARCH_KEY extra. getStringExtra gives null when the
        // extra is absent.
        mSearchKey = getActivity().getIntent().getStringExtra(KeyConstants.SEARCH_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_list, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mGoodsListListView = (PullToRefreshListView) view.findViewById(R.id.lv_goods_list);
        // The inner ListView is what takes header views, so the banner is added to it rather than
        // to the pull-to-refresh wrapper.
        mListView = mGoodsListListView.getRefreshableView();

        // 初始化百度联盟
        initBaiduBanner();

        // The adapter is set after initBaiduBanner has added its header. On older Android
        // releases, ListView.addHeaderView throws once an adapter is set.
        mGoodsListAdapter = new GoodsListAdapter(getActivity());

        mGoodsListListView.setAdapter(mGoodsListAdapter);

        // Only the pull-up gesture at the end is enabled, which is why onPullDownToRefresh is
        // empty.
        mGoodsListListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mGoodsListListView.setOnRefreshListener(this);

        // Shown while the adapter has no rows. A tap retries page 1 with the dialog.
        View emptyView = View.inflate(getActivity(), R.layout.empty_view, null);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGoodsListData(1, true);
            }
        });

        // 设置空页面
        mGoodsListListView.setEmptyView(emptyView);
    }

    @Override
    public void onPriceOrderChange(String order) {
        // A new order invalidates the loaded pages, so loading restarts at page 1.
        this.mOrderStr = order;
        loadGoodsListData(1, true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Asks for the page after the last one loaded. No dialog is shown because the pull
        // indicator already shows progress.
        loadGoodsListData(mCurPage + 1, false);
    }

    /**
     * page counts from 1. show decides whether the progress dialog is opened here. Each callback
     * dismisses the dialog only when show is true, so the open and close always pair up.
     */
    protected void loadGoodsListData(final int page, final boolean show) {

        if(show) {
            // mProgressDialog is inherited from LazyFragment and is shown under this class's
            // simple name as its tag.
            mProgressDialog.show(getActivity().getSupportFragmentManager(),
                    GoodsListForPriceFragment.class.getSimpleName());
        }

        HttpUtils httpUtils = new HttpUtils();

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("jsoncallback", "?");
        requestParams.addQueryStringParameter("methodName", "getsearchkeylist");
        requestParams.addQueryStringParameter("page", page + "");
        requestParams.addQueryStringParameter("key", mSearchKey);
        requestParams.addQueryStringParameter("orderby", mOrderStr);

        // Looked up on every request, so the latest filter from the drawer is always used. The
        // container must be added under this tag.
        GoodsListContainerFragment goodsListContainerFragment =
                (GoodsListContainerFragment) getActivity().getSupportFragmentManager()
                        .findFragmentByTag(GoodsListContainerFragment.class.getSimpleName());

        requestParams.addQueryStringParameter("smallclass", goodsListContainerFragment.getSmallclass());
        requestParams.addQueryStringParameter("price1", goodsListContainerFragment.getPrice1());
        requestParams.addQueryStringParameter("price2", goodsListContainerFragment.getPrice2());
        requestParams.addQueryStringParameter("ppid", goodsListContainerFragment.getPpid());
        requestParams.addQueryStringParameter("siteid", goodsListContainerFragment.getSiteid());

        httpUtils.send(HttpRequest.HttpMethod.GET, HttpConstants.API_HOST, requestParams,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        // The pull indicator is ended before the response is parsed, whatever the
                        // response holds.
                        mGoodsListListView.onRefreshComplete();

                        if (show) {
                            mProgressDialog.dismiss();
                        }

                        // Keeps only the text before the first "shaixuan". If the marker is
                        // absent, split returns the whole text as element 0.
                        String resultStr = responseInfo.result.split("shaixuan")[0];
                        String formatStr = PatternUtil.formatGoodsList(resultStr);

                        Gson gson = new Gson();
                        // Gson gives null for empty input. Both null and an empty list fall into
                        // the else branch below.
                        List<GoodsListItemBean> goodsItemList = gson.fromJson(formatStr,
                                new TypeToken<List<GoodsListItemBean>>() {
                                }.getType());

                        if (goodsItemList != null && goodsItemList.size() > 0) {
                            // Example: a first load of 20 rows sets the list and mCurPage to 1. A
                            // later page 2 appends its rows and raises mCurPage to 2.
                            if (page == 1) {
                                mGoodsListAdapter.setData(goodsItemList);
                                mCurPage = 1;
                            } else {
                                mGoodsListAdapter.addData(goodsItemList);
                                mCurPage++;
                            }
                        } else {
                            if (page == 1) {
                                // A new order or filter found nothing: the old rows go.
                                mGoodsListAdapter.setData(null);
                            }
                            // The fragment may have been detached before the answer came.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        // A failed request leaves mCurPage and the rows unchanged. No message is
                        // shown.
                        mGoodsListListView.onRefreshComplete();

                        if (show) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 加载百度联盟横幅广告，加载失败时移除
     */
    private void initBaiduBanner() {
        String adPlaceId = "YOUR_AD_PLACE_ID";
        // The banner is built with the host activity, so it must run while the fragment is
        // attached, as it does from onViewCreated.
        adView = new AdView(this.getActivity(), adPlaceId);
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdSwitch() {
            }

            @Override
            public void onAdShow(JSONObject info) {
            }

            @Override
            public void onAdReady(AdView adView) {
            }

            @Override
            public void onAdFailed(String reason) {
                // Without this, a header that failed to load would stay above the rows.
                mListView.removeHeaderView(GoodsListForPriceFragment.this.adView);
            }

            @Override
            public void onAdClick(JSONObject info) {
            }

            public void onVideoStart() {
            }

            public void onVideoFinish() {
            }
        });
        // Added as a header, so the banner scrolls with the rows rather than staying fixed.
        mListView.addHeaderView(adView);
    }

    /**
     * Binds one search result per row, and a tap on a row opens its detail page.
     */
    class GoodsListAdapter extends BaseDataAdapter<GoodsListItemBean> {

        public GoodsListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_listview_goods_list;
        }

        @Override
        public void bindData(View convertView, int position, final GoodsListItemBean item) {

            if (item != null) {
                ImageView goodsImageView = ViewHolder.get(convertView, R.id.iv_goods);

                // Single quotes are stripped from the image address before loading; a value
                // wrapped in quotes loses them.
                String imgUrl = item.img.replaceAll("'", "");

                ImageLoader.display(getActivity(), goodsImageView,
                        imgUrl);

                TextView titleTextView = ViewHolder.get(convertView, R.id.tv_title);
                titleTextView.setText(item.title);

                TextView priceTextView = ViewHolder.get(convertView, R.id.tv_price);
                priceTextView.setText(item.price);

                TextView salesTextView = ViewHolder.get(convertView, R.id.tv_sales);
                salesTextView.setText(item.sales);

                TextView mallTextView = ViewHolder.get(convertView, R.id.tv_mall);
                mallTextView.setText(item.mall);

                View itemView = ViewHolder.get(convertView, R.id.relative_goods_item);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), GoodsDetailWebActivity.class);
                        // The detail activity receives the item's gourl under the GO_URL key.
                        intent.putExtra(KeyConstants.GO_URL, item.gourl);

                        getActivity().startActivity(intent);
                    }
                });
            }
        }
    }


}
