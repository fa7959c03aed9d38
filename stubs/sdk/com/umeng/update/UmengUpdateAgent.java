// Stand-in for Umeng's update SDK (the update service is not rebuilt): there is never an update;
// forceUpdate answers the registered listener, if one is set, with status 1 (no update) on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener sUpdateListener;

	public static void update(Context context) {
	}

	public static void silentUpdate(Context context) {
	}

	public static void forceUpdate(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sUpdateListener != null)
					sUpdateListener.onUpdateReturned(1, null);
			}
		});
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sUpdateListener = listener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateResponse) {
	}
}
