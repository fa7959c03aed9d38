/*
 * Shows one sorted tab of a paged, filtered goods search as a pull-up-to-load list with a banner
 * header. The lazy-load hook fetches page 1 with a progress dialog. Pulling up at the end fetches
 * mCurPage + 1 without the dialog, and tapping the empty view retries page 1. Each request reads
 * the search key from the host activity's intent, the sort order from the tab index, and the
 * category, price, brand and mall filters from the container fragment found by tag. The first
 * non-empty page 1 also hands the response's filter list to that container, and tapping a row
 * opens the detail web activity.
 */
package com.vellalor.sharkprice.goods;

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
import com.vellalor.sharkprice.goods.bean.GoodsFilterBean;
import com.vellalor.sharkprice.goods.bean.GoodsListItemBean;
import com.vellalor.sharkprice.utils.HttpConstants;
import com.vellalor.sharkprice.utils.KeyConstants;
import com.vellalor.sharkprice.utils.PatternUtil;
import com.vellalor.sharkprice.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class GoodsListFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2 {
	/**
	 * Last page put into the adapter. It is 0 until the first page 1 with items sets it to 1, so a
	 * pull-up before that asks for page 1.
	 */
	private int mCurPage;
	private PullToRefreshListView mGoodsListListView;
	private GoodsListAdapter mGoodsListAdapter;
	/**
	 * Tab position from the arguments: 0 selects the default order and 1 the sales order; any
	 * other value leaves mOrderStr unset.
	 */
	private int mIndex;
	private static final String INDEX = "index";
	private String mSearchKey;
	private ListView mListView;
	private ImageLoader mImageLoader;
	/**
	 * The container fragment, found in onAttach, that receives the filter list from the first
	 * non-empty page 1.
	 */
	private OnFilterDataChangeListener mOnFilterDataChangeListener;
	private String mOrderStr;
	/**
	 * Starts true and is cleared after the first non-empty page 1, so the filter list reaches the
	 * container at most once per fragment instance.
	 */
	private boolean mIsNofityDrawer;

	public GoodsListFragment() {
		mCurPage = 0;
		mSearchKey = "";
		mIsNofityDrawer = true;
	}

	/**
	 * Stores the tab index in the arguments, where onCreate reads it back to pick the sort order,
	 * e.g. 1 gives "sell".
	 */
	public static GoodsListFragment newInstance(int index) {
		GoodsListFragment fragment = new GoodsListFragment();
		Bundle args = new Bundle();
		args.putInt(INDEX, index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The container is found by its class's simple name used as a tag, the same lookup that
		// loadGoodsListData repeats for every request.
		mOnFilterDataChangeListener = (OnFilterDataChangeListener) getActivity().getSupportFragmentManager().findFragmentByTag(GoodsListContainerFragment.class.getSimpleName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader = ImageLoader.getInstance();
		// The key comes from the host activity's intent, so every tab in one activity searches the
		// same key.
		mSearchKey = getActivity().getIntent().getStringExtra(KeyConstants.SEARCH_KEY);
		if (getArguments() != null) {
			mIndex = getArguments().getInt(INDEX);
			switch (mIndex) {
			case 0:
				mOrderStr = "MR"; // 默认排序
				break;
			case 1:
				mOrderStr = "sell"; // 销量排序
				break;
			default:
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_goods_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mGoodsListListView = (PullToRefreshListView) view.findViewById(R.id.lv_goods_list);
		// The banner header goes on the inner ListView before the adapter is set, which older
		// Android versions require for header views.
		mListView = mGoodsListListView.getRefreshableView();
		// 设置Banner
		initBaiduBanner();
		mGoodsListAdapter = new GoodsListAdapter(getActivity());
		mGoodsListListView.setAdapter(mGoodsListAdapter);
		// Only pulling from the end triggers a refresh, which onPullUpToRefresh turns into a
		// next-page load; onPullDownToRefresh does nothing.
		mGoodsListListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mGoodsListListView.setOnRefreshListener(this);
		// Shown while the adapter is empty; a tap reloads page 1 with the dialog.
		View emptyView = View.inflate(getActivity(), R.layout.empty_view, null);
		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadGoodsListData(1, true);
			}
		});
		mGoodsListListView.setEmptyView(emptyView);
	}

	AdView adView;

	@Override
	protected void onLazyLoad() {
		super.onLazyLoad();
		// The first load runs from LazyFragment's onLazyLoad hook rather than from onViewCreated.
		loadGoodsListData(1, true);

	}

	private void initBaiduBanner() {
		String adPlaceId = "YOUR_AD_PLACE_ID";
		adView = new AdView(getActivity(), adPlaceId);
		AdViewListener adViewListener = new AdViewListener() {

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
				// A failed ad is taken out of the list header so no empty banner stays above the
				// goods.
				mListView.removeHeaderView(adView);
			}

			@Override
			public void onAdClick(JSONObject arg0) {
			}

			public void onVideoStart() {

			};

			public void onVideoFinish() {

			};
		};

		adView.setListener(adViewListener);
		mListView.addHeaderView(adView);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Asks for the page after the last one loaded, e.g. 3 after pages 1 and 2; mCurPage moves
		// only when that page arrives with items.
		loadGoodsListData(mCurPage + 1, false);
	}

	/**
	 * Binds GoodsListItemBean rows, which the loader fills through setData for page 1 and addData
	 * for later pages.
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
				// 商品图片
				ImageView goodsImageView = ViewHolder.get(convertView, R.id.iv_goods);
				// Single quotes are removed from the image URL before it is passed to the image
				// loader.
				String imgUrl = item.img.replaceAll("'", "");
				mImageLoader.displayImage(imgUrl, goodsImageView);
				// 商品标题
				TextView titleTextView = ViewHolder.get(convertView, R.id.tv_title);
				titleTextView.setText(item.title);
				// 商品价格
				TextView priceTextView = ViewHolder.get(convertView, R.id.tv_price);
				priceTextView.setText(item.price);
				// 商品销量
				TextView salesTextView = ViewHolder.get(convertView, R.id.tv_sales);
				salesTextView.setText(getString(R.string.sales_label) + item.sales);
				// 商品商城
				TextView mallTextView = ViewHolder.get(convertView, R.id.tv_mall);
				mallTextView.setText(item.mall);
				// 每项的点击事件
				View itemView = ViewHolder.get(convertView, R.id.relative_goods_item);
				// The listener captures this row's item, so a reused convertView is rebound to the
				// current item's link.
				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), GoodsDetailWebActivity.class);
						intent.putExtra(KeyConstants.GO_URL, item.gourl);
						getActivity().startActivity(intent);
					}
				});
			}
		}

	}

	/**
	 * page counts from 1. When show is true, the progress dialog goes up here and is dismissed
	 * when the request succeeds or fails. Filters are read afresh on each call, so a new page-1
	 * load picks up changed filters.
	 */
	protected void loadGoodsListData(final int page, final boolean show) {
		if (show) {
			mProgressDialog.show(getActivity().getSupportFragmentManager(), GoodsListFragment.class.getSimpleName());
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		// 默认callback参数
		requestParams.addQueryStringParameter("jsoncallback", "?");
		// methodName 参数
		requestParams.addQueryStringParameter("methodName", "getsearchkeylist");
		// 当前页码
		requestParams.addQueryStringParameter("page", "" + page);
		// 查询关键词
		requestParams.addQueryStringParameter("key", mSearchKey);
		// 排序方式
		requestParams.addQueryStringParameter("orderby", mOrderStr);
		// The container has to be present under its tag here, since its getters supply the filter
		// values for every request, including later pages.
		GoodsListContainerFragment fragment = (GoodsListContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag(GoodsListContainerFragment.class.getSimpleName());
		// 商品分类
		requestParams.addQueryStringParameter("smallclass", fragment.getSmallclass());
		// 最低价
		requestParams.addQueryStringParameter("price1", fragment.getPrice1());
		// 最高价
		requestParams.addQueryStringParameter("price2", fragment.getPrice2());
		// 品牌id
		requestParams.addQueryStringParameter("ppid", fragment.getPpid());
		// 商城id
		requestParams.addQueryStringParameter("siteid", fragment.getSiteid());

		// Both onSuccess and onFailure end the pull refresh and close the dialog when it was
		// shown.
		httpUtils.send(HttpRequest.HttpMethod.GET, HttpConstants.API_HOST, requestParams, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mGoodsListListView.onRefreshComplete();
				if (show) {
					mProgressDialog.dismiss();
				}
				// The body holds two JSON parts joined by the literal separator. The first, after
				// PatternUtil.formatGoodsList reformats it, is the goods list; the second is the
				// filter list. Any other number of parts is ignored, so the refresh ends but the
				// rows stay as they were.
				String[] array = responseInfo.result.split("shaixuan");
				if (array != null && array.length == 2) {
					String formatStr = PatternUtil.formatGoodsList(array[0]);
					Gson gson = new Gson();
					List<GoodsListItemBean> goodsItemList = gson.fromJson(formatStr, new TypeToken<List<GoodsListItemBean>>() {
					}.getType());

					List<GoodsFilterBean> goodsFilterList = gson.fromJson(array[1], new TypeToken<List<GoodsFilterBean>>() {
					}.getType());

					if (goodsItemList != null && goodsItemList.size() > 0) {
						// Page 1 replaces the rows and resets mCurPage to 1. Later pages are
						// appended and advance it, e.g. a page-2 answer moves it from 1 to 2.
						if (page == 1) {
							mGoodsListAdapter.setData(goodsItemList);
							mCurPage = 1;
							if (mIsNofityDrawer) {
								// 通知更新侧滑筛选
								mOnFilterDataChangeListener.onFilterDataChange(goodsFilterList);
								mIsNofityDrawer = false;
							}
						} else {
							mGoodsListAdapter.addData(goodsItemList);
							mCurPage++;
						}
					} else {
						// An empty list leaves mCurPage unchanged; an empty page 1 (a filter that
						// found nothing) also empties the adapter.
						if (page == 1) {
							mGoodsListAdapter.setData(null);
						}
						// The fragment may have been detached before the answer came.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request leaves the rows and mCurPage unchanged, so the next pull-up
				// asks for the same page again.
				mGoodsListListView.onRefreshComplete();
				if (show) {
					mProgressDialog.dismiss();
				}
			}
		});
	}

}
