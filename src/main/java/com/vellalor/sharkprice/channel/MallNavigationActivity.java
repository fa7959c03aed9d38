/*
 * Shows a three-column grid of mall sites, each opening its URL in GoodsDetailWebActivity when
 * tapped. Every load sends the same getHzSiteList request with no page, and a non-empty answer
 * replaces the whole grid. loadData's show flag ties the progress dialog to the load: the first
 * load and empty-view retries pass true, while pull refreshes pass false and rely on the grid's
 * refresh header. Each callback path stops that header and closes the dialog only when show is
 * true.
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
import com.vellalor.sharkprice.channel.bean.MallNavigationBean;
import com.vellalor.sharkprice.common.BaseFragmentActivity;
import com.vellalor.sharkprice.common.view.BaseDataAdapter;
import com.vellalor.sharkprice.goods.GoodsDetailWebActivity;
import com.vellalor.sharkprice.utils.HttpConstants;
import com.vellalor.sharkprice.utils.KeyConstants;
import com.vellalor.sharkprice.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MallNavigationActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2<GridView>
{
	private MallNavigationAdapter mGridAdapter;
	private int mCurPage = 0;
	private PullToRefreshGridView mGridView;
	private ImageLoader mImageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_navigation);
		
		mImageLoader = ImageLoader.getInstance();
		
		initView();
		
		loadData(true);
	}
	
	private void initView()
	{
		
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
		mGridView = (PullToRefreshGridView) findViewById(R.id.gv_mall_navigation);
		mGridView.getRefreshableView().setNumColumns(3);
		mGridAdapter = new MallNavigationAdapter(this);
		mGridView.setAdapter(mGridAdapter);
		// Only the pull-down gesture is enabled; the list arrives whole, with no pages to append.
		mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mGridView.setOnRefreshListener(this);
		View emptyView = View.inflate(this, R.layout.empty_view, null);
		emptyView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A retry from the empty view shows the dialog, like the first load.
				loadData(true);
			}
		});
		mGridView.setEmptyView(emptyView);
	}
	
	private void loadData(final boolean show)
	{
		// show is final so the callbacks can read it; the dialog is shown here and closed there
		// only when it is true.
		if (show)
			mProgressDialog.show(getSupportFragmentManager(), MallNavigationActivity.class.getSimpleName());
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("jsoncallback", "?");
		params.addQueryStringParameter("methodName", "getHzSiteList");
		httpUtils.send(HttpRequest.HttpMethod.GET, HttpConstants.API_HOST, params, new RequestCallBack<String>()
		{
			@Override
			public void onLoading(long total, long current, boolean isUploading)
			{
				
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				// Stops the refresh header on every answer, including loads that did not start
				// from a pull, and does so before parsing so a bad body still stops it.
				mGridView.onRefreshComplete();
				if (show)
					mProgressDialog.dismiss();
				Gson gson = new Gson();
				List<MallNavigationBean> beans;
				try
				{
					beans = gson.fromJson(responseInfo.result,
					        new TypeToken<List<MallNavigationBean>>()
					        {
					        }.getType());
				}
				catch (JsonSyntaxException e)
				{
					// A body that is not the API's JSON is a failed request.
					onFailure(new HttpException(e), e.getMessage());
					return;
				}
				// A null or empty answer keeps whatever the grid showed before, so a refresh never
				// blanks it.
				if (beans != null && beans.size() > 0)
				{
					mGridAdapter.setData(beans);
				}
			}
			
			@Override
			public void onStart()
			{
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg)
			{
				// Reached from network errors and from a JSON error in onSuccess; either way the
				// grid keeps its last data.
				mGridView.onRefreshComplete();
				if (show)
					mProgressDialog.dismiss();
			}
		});
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
	{
		loadData(false);
		
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
	{
		// The request has no page, so a pull up reloads the same full list as a pull down.
		loadData(false);
	}
	
	class MallNavigationAdapter extends BaseDataAdapter<MallNavigationBean>
	{
		public MallNavigationAdapter(Context context)
		{
			super(context);
		}

		@Override
		public int getLayoutResId()
		{
			return R.layout.gridview_item_mall_nav;
		}

		@Override
		public void bindData(View convertView, int position, final MallNavigationBean item)
		{
			if (item != null)
			{
				ImageView iv = ViewHolder.get(convertView, R.id.iv_coupon);
				// The image is loaded by URL through the shared ImageLoader, and the whole
				// linear_coupon container is the tap target.
				mImageLoader.displayImage(item.img, iv);
				TextView nameTextView = ViewHolder.get(convertView, R.id.tv_name);
				nameTextView.setText(item.name);
				View containerView = ViewHolder.get(convertView, R.id.linear_coupon);
				containerView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(MallNavigationActivity.this, GoodsDetailWebActivity.class);
						intent.putExtra(KeyConstants.GO_URL, item.url);
						startActivity(intent);
					}
				});
			}
		}
	}
}
