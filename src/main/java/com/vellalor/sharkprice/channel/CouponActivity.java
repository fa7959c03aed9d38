/*
 * Shows coupon sites in a three-column grid, fetched in one getQuanSite request with no paging.
 * onCreate builds the grid and loads once with the progress dialog. A pull from the top or a tap
 * on the empty view requests the whole list again; the pull does so without the dialog. A
 * non-empty answer replaces the grid contents, and tapping a cell opens CouponDetailActivity for
 * that site.
 */
package com.vellalor.sharkprice.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.channel.bean.CouponBean;
import com.vellalor.sharkprice.common.BaseFragmentActivity;
import com.vellalor.sharkprice.common.view.BaseDataAdapter;
import com.vellalor.sharkprice.utils.HttpConstants;
import com.vellalor.sharkprice.utils.KeyConstants;
import com.vellalor.sharkprice.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CouponActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2<GridView> {

    private PullToRefreshGridView mGridView;

    private CouponAdapter mGridAdapter;

    private ImageLoader mImageLoader;

    private int mCurPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        mImageLoader = ImageLoader.getInstance();

        initView();

        loadData(true);
    }

    private void initView() {
        View backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGridView = (PullToRefreshGridView) findViewById(R.id.gv_coupon);
        mGridView.getRefreshableView().setNumColumns(3);
        mGridAdapter = new CouponAdapter(this);
        mGridView.setAdapter(mGridAdapter);

        // Only pulling from the start is enabled; each pull reloads the full list, since the
        // request takes no page.
        mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mGridView.setOnRefreshListener(this);

        View emptyView = View.inflate(this, R.layout.empty_view, null);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        mGridView.setEmptyView(emptyView);
    }

    /**
     * show is true for the first load and for empty-view taps, and false for pulls, which use the
     * grid's own refresh indicator; both result callbacks end the pull and dismiss the dialog only
     * when it was shown.
     */
    private void loadData(final boolean show) {
        if (show) {
            mProgressDialog.show(getSupportFragmentManager(), CouponActivity.class.getSimpleName());
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("jsoncallback", "?");
        requestParams.addQueryStringParameter("methodName", "getQuanSite");
        httpUtils.send(HttpRequest.HttpMethod.GET, HttpConstants.API_HOST, requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mGridView.onRefreshComplete();
                if (show) {
                    mProgressDialog.dismiss();
                }

                Gson gson = new Gson();
                List<CouponBean> list;
                try {
                    list = gson.fromJson(responseInfo.result, new TypeToken<List<CouponBean>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    // A body that is not the API's JSON is a failed request.
                    onFailure(new HttpException(e), e.getMessage());
                    return;
                }
                // A null or empty list leaves the current cells in place, so a refresh that
                // returns nothing does not blank the grid, and on the first load the empty view
                // stays visible.
                if (list != null && list.size() > 0) {
                    mGridAdapter.setData(list);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mGridView.onRefreshComplete();
                if (show) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        loadData(false);
    }

    /**
     * Does the same full reload as a pull-down, since the request has no further pages to ask for.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        loadData(false);
    }

    /**
     * Binds each coupon site cell with its large image, its name, and a click that opens its
     * coupons.
     */
    class CouponAdapter extends BaseDataAdapter<CouponBean> {

        public CouponAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.gridview_item_coupon;
        }

        @Override
        public void bindData(View convertView, final int position, final CouponBean item) {
            if (item != null) {
                ImageView iv = ViewHolder.get(convertView, R.id.iv_coupon);
                mImageLoader.displayImage(item.bigimg, iv);
                TextView nameTextView = ViewHolder.get(convertView, R.id.tv_name);
                nameTextView.setText(item.name);
                View containerView = ViewHolder.get(convertView, R.id.linear_coupon);
                containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // CouponDetailActivity reads couponName for its title and the id extra as
                        // the site whose coupons it loads.
                        Intent intent = new Intent(CouponActivity.this, CouponDetailActivity.class);
                        intent.putExtra("couponName", item.name);
                        intent.putExtra(KeyConstants.ID, item.id);
                        startActivity(intent);
                    }
                });
            }
        }
    }

}
