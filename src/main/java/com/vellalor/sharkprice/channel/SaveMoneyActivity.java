/*
 * Shows a paged list of promotion entries from the API's getcuxiaolist method in a pull-to-refresh
 * list, with a banner ad as its header. onCreate builds the views and then requests page 1 with
 * the progress dialog, and each pull-up requests the page after mCurPage. Gson parses each
 * successful response into ActivityListItemBean objects. Page 1 replaces the adapter data, other
 * pages are appended, and mCurPage records the last page that returned items. Tapping a row opens
 * FavorableDetailActivity for that item's id.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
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
import com.vellalor.sharkprice.common.BaseFragmentActivity;
import com.vellalor.sharkprice.common.view.BaseDataAdapter;
import com.vellalor.sharkprice.home.bean.ActivityListItemBean;
import com.vellalor.sharkprice.utils.HttpConstants;
import com.vellalor.sharkprice.utils.KeyConstants;
import com.vellalor.sharkprice.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 省钱快报界面
 * 
 */
public class SaveMoneyActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2 {

	private ImageLoader mImageLoader;

	private SaveMoneyAdapter mSaveMoneyAdapter;

	private ListView mListView;
	AdView adView;

	/**
	 * Starts at 0, is set to 1 when page 1 returns items, and goes up by one for each appended
	 * page.
	 */
	private int mCurPage = 0;// 当前页数

	private PullToRefreshListView mSavaMoneyListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_money);
		mImageLoader = ImageLoader.getInstance();
		initView();
		loadActivityData(1, true);
	}

	/**
	 * The banner header is added before setAdapter because ListView on older Android versions
	 * rejects header views added after an adapter is set.
	 */
	private void initView() {
		mSavaMoneyListView = (PullToRefreshListView) findViewById(R.id.lv_save_money);
		mSaveMoneyAdapter = new SaveMoneyAdapter(this);
		mListView = mSavaMoneyListView.getRefreshableView();
		initBaiduBanner();
		mSavaMoneyListView.setAdapter(mSaveMoneyAdapter);
		// Only pulling up from the end is enabled, so the pull gesture drives paging through
		// onPullUpToRefresh.
		mSavaMoneyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mSavaMoneyListView.setOnRefreshListener(this);
		// When the list has no rows, tapping the empty view retries page 1 with the progress
		// dialog.
		View emptyView = View.inflate(this, R.layout.empty_view, null);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadActivityData(1, true);
			}
		});
		mSavaMoneyListView.setEmptyView(emptyView);

		View backView = findViewById(R.id.iv_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	/**
	 * 加载数据
	 * 
	 * @param page
	 *            请求的页数
	 * @param show
	 *            是否显示圈圈
	 */
	private void loadActivityData(final int page, final boolean show) {
		if (show) {
			mProgressDialog.show(getSupportFragmentManager(), SaveMoneyActivity.class.getSimpleName());
		}
		// Sends a GET to HttpConstants.API_HOST with the method name and the page number as query
		// parameters, and the callback below handles the reply.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("jsoncallback", "?");
		requestParams.addQueryStringParameter("methodName", "getcuxiaolist");
		requestParams.addQueryStringParameter("page", "" + page);
		httpUtils.send(HttpRequest.HttpMethod.GET, HttpConstants.API_HOST, requestParams, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The pull indicator is finished before parsing, so it stops even when the body is
				// rejected.
				mSavaMoneyListView.onRefreshComplete();
				if (show) {
					mProgressDialog.dismiss();
				}
				Gson gson = new Gson();
				List<ActivityListItemBean> activityList;
				try {
					// The body must be a JSON array of items, and a malformed body goes to
					// onFailure, which shows the network-error toast.
					activityList = gson.fromJson(responseInfo.result,
							new TypeToken<List<ActivityListItemBean>>() {
							}.getType());
				} catch (JsonSyntaxException e) {
					// A body that is not the API's JSON is a failed request.
					onFailure(new HttpException(e), e.getMessage());
					return;
				}

				// A null or empty list changes neither the adapter nor mCurPage, so the next
				// pull-up asks for the same page again.
				if (activityList != null && activityList.size() > 0) {
					// With mCurPage at 2, a pull-up fetches page 3, and if items come back they
					// are appended and mCurPage becomes 3.
					if (page == 1) {
						mSaveMoneyAdapter.setData(activityList);
						mCurPage = 1;
					} else {
						mSaveMoneyAdapter.addData(activityList);
						mCurPage++;
					}

				} else {
					Toast.makeText(SaveMoneyActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mSavaMoneyListView.onRefreshComplete();
				Toast.makeText(SaveMoneyActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				if (show) {
					mProgressDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		loadActivityData(1, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Before any successful load mCurPage is 0, so this asks for page 1, which then replaces
		// the data.
		loadActivityData(mCurPage + 1, false);
	}

	class SaveMoneyAdapter extends BaseDataAdapter<ActivityListItemBean> {

		public SaveMoneyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getLayoutResId() {
			return R.layout.item_listview_activity_recommend;
		}

		@Override
		public void bindData(View convertView, int position, final ActivityListItemBean item) {// 下方的推荐
			if (item != null) {
				ImageView recommendImageView = ViewHolder.get(convertView, R.id.iv_recommend);
				// Single quotes are stripped from the image URL before it is loaded.
				String imgUrl = item.img.replaceAll("'", "");
				mImageLoader.displayImage(imgUrl, recommendImageView);
				TextView titleTextView = ViewHolder.get(convertView, R.id.tv_title);
				// Title and subtitle are joined by a space, and only the subtitle is colored red.
				// For title "Shoes" and subtitle "50% off" the text is "Shoes 50% off", and the
				// span covers indices 6 to 13.
				String title = item.title + " " + item.subTitle;
				SpannableStringBuilder builder = new SpannableStringBuilder(title);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
				builder.setSpan(redSpan, item.title.length() + 1, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				titleTextView.setText(builder);

				TextView mallTextView = ViewHolder.get(convertView, R.id.tv_mall);
				mallTextView.setText(item.mall);
				View containerView = ViewHolder.get(convertView, R.id.relative_recommend);
				containerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SaveMoneyActivity.this, FavorableDetailActivity.class);
						intent.putExtra(KeyConstants.ID, item.id);
						startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * Creates the banner ad and adds it as a list header. If the ad fails, the listener removes
	 * that header so no blank row stays above the items.
	 */
	private void initBaiduBanner() {
		String adPlaceId = "2064938";
		adView = new AdView(this, adPlaceId);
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
				// no ad available: drop the banner header from the list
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

}
