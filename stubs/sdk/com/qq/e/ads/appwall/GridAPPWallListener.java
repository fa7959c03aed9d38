// Stand-in for the GDT ads SDK's GridAPPWallListener (the ad service is not rebuilt).
package com.qq.e.ads.appwall;

public interface GridAPPWallListener {
	void onADDismissed();

	void onNoAD(int errorCode);

	void onADPresent();
}
