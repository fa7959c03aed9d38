/*
 * Lists the malls that offer one product, taken from the mall_list of the goods detail held by the
 * host activity. The detail can arrive two ways. onViewCreated reads it from the activity if it
 * has already loaded, and onGoodsDetailLoaded pushes it later but applies it only once mHasInited
 * marks that the adapter exists. Tapping a row opens the detail web activity on the mall's link
 * joined to a fixed site root.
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
import android.widget.TextView;

import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.common.LazyFragment;
import com.vellalor.sharkprice.common.view.AdaptiveListView;
import com.vellalor.sharkprice.common.view.BaseDataAdapter;
import com.vellalor.sharkprice.goods.bean.GoodsDetailBean;
import com.vellalor.sharkprice.utils.KeyConstants;
import com.vellalor.sharkprice.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MallListFragment extends LazyFragment implements OnGoodsDetailLoadedListener {
	private MallListAdapter mAdapter;
	private ImageLoader mImageLoader;
	private AdaptiveListView mListView;
	/**
	 * The host activity, cast in onAttach, so it has to implement IGoodsDetailData.
	 */
	private IGoodsDetailData mGoodsDetailData;
	/**
	 * Set once the adapter exists. A detail pushed before that is skipped here and read from the
	 * activity in onViewCreated instead.
	 */
	private boolean mHasInited;

	public MallListFragment() {
	}

	public static MallListFragment newInstance() {
		MallListFragment fragment = new MallListFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mGoodsDetailData = (IGoodsDetailData) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mall_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (AdaptiveListView) view.findViewById(R.id.lv_mall_list);
		mAdapter = new MallListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mHasInited = true;
		// Covers a detail that loaded before this view existed, when onGoodsDetailLoaded skipped
		// it.
		if (mGoodsDetailData.getData() != null) {
			setData(mGoodsDetailData.getData());
		}
	}

	@Override
	protected void onLazyLoad() {
		super.onLazyLoad();
	}

	@Override
	public void onGoodsDetailLoaded(GoodsDetailBean goodsDetailBean) {
		if (mHasInited) {
			setData(goodsDetailBean);
		}
	}

	private void setData(GoodsDetailBean goodsDetailBean) {
		// Replaces every row with the detail's mall list.
		mAdapter.setData(goodsDetailBean.mall_list);
	}

	class MallListAdapter extends BaseDataAdapter<GoodsDetailBean.MallList> {

		public MallListAdapter(Context context) {
			super(context);
		}

		@Override
		public int getLayoutResId() {
			return R.layout.listview_item_mall_list;
		}

		@Override
		public void bindData(View convertView, int position, final GoodsDetailBean.MallList item) {
			if (item != null) {
				ImageView iconImageView = ViewHolder.get(convertView, R.id.iv_icon);
				mImageLoader.displayImage(item.mall_img, iconImageView);
				TextView mallTextView = ViewHolder.get(convertView, R.id.tv_mall);
				mallTextView.setText(item.mall_name);
				TextView salesTextView = ViewHolder.get(convertView, R.id.tv_sales);
				// Sales are shown as a monthly count, e.g. mall_sales 120 shows as 月销量120件, and
				// the price gets a ¥ prefix.
				salesTextView.setText("月销量" + item.mall_sales + "件");
				TextView priceTextView = ViewHolder.get(convertView, R.id.tv_price);
				priceTextView.setText("¥" + item.mall_price);

				// 每项的点击事件
				View itemView = ViewHolder.get(convertView, R.id.relative_mall_list);
				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), GoodsDetailWebActivity.class);
						// mall_link is appended to a fixed site root before being handed to the
						// web activity.
						intent.putExtra(KeyConstants.GO_URL, "http://m.manmanbuy.com/" + item.mall_link);
						getActivity().startActivity(intent);
					}
				});
			}
		}

	}

}
