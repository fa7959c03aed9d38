/*
 * Product-parameters page of the goods detail screen. The host activity must implement
 * IGoodsDetailData; it owns the loaded detail, and this page only reads it. If the detail is
 * already there when the view is built, it is shown at once; if it loads later, the host's
 * onGoodsDetailLoaded call fills the text.
 */
package com.vellalor.sharkprice.goods;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.common.LazyFragment;
import com.vellalor.sharkprice.goods.bean.GoodsDetailBean;

/**
 * 产品参数: shows the goods detail's brief as HTML. Data arrives in onViewCreated or later
 * through onGoodsDetailLoaded.
 */
public class ProductArgFragment extends LazyFragment implements OnGoodsDetailLoadedListener {
	private TextView mArgTextView;
	private IGoodsDetailData mInterface;
	/**
	 * Set once the text view exists, so onGoodsDetailLoaded calls that come before onViewCreated
	 * are ignored rather than touching a null view.
	 */
	private boolean mHasInited;

	public ProductArgFragment() {
	}

	public static ProductArgFragment newInstance() {
		ProductArgFragment fragment = new ProductArgFragment();
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host does not implement IGoodsDetailData.
		mInterface = (IGoodsDetailData) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_product_arg, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mArgTextView = (TextView) view.findViewById(R.id.tv_product_arg);
		mHasInited = true;
		// Covers the detail having loaded before this page's view was created.
		if (mInterface.getData() != null) {
			setData(mInterface.getData());
		}
	}

	@Override
	public void onGoodsDetailLoaded(GoodsDetailBean goodsDetailBean) {
		if (mHasInited) {
			setData(goodsDetailBean);
		}
	}

	private void setData(GoodsDetailBean goodsDetailBean) {
		// brief holds HTML markup, which fromHtml turns into styled text.
		mArgTextView.setText(Html.fromHtml(goodsDetailBean.brief));
	}

}
