/*
 * Shows one promotion's detail: onCreate reads the id extra, builds the views, then loadData
 * fetches the record once over HTTP. The body is parsed with Gson into a list, and its first entry
 * fills the title, subtitle, byline and an HTML body shown in a WebView. That entry is kept in
 * mDetailBean so the buy bar can open its link. Links inside the body and the buy bar both hand
 * their URL to GoodsDetailWebActivity instead of browsing here. A failed request or an unparsable
 * body shows the empty text instead.
 */
package com.vellalor.sharkprice.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.channel.bean.FavorableDetailBean;
import com.vellalor.sharkprice.common.BaseFragmentActivity;
import com.vellalor.sharkprice.goods.GoodsDetailWebActivity;
import com.vellalor.sharkprice.goods.WebViewImgInterface;
import com.vellalor.sharkprice.utils.HttpConstants;
import com.vellalor.sharkprice.utils.KeyConstants;

import java.util.List;

public class FavorableDetailActivity extends BaseFragmentActivity
{
	public final static String ID = "id";
	/**
	 * While this holds "-1", loadData sends no id parameter.
	 */
	private String mID = "-1";
	private TextView mTitleTextView;
	private TextView mSubTitleTextView;
	private TextView mAuthorMallTextView;
	private WebView mDetailWebView;
	private TextView mBuyTextView;
	private TextView mEmptyText;
	private TextView mShareTextView;
	/**
	 * Set only when a response holds at least one record; until then the buy bar ignores taps.
	 */
	private FavorableDetailBean mDetailBean;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorable_detail);
		mID = getIntent().getStringExtra(ID);
		initView();
		loadData();
	}
	
	private void initView()
	{
		mEmptyText = (TextView) findViewById(R.id.empty_text);
		View backView = findViewById(R.id.iv_back);
		backView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		mTitleTextView = (TextView) findViewById(R.id.tv_detail_title);
		mBuyTextView = (TextView) findViewById(R.id.tv_buy);
		mSubTitleTextView = (TextView) findViewById(R.id.tv_detail_subtitle);
		mAuthorMallTextView = (TextView) findViewById(R.id.tv_author_mall);
		mDetailWebView = (WebView) findViewById(R.id.wv_favorable_detail);
		WebSettings webSettings = mDetailWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The content comes over plain HTTP, so no script in it runs beside the Java bridge.
		webSettings.setJavaScriptEnabled(false);
		mDetailWebView.addJavascriptInterface(new WebViewImgInterface(FavorableDetailActivity.this),
		        "WebViewImgInterface");
		mDetailWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(FavorableDetailActivity.this, GoodsDetailWebActivity.class);
				intent.putExtra(KeyConstants.GO_URL, url);
				startActivity(intent);
				return true;
			}
		});
		View buyView = findViewById(R.id.relative_buy);
		buyView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Guards taps made before the detail has loaded, or after a load that returned no
				// record.
				if (mDetailBean == null)
				{
					return;
				}
				Intent intent = new Intent(FavorableDetailActivity.this, GoodsDetailWebActivity.class);
				intent.putExtra(KeyConstants.GO_URL, mDetailBean.golink);
				startActivity(intent);
			}
		});
	}
	private void loadData()
	{
		mProgressDialog.show(getSupportFragmentManager(), FavorableDetailActivity.class.getSimpleName());
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("jsoncallback", "?");
		params.addQueryStringParameter("methodName", "getcuxiaoinfo");
		// Sends the id only when one was passed, so a default id requests getcuxiaoinfo without
		// it.
		if (!mID.equals("-1")) {
			params.addQueryStringParameter("id", mID);
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, HttpConstants.API_HOST, params, new RequestCallBack<String>()
		{
			@Override
			public void onLoading(long total, long current, boolean isUploading)
			{
				
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				// The dialog is closed before parsing, so it closes whether or not the body
				// parses; the empty text is hidden here and shown again only by onFailure.
				mProgressDialog.dismiss();
				mEmptyText.setVisibility(View.GONE);
				Gson gson = new Gson();
				List<FavorableDetailBean> detailList;
				try
				{
					detailList = gson.fromJson(responseInfo.result, new TypeToken<List<FavorableDetailBean>>()
					{
					}.getType());
				}
				catch (JsonSyntaxException e)
				{
					// A body that is not the API's JSON is a failed request.
					onFailure(new HttpException(e), e.getMessage());
					return;
				}
				// A null or empty list leaves the views blank and the empty text hidden; a list of
				// several records shows only the first.
				if (detailList != null && detailList.size() != 0)
				{
					mDetailBean = detailList.get(0);
					mTitleTextView.setText(mDetailBean.title);
					mSubTitleTextView.setText(mDetailBean.subTitle);
					// The three fields are joined with no separator, e.g. author "a", mall "b" and
					// addtime "c" show as "abc".
					mAuthorMallTextView.setText(mDetailBean.author + mDetailBean.mall + mDetailBean.addtime);
					// No base URL is given, so the body is loaded as bare HTML text decoded as
					// UTF-8.
					mDetailWebView.loadDataWithBaseURL(null, mDetailBean.content, "text/html", "utf-8", null);
				}
			}
			
			@Override
			public void onStart()
			{
			}
			
			@Override
			public void onFailure(HttpException error, String msg)
			{
				// Also reached from onSuccess on a JSON error, so this is the only path that shows
				// the empty text.
				mProgressDialog.dismiss();
				mEmptyText.setVisibility(View.VISIBLE);
			}
		});
		
	}
}
