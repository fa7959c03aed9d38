// Stand-in for the Baidu APPX SDK's BDBannerAd (the ad service is not rebuilt): an empty view that
// reports a load failure to its listener once it is attached to a window.
package com.baidu.appx;

import android.app.Activity;
import android.view.View;

public class BDBannerAd extends View {

	public interface BannerAdListener {
		void onAdvertisementDataDidLoadSuccess();

		void onAdvertisementDataDidLoadFailure();

		void onAdvertisementViewDidShow();

		void onAdvertisementViewDidClick();

		void onAdvertisementViewWillStartNewIntent();
	}

	private BannerAdListener mListener;

	public BDBannerAd(Activity activity, String apiKey, String adId) {
		super(activity);
	}

	public void setAdSize(int adSize) {
	}

	public void setAdListener(BannerAdListener listener) {
		mListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				mListener.onAdvertisementDataDidLoadFailure();
			}
		});
	}
}
