/*
 * Shows a two-pane category browser: a fixed list of major categories on the left and a
 * three-column grid of subcategories on the right. The subcategory data is parsed from the
 * category.json asset with Gson on a background thread. It is then passed through handler to the
 * main thread, which stores it in mCategoryBean and fills the grid with the first group. Tapping a
 * left row records its index in mCurLeft, rebinds the left list to move the highlight and swaps
 * the grid's data. Tapping a grid cell opens CategoryListActivity with that subcategory's id and
 * name.
 */
package com.vellalor.sharkprice.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.category.bean.CategoryBean;
import com.vellalor.sharkprice.common.BaseFragment;
import com.vellalor.sharkprice.common.view.AdaptiveGridView;
import com.vellalor.sharkprice.common.view.BaseDataAdapter;
import com.vellalor.sharkprice.utils.KeyConstants;
import com.vellalor.sharkprice.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public class CategoryFragment extends BaseFragment {

	private LeftAdapter mLeftAdapter;

	private RightAdapter mRightAdapter;

	private ImageLoader mImageLoader;

	/**
	 * Null until the asset has been parsed; the left-row click handler checks it before switching
	 * groups.
	 */
	private CategoryBean mCategoryBean;

	public static CategoryFragment newInstance() {
		CategoryFragment fragment = new CategoryFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_category, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ListView leftListView = (ListView) view.findViewById(R.id.lv_category_left);
		mLeftAdapter = new LeftAdapter(getActivity());
		// 手动添加代表着category大项的数据
		String[] array = getResources().getStringArray(R.array.array_category_left);
		// The array order must match the switch in LeftAdapter: row i selects the i-th group of
		// CategoryBean, and only rows 0 to 7 change the grid.
		List<String> list = Arrays.asList(array);
		mLeftAdapter.setData(list);
		leftListView.setAdapter(mLeftAdapter);

		AdaptiveGridView rightGridView = (AdaptiveGridView) view.findViewById(R.id.gv_sub_category);
		rightGridView.setNumColumns(3);
		mRightAdapter = new RightAdapter(getActivity());
		rightGridView.setAdapter(mRightAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The load starts only after onViewCreated has built both adapters, because the handler
		// writes straight into mRightAdapter.
		getCategoryData();
	}

	/**
	 * Message code for a finished load; handler ignores any other what value.
	 */
	private final int CAT_DATA_LOAD_COMPLETE = 1;

	private void getCategoryData() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// Any failure to read the asset is only printed, so the grid stays empty and
					// mCategoryBean stays null.
					InputStream is = getResources().getAssets().open("category.json");
					InputStreamReader isr = new InputStreamReader(is);
					JsonReader jsonReader = new JsonReader(isr);
					Gson gson = new Gson();
					// Handed to the handler with the message below, which sets mCategoryBean on the
					// main thread.
					CategoryBean bean = gson.fromJson(jsonReader, new TypeToken<CategoryBean>() {
					}.getType());
					jsonReader.close();
					isr.close();
					is.close();
					// The parsed bean travels as the message's obj. The no-argument Handler is
					// bound to the looper of the thread that created the fragment, and that is how
					// the result gets back to the UI thread.
					handler.obtainMessage(CAT_DATA_LOAD_COMPLETE, bean).sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CAT_DATA_LOAD_COMPLETE:
				// Left taps wait for the data, so mCurLeft is still 0 and the first list shown is
				// case 0's major_appliances.
				mCategoryBean = (CategoryBean) msg.obj;
				mRightAdapter.setData(mCategoryBean.major_appliances);
				break;
			}
		}
	};

	/**
	 * Index of the highlighted left row. It starts at 0 to match the group that the handler shows
	 * first.
	 */
	int mCurLeft = 0;
	/**
	 * The click listener is set again on every bind, so each row view captures the position it is
	 * currently showing.
	 */
	class LeftAdapter extends BaseDataAdapter<String> {

		public LeftAdapter(Context context) {
			super(context);
		}

		@Override
		public int getLayoutResId() {
			return R.layout.listview_item_category_left;
		}

		@Override
		public void bindData(View convertView, final int position, String item) {
			TextView leftTextView = ViewHolder.get(convertView, R.id.tv_category_left);
			leftTextView.setText(item);

			View containerView = ViewHolder.get(convertView, R.id.relative_category_left);
			containerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the row that is already selected, or any row before the data has
					// loaded, does nothing. Otherwise notifyDataSetChanged rebinds every row,
					// which moves the highlight.
					if (mCurLeft != position && mCategoryBean != null) {
						mCurLeft = position;
						notifyDataSetChanged();
						switch (position) {
						case 0:
							mRightAdapter.setData(mCategoryBean.major_appliances);
							break;
						case 1:
							mRightAdapter.setData(mCategoryBean.digital);
							break;
						case 2:
							mRightAdapter.setData(mCategoryBean.work);
							break;
						case 3:
							mRightAdapter.setData(mCategoryBean.home_appliances);
							break;
						case 4:
							mRightAdapter.setData(mCategoryBean.kitchen_bath_appliance);
							break;
						case 5:
							mRightAdapter.setData(mCategoryBean.personal_care);
							break;
						case 6:
							mRightAdapter.setData(mCategoryBean.health_care_products);
							break;
						case 7:
							mRightAdapter.setData(mCategoryBean.shoes);
							break;
						}
					}
				}
			});
			// Every bind sets both the background and the selected state, so a recycled row view
			// never keeps a stale highlight.
			if (mCurLeft == position) {
				containerView.setBackgroundColor(getResources().getColor(R.color.bg_fragment));
				leftTextView.setSelected(true);
			} else {
				containerView.setBackgroundColor(getResources().getColor(R.color.white));
				leftTextView.setSelected(false);
			}

		}
	}

	/**
	 * Each cell shows a subcategory name, an image taken from the assets folder and a click target
	 * that opens that subcategory's goods list.
	 */
	class RightAdapter extends BaseDataAdapter<CategoryBean.CategoryItemBean> {

		public RightAdapter(Context context) {
			super(context);
		}

		@Override
		public int getLayoutResId() {
			return R.layout.listview_item_category_right;
		}

		@Override
		public void bindData(View convertView, int position, final CategoryBean.CategoryItemBean item) {
			TextView rightTextView = ViewHolder.get(convertView, R.id.tv_category_right);
			rightTextView.setText(item.name);

			ImageView rightImageView = ViewHolder.get(convertView, R.id.iv_right_item);
			mImageLoader.displayImage("assets://" + item.img_URL, rightImageView);

			View containerView = ViewHolder.get(convertView, R.id.linear_category_right);
			containerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// SMALLID carries the subcategory id. CategoryListContentFragment reads
					// CATEGORY_NAME back from this intent to use as its header text.
					Intent intent = new Intent(getActivity(), CategoryListActivity.class);
					intent.putExtra(KeyConstants.SMALLID, item.category_ID);
					intent.putExtra(KeyConstants.CATEGORY_NAME, item.name);
					getActivity().startActivity(intent);
				}
			});

		}
	}

}
