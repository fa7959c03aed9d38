// Stand-in for the Baidu ads SDK's IconsAd (the ad service is not rebuilt): loads nothing.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

public class IconsAd {

	public IconsAd(Context context, String adPlaceId) {
	}

	public void loadAd(Activity activity) {
	}
}
