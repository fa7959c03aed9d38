// Stand-in for Umeng's feedback SDK (the feedback service is not rebuilt): opens the stand-in's
// plain feedback screen, ConversationActivity, which the host manifest declares.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void startFeedbackActivity() {
		mContext.startActivity(new Intent(mContext, ConversationActivity.class));
	}
}
