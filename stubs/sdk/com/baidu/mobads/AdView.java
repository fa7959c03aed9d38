// Stand-in for the Baidu ads SDK's AdView (the ad service is not rebuilt): an empty view that
// reports "no ad" to its listener once it is attached to a window.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdViewListener mListener;

	public AdView(Context context, String adPlaceId) {
		super(context);
	}

	public void setListener(AdViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				mListener.onAdFailed("no ad");
			}
		});
	}
}
