// Stand-in for the GDT ads SDK's BannerView (the ad service is not rebuilt; the code never shows a
// GDT banner): an empty view whose loadAD() answers "no ad".
package com.qq.e.ads.banner;

import android.app.Activity;
import android.view.View;

public class BannerView extends View {
	private BannerADListener mListener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	public void setRefresh(int seconds) {
	}

	public void setShowClose(boolean showClose) {
	}

	public void setADListener(BannerADListener listener) {
		mListener = listener;
	}

	public void loadAD() {
		mListener.onNoAD(0);
	}
}
