/*
 * Configures the process-wide image loader once at start-up, before any activity runs, so every
 * later ImageLoader.getInstance().displayImage call in the app finds it already set up.
 */
package com.vellalor.sharkprice;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vellalor.sharkprice.utils.Config;

/**
 * Initialises Universal Image Loader, which every screen binds its images through.
 */
public class SharkPriceApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
		// Debug logs are added only in developer mode; every other setting keeps the library's
		// defaults.
		if (Config.DEVELOPER_MODE) {
			builder.writeDebugLogs();
		}
		ImageLoader.getInstance().init(builder.build());
	}
}
