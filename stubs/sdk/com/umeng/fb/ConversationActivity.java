// Stand-in for Umeng's feedback screen (the feedback service is not rebuilt): a plain screen, built
// in code, saying that feedback is not sent anywhere.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ConversationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("意见反馈");
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setText("意见反馈\n(stand-in: there is no feedback service)");
		setContentView(textView);
	}
}
