// Replacement of xUtils' BitmapUtils (xUtils 2 is not served): hands ImageViews on to Universal
// Image Loader, which the application initialises; other views are left as they are.
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	public void display(View container, String uri) {
		if (container instanceof ImageView)
			ImageLoader.getInstance().displayImage(uri, (ImageView) container);
	}

	public void display(View container, String uri, BitmapDisplayConfig displayConfig) {
		display(container, uri);
	}

	public void display(View container, String uri, BitmapDisplayConfig displayConfig, BitmapLoadCallBack<View> callBack) {
		display(container, uri);
	}

	public void display(View container, String uri, BitmapLoadCallBack<View> callBack) {
		display(container, uri);
	}
}
