/*
 * Lists low-price goods in a two-column pull-to-refresh grid, filtered by a class chosen in a
 * horizontal strip above it. onCreate first loads the classes; on a non-empty answer a leading
 * "全部" entry with no class code is added and page 1 of the list is requested for the current
 * class. Tapping a class clears the grid, stores its code in mCurCatString and requests page 1;
 * pulling down reloads page 1 and pulling up requests mCurPage + 1. Answers are checked against
 * mCurCatString, so only the class on screen changes the grid, and mCurPage advances only when a
 * page brings items.
 */
package com.vellalor.sharkprice.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.vellalor.sharkprice.channel.bean.LowPriceBean;
import com.vellalor.sharkprice.channel.bean.LowPriceCatBean;
import com.vellalor.sharkprice.common.BaseFragmentActivity;
import com.vellalor.sharkprice.common.view.BaseDataAdapter;
import com.vellalor.sharkprice.goods.GoodsDetailWebActivity;
import com.vellalor.sharkprice.utils.HttpConstants;
import com.vellalor.sharkprice.utils.KeyConstants;
import com.vellalor.sharkprice.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LowPriceActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2<GridView>
{
	private RecyclerView mRecyclerView;
	private LowPriceCatAdapter mCatAdapter;
	/**
	 * Last page shown for the current class: 0 after a class tap, 1 after a page-1 answer, one
	 * more for each appended page; a failed or empty page leaves it as it is.
	 */
	private int mCurPage = 0;
	private PullToRefreshGridView mGridView;
	private LowPriceAdapter mGridAdapter;
	private ImageLoader mImageLoader;
	/**
	 * Shared with LowPriceCatAdapter, which reads it by position; null until the first class
	 * answer, so the strip has no rows before then.
	 */
	private List<LowPriceCatBean> mLowPriceCatBean;
	/**
	 * Row of the strip drawn as selected; index 0 is the added "全部" entry, which is also the one
	 * selected at start.
	 */
	int mCurCatIndex = 0;
	/**
	 * Class code sent as the cat parameter; null at start and for the "全部" entry, in which case no
	 * cat parameter goes out.
	 */
	private String mCurCatString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_low_price);
		
		mImageLoader = ImageLoader.getInstance();
		
		initView();
		
		loadCatData();
	}
	
	private void initView()
	{
		// 分类
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		mCatAdapter = new LowPriceCatAdapter();
		mRecyclerView.setAdapter(mCatAdapter);
		View backView = findViewById(R.id.iv_back);
		backView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// 主显示区
		mGridView = (PullToRefreshGridView) findViewById(R.id.gv_low_price);
		// With Mode.BOTH set below, the grid takes both pull-down and pull-up gestures, which
		// reach the two onPull methods of this activity.
		mGridView.getRefreshableView().setNumColumns(2);
		mGridAdapter = new LowPriceAdapter(this);
		mGridView.setAdapter(mGridAdapter);
		mGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView.setOnRefreshListener(this);
		View emptyView = View.inflate(this, R.layout.empty_view, null);
		emptyView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the empty view refetches the classes, not just the list, because the
				// list is only requested after a class answer; the new class list replaces
				// mLowPriceCatBean and gets its own "全部" entry.
				loadCatData();
			}
		});
		mGridView.setEmptyView(emptyView);
	}
	public void btnCatClick(View view)
	{
		
		// Scrolls the class strip 150 pixels sideways; the view argument is not read.
		mRecyclerView.smoothScrollBy(150, 0);
	}
	
	private void loadCatData()
	{
		mProgressDialog.show(getSupportFragmentManager(), LowPriceActivity.class.getSimpleName());
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("jsoncallback", "?");
		params.addQueryStringParameter("methodName", "getBCJclass");
		httpUtils.send(HttpRequest.HttpMethod.GET, HttpConstants.API_HOST, params, new RequestCallBack<String>()
		{
			@Override
			public void onLoading(long total, long current, boolean isUploading)
			{
				
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				mProgressDialog.dismiss();
				Gson gson = new Gson();
				List<LowPriceCatBean> lowPriceCatBean;
				try
				{
					lowPriceCatBean = gson.fromJson(responseInfo.result,
					        new TypeToken<List<LowPriceCatBean>>()
					        {
					        }.getType());
				}
				catch (JsonSyntaxException e)
				{
					// A body that is not the API's JSON is a failed request.
					onFailure(new HttpException(e), e.getMessage());
					return;
				}
				// A null or empty class list leaves both the strip and the grid unchanged, with
				// only the dialog closed.
				if (lowPriceCatBean != null && lowPriceCatBean.size() > 0)
				{
					// The added entry has only a name, so its classpy stays null and choosing it
					// sends no cat parameter.
					LowPriceCatBean allBean = new LowPriceCatBean();
					allBean.classname = "全部";
					lowPriceCatBean.add(0, allBean);
					mLowPriceCatBean = lowPriceCatBean;
					mCatAdapter.notifyDataSetChanged();
					// mCurCatString still holds any class chosen before a reload, so a retry keeps
					// that filter while mCurCatIndex keeps its highlight.
					loadLowPriceListData(mCurCatString, 1);
				}
			}
			
			@Override
			public void onStart()
			{
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg)
			{
				mProgressDialog.dismiss();
			}
		});
	}
	
	private void loadLowPriceListData(final String cat, final int page)
	{
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("jsoncallback", "?");
		params.addQueryStringParameter("methodName", "getBCJlist");
		// The page goes out as its decimal text, e.g. 2 becomes "2".
		params.addQueryStringParameter("page", page + "");
		if (!TextUtils.isEmpty(cat))
			params.addQueryStringParameter("cat", cat);
		httpUtils.send(HttpRequest.HttpMethod.GET, HttpConstants.API_HOST, params, new RequestCallBack<String>()
		{
			@Override
			public void onLoading(long total, long current, boolean isUploading)
			{
				
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				// Called before the class check so the refresh header always stops, even for an
				// answer that is then dropped.
				mGridView.onRefreshComplete();
				// TextUtils.equals treats two nulls as equal, so answers for the "全部" entry still
				// match while it is selected.
				if (!TextUtils.equals(cat, mCurCatString))
				{
					// An answer for the class shown before the last tap.
					return;
				}
				Gson gson = new Gson();
				List<LowPriceBean> lowPriceList;
				try
				{
					lowPriceList = gson.fromJson(responseInfo.result, new TypeToken<List<LowPriceBean>>()
					{
					}.getType());
				}
				catch (JsonSyntaxException e)
				{
					// A body that is not the API's JSON is a failed request.
					onFailure(new HttpException(e), e.getMessage());
					return;
				}
				if (lowPriceList != null && lowPriceList.size() > 0)
				{
					// Page 1 replaces the grid and resets the counter; later pages append, e.g.
					// with mCurPage 1 a pull up asks page 2 and a non-empty answer makes it 2.
					if (page == 1)
					{
						mGridAdapter.setData(lowPriceList);
						mCurPage = 1;
					}
					else
					{
						mGridAdapter.addData(lowPriceList);
						mCurPage++;
					}
				}
				else
				{
					// An empty page keeps mCurPage, so the next pull up asks for the same page
					// again.
					Toast.makeText(LowPriceActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onStart()
			{
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg)
			{
				// Only stops the refresh header; the grid and mCurPage stay as they were.
				mGridView.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
	{
		loadLowPriceListData(mCurCatString, 1);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
	{
		// After a class tap mCurPage is 0, so if that page-1 request failed a pull up asks for
		// page 1 again.
		loadLowPriceListData(mCurCatString, mCurPage + 1);
	}
	
	class LowPriceAdapter extends BaseDataAdapter<LowPriceBean>
	{
		public LowPriceAdapter(Context context)
		{
			super(context);
		}

		@Override
		public int getLayoutResId()
		{
			return R.layout.gridview_item_low_price;
		}

		@Override
		public void bindData(View convertView, int position, final LowPriceBean item)
		{
			if (item != null)
			{
				ImageView priceImageView = ViewHolder.get(convertView, R.id.iv_low_price);
				// Single quotes are removed from the image URL before loading, e.g. "'a.jpg'"
				// becomes "a.jpg".
				String imgUrl = item.img.replaceAll("'", "");
				mImageLoader.displayImage(imgUrl, priceImageView);
				TextView titleTextView = ViewHolder.get(convertView, R.id.tv_title);
				titleTextView.setText(item.title);
				TextView priceTextView = ViewHolder.get(convertView, R.id.tv_price);
				priceTextView.setText("¥:" + item.price);
				TextView buyTextView = ViewHolder.get(convertView, R.id.tv_buy);
				// The buy label is built around the item's mall name.
				buyTextView.setText("去" + item.mall + "抢购");
				View containerView = ViewHolder.get(convertView, R.id.linear_low_price);
				containerView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						Intent intent = new Intent(LowPriceActivity.this, GoodsDetailWebActivity.class);
						intent.putExtra(KeyConstants.GO_URL, item.link);
						startActivity(intent);
					}
				});
			}
		}
	}
	
	/**
	 * Adapter for the class strip, one text row per entry of mLowPriceCatBean.
	 */
	class LowPriceCatAdapter extends RecyclerView.Adapter<LowPriceCatAdapter.LowPriceCatHolder>
	{
		
		@Override
		public LowPriceCatHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			LowPriceCatHolder holder = new LowPriceCatHolder(LayoutInflater.from(LowPriceActivity.this).inflate(
			        R.layout.listview_item_low_price_cat, parent, false));
			return holder;
		}
		
		@Override
		public void onBindViewHolder(LowPriceCatHolder holder, final int position)
		{
			holder.tv.setText(mLowPriceCatBean.get(position).classname);
			holder.tv.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Selection, grid and paging are reset before the request, so the page-1
					// answer fills an empty grid for the new class and sets mCurPage to 1.
					mCurCatIndex = position;
					// Rebinds every row so the old row loses its selected state and only the
					// tapped row keeps it.
					notifyDataSetChanged();
					mGridAdapter.setData(null);
					mCurCatString = mLowPriceCatBean.get(position).classpy;
					mCurPage = 0;
					loadLowPriceListData(mCurCatString, 1);
				}
			});
			// Selection is set on every bind because holders are reused for other positions.
			if (mCurCatIndex == position)
			{
				holder.tv.setSelected(true);
			}
			else
			{
				holder.tv.setSelected(false);
			}
		}
		
		@Override
		public int getItemCount()
		{
			// Zero before the classes load, so onBindViewHolder never reads the null list.
			return mLowPriceCatBean != null ? mLowPriceCatBean.size() : 0;
		}
		
		class LowPriceCatHolder extends RecyclerView.ViewHolder
		{
			TextView tv;
			
			public LowPriceCatHolder(View view)
			{
				super(view);
				tv = (TextView) view.findViewById(R.id.tv_low_price_cat_item);
			}
		}
	}
}
