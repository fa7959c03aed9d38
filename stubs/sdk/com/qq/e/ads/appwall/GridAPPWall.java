// Stand-in for the GDT ads SDK's GridAPPWall (the ad service is not rebuilt; the code never shows
// the wall): showRelativeTo answers "no ad".
package com.qq.e.ads.appwall;

import android.app.Activity;

public class GridAPPWall {
	private final GridAPPWallListener mListener;

	public GridAPPWall(Activity activity, String appId, String posId, GridAPPWallListener listener) {
		mListener = listener;
	}

	public void showRelativeTo(int x, int y) {
		mListener.onNoAD(0);
	}
}
