// Stand-in for the Baidu ads SDK's RecommendAd (the ad service is not rebuilt): load() reports
// "no ad" to the event listener and binds nothing to the view.
package com.baidu.mobads;

import android.app.Activity;
import android.view.View;

public class RecommendAd {

	public interface RecmdEventListener {
		void onIconBindFailed(String reason);

		void onIconClick();

		void onIconShow();
	}

	public static class Builder {
		private RecmdEventListener mListener;

		public Builder(View view, String adPlaceId) {
		}

		public void setEventListener(RecmdEventListener listener) {
			mListener = listener;
		}

		public RecommendAd build() {
			return new RecommendAd(mListener);
		}
	}

	private final RecmdEventListener mListener;

	private RecommendAd(RecmdEventListener listener) {
		mListener = listener;
	}

	public void load(Activity activity) {
		mListener.onIconBindFailed("no ad");
	}

	public void destroy() {
	}
}
