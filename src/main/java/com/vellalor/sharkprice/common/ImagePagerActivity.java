/*
 * Full-screen image viewer: the intent's url array feeds a ViewPager whose adapter builds one
 * ImageView per page on demand and loads it through the shared image loader.
 */
package com.vellalor.sharkprice.common;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellalor.sharkprice.R;

/**
 * 图片浏览：pages of the extra image_urls, starting at image_index.
 */
public class ImagePagerActivity extends BaseFragmentActivity {
	private String[] mUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		// Callers must supply this extra; getCount reads its length on the first layout.
		mUrls = getIntent().getStringArrayExtra("image_urls");

		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new ImagePagerAdapter());
		// Set after the adapter so the index refers to existing pages; ViewPager clamps an index
		// past the last page to the last one.
		viewPager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are not recycled: each one is built fresh here and removed in destroyItem once
			// it leaves the pager's offscreen window.
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			ImageLoader.getInstance().displayImage(mUrls[position], imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
