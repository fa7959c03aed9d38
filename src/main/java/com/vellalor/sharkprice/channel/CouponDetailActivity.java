/*
 * Lists the coupons of one coupon site, loaded page by page with the getQuanSiteinfo call for the
 * site id in the launching intent. onCreate builds the list with a fixed header and an empty view,
 * then loads page 1. A pull from the top reloads page 1 and a pull from the bottom asks for
 * mCurPage + 1. Every load shows the progress dialog, and both result callbacks end the pull and
 * dismiss it. Tapping a coupon opens its large image in ImagePagerActivity.
 */
package com.vellalor.sharkprice.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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
import com.vellalor.sharkprice.channel.bean.CouponDetailBean;
import com.vellalor.sharkprice.common.BaseFragmentActivity;
import com.vellalor.sharkprice.common.ImagePagerActivity;
import com.vellalor.sharkprice.common.view.BaseDataAdapter;
import com.vellalor.sharkprice.utils.HttpConstants;
import com.vellalor.sharkprice.utils.KeyConstants;
import com.vellalor.sharkprice.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CouponDetailActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView mCouponDetailListView;

    private CouponDetailAdapter mCouponDetailAdapter;

    private ImageLoader mImageLoader;
    private String mID;
    /**
     * Last page that returned coupons; each non-empty page 1 sets it back to 1.
     */
    private int mCurPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);

        mImageLoader = ImageLoader.getInstance();

        // Site id passed by CouponActivity and sent as the id parameter of every request.
        mID = getIntent().getStringExtra(KeyConstants.ID);

        initView();

        loadData(1);
    }

    private void initView() {
        mCouponDetailListView = (PullToRefreshListView) findViewById(R.id.lv_coupon_detail);
        mCouponDetailAdapter = new CouponDetailAdapter(this);
        mCouponDetailListView.setAdapter(mCouponDetailAdapter);
        // Both pull directions are on: pulling from the start reloads page 1, and pulling from the
        // end pages on.
        mCouponDetailListView.setMode(PullToRefreshBase.Mode.BOTH);
        mCouponDetailListView.setOnRefreshListener(this);
        ListView listView = mCouponDetailListView.getRefreshableView();
        View tvHeader = View.inflate(this, R.layout.listview_header_coupon_detail, null);
        listView.addHeaderView(tvHeader);
        // A tap on the empty view retries page 1.
        View emptyView = View.inflate(this, R.layout.empty_view, null);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(1);
            }
        });
        mCouponDetailListView.setEmptyView(emptyView);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // The title is the couponName extra from CouponActivity followed by a fixed suffix.
        tvTitle.setText(getIntent().getStringExtra("couponName") + "优惠券");

        View backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * page is 1-based; page 1 replaces the rows and later pages append. Unlike CouponActivity, the
     * dialog is shown for every load, pulls included.
     */
    private void loadData(final int page) {
        mProgressDialog.show(getSupportFragmentManager(), CouponDetailActivity.class.getSimpleName());
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("jsoncallback", "?");
        requestParams.addQueryStringParameter("methodName", "getQuanSiteinfo");
        requestParams.addQueryStringParameter("page", page + "");
        requestParams.addQueryStringParameter("id", mID );
        httpUtils.send(HttpRequest.HttpMethod.GET, HttpConstants.API_HOST, requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mCouponDetailListView.onRefreshComplete();
                mProgressDialog.dismiss();

                Gson gson = new Gson();
                List<CouponDetailBean> list;
                try {
                    list = gson.fromJson(responseInfo.result, new TypeToken<List<CouponDetailBean>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    // A body that is not the API's JSON is a failed request.
                    onFailure(new HttpException(e), e.getMessage());
                    return;
                }
                // Trace: with pages 1 and 2 shown, mCurPage is 2; a pull-down loads page 1,
                // replaces the rows and sets mCurPage back to 1, so a later pull-up asks for page
                // 2 again.
                if (list != null && list.size() > 0) {
                    if (page == 1) {
                        mCouponDetailAdapter.setData(list);
                        mCurPage = 1;
                    } else {
                        mCouponDetailAdapter.addData(list);
                        mCurPage++;
                    }
                } else {
                    // An empty or null page only shows the toast: the rows and mCurPage stay as
                    // they are, even for page 1, so the next pull-up repeats the same page.
                    Toast.makeText(CouponDetailActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mCouponDetailListView.onRefreshComplete();
                mProgressDialog.dismiss();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadData(mCurPage + 1);
    }

    /**
     * Binds one coupon row into the reused recommend item layout.
     */
    class CouponDetailAdapter extends BaseDataAdapter<CouponDetailBean> {

        public CouponDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_listview_activity_recommend;
        }

        @Override
        public void bindData(View convertView, final int position, final CouponDetailBean item) {
            if (item != null) {
                ImageView iv = ViewHolder.get(convertView, R.id.iv_recommend);
                mImageLoader.displayImage(item.img, iv);
                TextView titleTextView = ViewHolder.get(convertView, R.id.tv_title);
                // The name is rendered as HTML, so markup in it shows as styled text rather than
                // as tags.
                titleTextView.setText(Html.fromHtml(item.name));
                TextView expiryTextView = ViewHolder.get(convertView, R.id.tv_mall);
                // youxiaoqi is shown in the tv_mall slot of the reused layout.
                expiryTextView.setText(item.youxiaoqi);
                View containerView = ViewHolder.get(convertView, R.id.relative_recommend);
                containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pager gets a one-element image array and starts at index 0, so it
                        // shows only this coupon's big image.
                        Intent intent = new Intent(CouponDetailActivity.this, ImagePagerActivity.class);
                        intent.putExtra("image_index", 0);
                        intent.putExtra("image_urls", new String[]{item.bigimg});
                        startActivity(intent);
                    }
                });
            }
        }
    }

}
