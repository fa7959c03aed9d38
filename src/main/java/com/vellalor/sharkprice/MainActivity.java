/*
 * Hosts the app's three main pages in a swipeable pager with a tab strip, and sets up the search
 * box, the QR scan button, icon ads and Umeng analytics and updates. onCreate builds the pager and
 * binds the tabs to it. Between onStart and onStop the activity is registered with the default
 * EventBus, so a Home2MainEvent posted elsewhere switches the pager to the second page.
 * MainAdapter supplies the pages and their titles, and the length of its title array fixes the
 * page count.
 */
package com.vellalor.sharkprice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.baidu.mobads.IconsAd;
import com.vellalor.sharkprice.category.CategoryFragment;
import com.vellalor.sharkprice.common.BaseFragmentActivity;
import com.vellalor.sharkprice.common.qrcode.CaptureActivity;
import com.vellalor.sharkprice.common.view.UnSlipViewPager;
import com.vellalor.sharkprice.home.Home2MainEvent;
import com.vellalor.sharkprice.home.HomeFragment;
import com.vellalor.sharkprice.search.SearchActivity;
import com.vellalor.sharkprice.user.UserFragment;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseFragmentActivity {

	/**
	 * Kept as a field so that onEvent can change the selected page after onCreate has finished.
	 */
	private UnSlipViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initBaiduSSP();

		viewPager = (UnSlipViewPager) findViewById(R.id.view_pager);
		// The pager needs its adapter before the tab strip is bound to it, because
		// PagerSlidingTabStrip.setViewPager throws when the pager has no adapter.
		viewPager.setAdapter(new MainAdapter(getSupportFragmentManager()));

		PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab_strip);
		pagerSlidingTabStrip.setViewPager(viewPager);
		pagerSlidingTabStrip.setTextSize(32);

		TextView searchTextView = (TextView) findViewById(R.id.tv_search);
		searchTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SearchActivity.class);
				// NO_HISTORY keeps the search screen out of the back stack once the user leaves
				// it, so pressing Back from a later screen skips it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			}
		});

		umengAnalytics();

		umengUpdate();

	}

	private void umengAnalytics() {
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
	}

	private void umengUpdate() {
		/**
		 * 无声自动更新
		 */
		UmengUpdateAgent.update(getApplicationContext());

		UmengUpdateAgent.silentUpdate(getApplicationContext());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registering in onStart and unregistering in onStop means a Home2MainEvent is handled
		// only while this activity is started; any event posted while it is stopped does not reach
		// it.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	public void btnQRCodeClick(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivity(intent);
	}

	/**
	 * EventBus finds this handler by its onEvent name and its parameter type. Index 1 is the
	 * category page in MainAdapter, so the event switches the main pager to categories.
	 */
	public void onEvent(Home2MainEvent event) {
		viewPager.setCurrentItem(1);
	}

	class MainAdapter extends FragmentPagerAdapter {

		private final CharSequence[] titles = new CharSequence[] { "首页", "分类", "我" };

		public MainAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The position indexes the title array directly, so it must stay within 0 to 2.
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
			// for that position. Position 0 is home, 1 is category and any other index is the user
			// page, so the order here must match the titles.
			return position == 0 ? HomeFragment.newInstance() : position == 1 ? CategoryFragment.newInstance()
					: UserFragment.newInstance();
		}

		@Override
		public int getCount() {
			return titles.length;
		}

	}

	ViewGroup adContainer;

	BannerView bv;

	private void loadGDTBanner() {
		adContainer = (ViewGroup) findViewById(R.id.ad_container);
	    bv = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID");
		bv.setRefresh(30);
		bv.setShowClose(true);
		bv.setADListener(new BannerADListener() {

			@Override
			public void onNoAD(int errorCode) {
				adContainer.setVisibility(View.GONE);
			}

			@Override
			public void onADReceiv() {
				adContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onADExposure() {
			}

			@Override
			public void onADClosed() {
				adContainer.setVisibility(View.GONE);
			}

			@Override
			public void onADClicked() {
			}

			@Override
			public void onADLeftApplication() {
			}

			@Override
			public void onADOpenOverlay() {
			}

			@Override
			public void onADCloseOverlay() {
			}
		});
		adContainer.addView(bv);
		bv.loadAD();
	}
	
	private void initBaiduSSP() {
		String adPlaceId = "YOUR_BAIDU_AD_PLACE_ID";
		IconsAd iconsAd = new IconsAd(this, adPlaceId);
		iconsAd.loadAd(this);
	}

}
