/*
 * Shows a two-column grid of recommended goods from the API's getWYtj method, with pull-down to
 * reload page 1 and pull-up to load the next page. On success, loadData uses Gson to turn the body
 * into UserRecommendBean objects. Page 1 replaces the adapter data, other pages are appended, and
 * mCurPage records the last page that returned items. Tapping a cell opens GoodsDetailWebActivity
 * with the item's gourl.
 */
package com.vellalor.sharkprice.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.vellalor.sharkprice.channel.bean.UserRecommendBean;
import com.vellalor.sharkprice.common.BaseFragmentActivity;
import com.vellalor.sharkprice.common.view.BaseDataAdapter;
import com.vellalor.sharkprice.goods.GoodsDetailWebActivity;
import com.vellalor.sharkprice.utils.HttpConstants;
import com.vellalor.sharkprice.utils.KeyConstants;
import com.vellalor.sharkprice.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 大家都在买
 * 
 */
public class UserRecommendActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2<GridView> {
	private ImageLoader mImageLoader;
	private PullToRefreshGridView mGridView;
	private UserRecommendAdapter mGridAdapter;
	/**
	 * Is 0 until page 1 returns items, then 1, then one more for each appended page. A pull-up
	 * asks for mCurPage + 1.
	 */
	private int mCurPage = 0;// 当前页数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_recommend);

		mImageLoader = ImageLoader.getInstance();

		initView();
		loadData(1, true);
	}

	private void initView() {
		View backView = findViewById(R.id.iv_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mGridView = (PullToRefreshGridView) findViewById(R.id.gv_user_recommend);
		mGridView.getRefreshableView().setNumColumns(2);
		mGridAdapter = new UserRecommendAdapter(this);
		mGridView.setAdapter(mGridAdapter);
		// Both directions are enabled: pulling down reloads page 1 and pulling up fetches the next
		// page.
		mGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView.setOnRefreshListener(this);

		// Tapping the empty view retries page 1 with the progress dialog.
		View emptyView = View.inflate(this, R.layout.empty_view, null);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(1, true);
			}
		});
		mGridView.setEmptyView(emptyView);
	}

	/**
	 * The show flag decides whether the inherited progress dialog appears before the request and
	 * is dismissed in the success and failure callbacks.
	 */
	private void loadData(final int page, final boolean show) {
		if (show) {
			mProgressDialog.show(getSupportFragmentManager(), UserRecommendActivity.class.getSimpleName());
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("jsoncallback", "?");
		requestParams.addQueryStringParameter("methodName", "getWYtj");
		requestParams.addQueryStringParameter("page", "" + page);
		httpUtils.send(HttpRequest.HttpMethod.GET, HttpConstants.API_HOST, requestParams, new RequestCallBack<String>() {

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
				List<UserRecommendBean> beans;
				try {
					// A body that is not a JSON array of beans goes through onFailure, which here
					// only ends the refresh and dismisses the dialog, with no toast.
					beans = gson.fromJson(responseInfo.result,
							new TypeToken<List<UserRecommendBean>>() {
							}.getType());
				} catch (JsonSyntaxException e) {
					// A body that is not the API's JSON is a failed request.
					onFailure(new HttpException(e), e.getMessage());
					return;
				}

				// A null or empty result leaves the grid and mCurPage unchanged and shows the
				// no-more-data toast. For example, after pages 1 and 2 mCurPage is 2, and a
				// pull-up that returns nothing keeps it at 2.
				if (beans != null && beans.size() > 0) {
					if (page == 1) {
						mGridAdapter.setData(beans);
						mCurPage = 1;
					} else {
						mGridAdapter.addData(beans);
						mCurPage++;
					}

				} else {
					Toast.makeText(UserRecommendActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onStart() {

			}

			// Unlike in SaveMoneyActivity, failure shows no message to the user.
			@Override
			public void onFailure(HttpException error, String msg) {
				mGridView.onRefreshComplete();
				if (show) {
					mProgressDialog.dismiss();
				}
			}
		});
	}

	class UserRecommendAdapter extends BaseDataAdapter<UserRecommendBean> {

		public UserRecommendAdapter(Context context) {
			super(context);
		}

		@Override
		public int getLayoutResId() {
			return R.layout.gridview_item_user_recommend;
		}

		@Override
		public void bindData(View convertView, int position, final UserRecommendBean item) {
			if (item != null) {
				ImageView iv = ViewHolder.get(convertView, R.id.iv_user_recommend);
				// Single quotes are removed from the image URL before it is loaded.
				String imgUrl = item.img.replaceAll("'", "");
				mImageLoader.displayImage(imgUrl, iv);

				TextView titleTextView = ViewHolder.get(convertView, R.id.tv_title);
				// The red span starts one past the title, skipping the joining space. Title "Tea"
				// and subtitle "9.9" give "Tea 9.9", with indices 4 to 7 colored red.
				String title = item.title + " " + item.subTitle;
				SpannableStringBuilder builder = new SpannableStringBuilder(title);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
				builder.setSpan(redSpan, item.title.length() + 1, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				titleTextView.setText(builder);

				TextView mallTextView = ViewHolder.get(convertView, R.id.tv_mall);
				mallTextView.setText(item.mall);
				View containerView = ViewHolder.get(convertView, R.id.linear_low_price);
				containerView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The item's gourl is passed under KeyConstants.GO_URL to the web detail
						// screen.
						Intent intent = new Intent(UserRecommendActivity.this, GoodsDetailWebActivity.class);
						intent.putExtra(KeyConstants.GO_URL, item.gourl);
						startActivity(intent);
					}
				});

			}
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		loadData(1, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Asks for the page after the last one that returned items.
		loadData(mCurPage+1, false);
	}

}
