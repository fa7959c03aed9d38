/*
 * Shows one product's detail: a header with image, titles, lowest price, mall, sales and review
 * count, above three paged tabs for price comparison, parameters and reviews. onCreate reads the
 * product id from the intent, builds the pager and tabs, then sends one GET request. On success
 * the first parsed item becomes mData, is pushed to the first two page fragments and fills the
 * header; the reviews page loads on its own by the same intent id. Until then getData returns null
 * to any fragment that asks through IGoodsDetailData.
 */
package com.vellalor.sharkprice.goods;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.common.BaseFragmentActivity;
import com.vellalor.sharkprice.common.view.AdaptiveViewPager;
import com.vellalor.sharkprice.goods.bean.GoodsDetailBean;
import com.vellalor.sharkprice.utils.HttpConstants;
import com.vellalor.sharkprice.utils.KeyConstants;
import com.vellalor.sharkprice.utils.PatternUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseFragmentActivity implements IGoodsDetailData {

    /**
     * Taken from the launching intent's KeyConstants.ID extra and sent as the request's id.
     */
    private String mID;
    private AdaptiveViewPager mViewPager;
    private GoodsDetailAdapter mAdapter;
    /**
     * Null until the first successful, non-empty response; getData exposes it as is.
     */
    private GoodsDetailBean mData;

    private ImageLoader mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageLoader = ImageLoader.getInstance();
        mID = getIntent().getStringExtra(KeyConstants.ID);
        setContentView(R.layout.activity_goods_detail);
        // initView must run after setContentView, since it looks views up, and before loadData,
        // since the callback uses mAdapter and mViewPager.
        initView();
        loadData();
    }

    private void initView() {
        View backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mViewPager = (AdaptiveViewPager) findViewById(R.id.view_pager);
        mAdapter = new GoodsDetailAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab_strip);
        pagerSlidingTabStrip.setSmoothScroll(false);
        pagerSlidingTabStrip.setViewPager(mViewPager);
        // With three pages and a limit of 3, every page fragment stays alive once created, so none
        // is destroyed while switching tabs.
        mViewPager.setOffscreenPageLimit(3);
    }

    private void loadData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        // Query is jsoncallback=?, methodName=getProinfo, id=<mID>; the answer is passed through
        // both PatternUtil formatters, list first then detail, before parsing.
        requestParams.addQueryStringParameter("jsoncallback", "?");
        requestParams.addQueryStringParameter("methodName", "getProinfo");
        requestParams.addQueryStringParameter("id", mID);
        httpUtils.send(HttpRequest.HttpMethod.GET, HttpConstants.API_HOST, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                String str = PatternUtil.formatGoodsList(responseInfo.result);
                str = PatternUtil.formatGoodsDetail(str);
                // 目前获取的不是json数据,需要截取字符串转换
                List<GoodsDetailBean> beans = gson.fromJson(str, new TypeToken<List<GoodsDetailBean>>() {
                }.getType());
                if (beans != null && beans.size() > 0) {
                    // Only the first element is used; any further elements are ignored.
                    mData = beans.get(0);

                    // instantiateItem returns the page's existing fragment or creates one through
                    // getItem; these casts hold only while positions 0 and 1 keep their order in
                    // getItem.
                    MallListFragment mallListFragment = (MallListFragment) mAdapter.instantiateItem(mViewPager, 0);
                    mallListFragment.onGoodsDetailLoaded(mData);
                    ProductArgFragment productArgFragment = (ProductArgFragment) mAdapter.instantiateItem(mViewPager, 1);
                    productArgFragment.onGoodsDetailLoaded(mData);

                    ImageView iv = (ImageView) findViewById(R.id.iv);
                    // Single quotes are removed from the image URL before loading it, e.g.
                    // "'a.jpg'" becomes "a.jpg".
                    mImageLoader.displayImage(mData.img.replaceAll("'", ""), iv);

                    TextView descTextView = (TextView) findViewById(R.id.tv_desc);
                    descTextView.setText(mData.title);

                    TextView subTitleTextView = (TextView) findViewById(R.id.tv_sub_title);
                    subTitleTextView.setText(mData.subtitle);

                    TextView priceTextView = (TextView) findViewById(R.id.tv_lowest_price);
                    // Each label is a fixed prefix plus the raw field, e.g. price "99" gives
                    // "最低价：99"; a null field shows as "null".
                    priceTextView.setText("最低价：" + mData.price);

                    TextView mallTextView = (TextView) findViewById(R.id.tv_lowest_mall);
                    mallTextView.setText("最低价来自：" + mData.mall);

                    TextView salesTextView = (TextView) findViewById(R.id.tv_sales);
                    salesTextView.setText("全网月销量：" + mData.sales);

                    TextView numTextView = (TextView) findViewById(R.id.tv_com_num);
                    numTextView.setText("评论数：" + mData.comment);
                }
            }


            @Override
            public void onStart() {

            }

            // Failures leave the header and pages untouched and show nothing.
            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
        });
    }


    class GoodsDetailAdapter extends FragmentPagerAdapter {
        /**
         * Tab titles in page order; getCount is derived from this array, so it must stay in step
         * with the cases in getItem.
         */
        private final CharSequence[] titles = {"比价购买", "产品参数", "评价"};

        public GoodsDetailAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Valid only for positions 0 to 2; any other index throws
            // ArrayIndexOutOfBoundsException.
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for a position without a case.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = MallListFragment.newInstance();
                    break;
                case 1:
                    fragment = ProductArgFragment.newInstance();
                    break;
                case 2:
                    fragment = CommentListFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    /**
     * Returns null until the first response has been applied.
     */
    @Override
    public GoodsDetailBean getData() {
        return mData;
    }
}
