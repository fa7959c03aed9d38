/*
 * Shows one sorted, paged list of goods for the small category id in the host activity's intent,
 * fetched with the getProlist call and extended page by page as the user pulls up from the bottom.
 * onCreate fixes the sort key from the fragment's index argument. onViewCreated builds the list
 * with an ad banner header and an empty view that retries page 1, and onLazyLoad issues the first
 * request. Each response carries both goods and filter options; the filters from this instance's
 * first non-empty page 1 go once to the drawer fragment. mCurPage records the last page that came
 * back with goods.
 */
package com.vellalor.sharkprice.category;

import android.app.Activity;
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
import com.vellalor.sharkprice.goods.OnFilterDataChangeListener;
import com.vellalor.sharkprice.goods.bean.GoodsFilterBean;
import com.vellalor.sharkprice.goods.bean.GoodsListItemBean;
import com.vellalor.sharkprice.utils.HttpConstants;
import com.vellalor.sharkprice.utils.KeyConstants;
import com.vellalor.sharkprice.utils.PatternUtil;
import com.vellalor.sharkprice.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class CategoryListFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2 {

    private static final String INDEX = "index";

    private GoodsListAdapter mGoodsListAdapter;

    private PullToRefreshListView mGoodsListListView;

    private ImageLoader mImageLoader;
    private int mIndex;
    private String mOrderStr;
    /**
     * Last page shown with goods, 0 until the first non-empty page 1 arrives; a pull-up before
     * that asks for page 0 + 1 = 1.
     */
    private int mCurPage = 0;
    private String mSmallid;
    /**
     * Cleared after the first delivery, so later page-1 reloads, such as a tap on the empty view,
     * do not push filters to the drawer again.
     */
    private boolean mIsNofityDrawer = true;

    private OnFilterDataChangeListener mOnFilterDataChangeListener;

    /**
     * @param index 0 orders by "MR", 1 orders by "ca"
     */
    public static CategoryListFragment newInstance(int index) {
        CategoryListFragment fragment = new CategoryListFragment();

        Bundle b = new Bundle();
        b.putInt(INDEX, index);

        fragment.setArguments(b);

        return fragment;
    }

    public CategoryListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mImageLoader = ImageLoader.getInstance();
        // Read from the host activity's intent rather than from the arguments, so every instance
        // inside the same activity queries the same small category.
        mSmallid = getActivity().getIntent().getStringExtra(KeyConstants.SMALLID);

        if (getArguments() != null) {
            mIndex = getArguments().getInt(INDEX);
            // Any index other than 0 or 1 leaves mOrderStr null, and that null is what the request
            // passes as orderby.
            switch (mIndex) {
                case 0:
                    mOrderStr = "MR";
                    break;
                case 1:
                    mOrderStr = "ca";
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goods_list, parent, false);
        return rootView;
    }

    private ListView mListView;
    AdView adView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mGoodsListListView = (PullToRefreshListView) view.findViewById(R.id.lv_goods_list);
        mListView = mGoodsListListView.getRefreshableView();
        // The banner header is added before setAdapter is called, the order older ListView
        // versions require for header views.
        initBaiduBanner();

        mGoodsListAdapter = new GoodsListAdapter(getActivity());
        mGoodsListListView.setAdapter(mGoodsListAdapter);

        // Only pulling from the end is enabled, so paging runs through onPullUpToRefresh and the
        // gesture never reaches the empty onPullDownToRefresh.
        mGoodsListListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mGoodsListListView.setOnRefreshListener(this);

        View emptyView = View.inflate(getActivity(), R.layout.empty_view, null);
        // A tap on the empty view reloads page 1 with the progress dialog, and a non-empty answer
        // replaces the adapter contents.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGoodsListData(1, true);
            }
        });
        mGoodsListListView.setEmptyView(emptyView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment under R.id.left_drawer must implement OnFilterDataChangeListener or this
        // cast fails, and onSuccess calls it on the first non-empty page 1.
        mOnFilterDataChangeListener = (OnFilterDataChangeListener) getActivity().getSupportFragmentManager().
                findFragmentById(R.id.left_drawer);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();

        loadGoodsListData(1, true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Asks for the page after the last good one: after pages 1 and 2 have loaded, mCurPage is
        // 2 and this requests page 3.
        loadGoodsListData(mCurPage + 1, false);
    }

    /**
     * page is 1-based; page 1 replaces the list and any later page appends to it. show decides
     * whether the inherited progress dialog is opened and dismissed around the request; pull-ups
     * pass false and rely on the list's own refresh indicator, which onRefreshComplete ends.
     */
    protected void loadGoodsListData(final int page, final boolean show) {
        if (show) {
            mProgressDialog.show(getActivity().getSupportFragmentManager(), CategoryListFragment.class.getSimpleName());
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("jsoncallback", "?");
        requestParams.addQueryStringParameter("methodName", "getProlist");
        requestParams.addQueryStringParameter("page", page + "");
        requestParams.addQueryStringParameter("smallid", mSmallid);
        requestParams.addQueryStringParameter("orderby", mOrderStr);
        // The host must be a CategoryListActivity: its price range and ppid filters are read on
        // every request, so changing them and reloading page 1 applies them.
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
                // The pull indicator is ended on both success and failure, or the list would stay
                // in its refreshing state.
                mGoodsListListView.onRefreshComplete();
                if (show) {
                    mProgressDialog.dismiss();
                }

                // the response holds the goods list, then "shaixuan", then the filter list
                String result = responseInfo.result;
                // array[0] is the text before the first "shaixuan" marker and array[1] the text
                // between the first and second; a body without the marker (an error page) has no
                // filter part.
                String[] array = result.split("shaixuan");
                String goodsList = array[0];
                String goodsFilter = array.length > 1 ? array[1] : null;
                // Only the goods part goes through PatternUtil.formatGoodsList before Gson; the
                // filter part is parsed as it stands, and Gson returns null for the null filter
                // text of a body without the marker.
                String formatStr = PatternUtil.formatGoodsList(goodsList);
                Gson gson = new Gson();
                List<GoodsListItemBean> list = gson.fromJson(formatStr, new TypeToken<List<GoodsListItemBean>>() {
                }.getType());

                List<GoodsFilterBean> filterList = gson.fromJson(goodsFilter, new TypeToken<List<GoodsFilterBean>>() {
                }.getType());
                // A null or empty page shows the toast and keeps mCurPage, so the next pull asks for
                // the same page again; an empty page 1 (a filter that found nothing) also empties
                // the adapter.
                if (list != null && list.size() > 0) {
                    // Trace: page 1 with 20 items sets the data and mCurPage to 1; a pull-up then
                    // loads page 2, appends it and raises mCurPage to 2.
                    if (page == 1) {
                        mGoodsListAdapter.setData(list);
                        mCurPage = 1;
                        if (mIsNofityDrawer) {
                            mOnFilterDataChangeListener.onFilterDataChange(filterList);
                            mIsNofityDrawer = false;
                        }
                    } else {
                        mGoodsListAdapter.addData(list);
                        mCurPage++;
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
                // A failed request keeps the shown list and mCurPage and shows no message, so the
                // next pull asks for the same page again.
                mGoodsListListView.onRefreshComplete();
                if (show) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds the banner ad view and puts it at the top of the list; mListView must already be set
     * when this runs.
     */
    private void initBaiduBanner() {
        String adPlaceId = "YOUR_AD_PLACE_ID";
        adView = new AdView(getActivity(), adPlaceId);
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
                // A banner that fails to load is taken out of the header, so no blank row stays
                // above the goods.
                mListView.removeHeaderView(adView);
            }

            @Override
            public void onAdClick(JSONObject info) {
            }

            public void onVideoStart() {
            }

            public void onVideoFinish() {
            }
        });
        mListView.addHeaderView(adView);
    }

    /**
     * Binds one goods row per item; loadGoodsListData fills it through setData on page 1 and
     * addData on later pages.
     */
    class GoodsListAdapter extends BaseDataAdapter<GoodsListItemBean> {

        public GoodsListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.listview_item_category_list;
        }

        @Override
        public void bindData(View convertView, final int position, final GoodsListItemBean item) {
            if (item != null) {
                ImageView goodsImageView = ViewHolder.get(convertView, R.id.iv_goods);
                // Every single quote is removed from the image address before it goes to the
                // shared ImageLoader.
                String imgUrl = item.img.replaceAll("'", "");
                mImageLoader.displayImage(imgUrl, goodsImageView);

                TextView titleTextView = ViewHolder.get(convertView, R.id.tv_title);
                titleTextView.setText(item.title);

                TextView priceTextView = ViewHolder.get(convertView, R.id.tv_price);
                priceTextView.setText(item.price);

                TextView mallTextView = ViewHolder.get(convertView, R.id.tv_mall);
                mallTextView.setText(item.mall);

                View itemView = ViewHolder.get(convertView, R.id.relative_goods_item);
                // Each bind sets a fresh click listener, so a recycled row opens the detail screen
                // for the item it now shows, passed by its id.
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

}
