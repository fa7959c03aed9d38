// Stand-in for the GDT ads SDK's BannerADListener (the ad service is not rebuilt).
package com.qq.e.ads.banner;

public interface BannerADListener {
	void onNoAD(int errorCode);

	void onADReceiv();

	void onADExposure();

	void onADClosed();

	void onADClicked();

	void onADLeftApplication();

	void onADOpenOverlay();

	void onADCloseOverlay();
}
