/*
 * Shows the page at the intent's goURL in a WebView with JavaScript on, with a back icon that
 * closes the screen.
 */
package com.vellalor.sharkprice.goods;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.common.BaseFragmentActivity;
import com.vellalor.sharkprice.utils.KeyConstants;

/**
 * 商品网页：shows the url of the extra goURL; links open inside the same WebView.
 */
public class GoodsDetailWebActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail_web);

		// The back icon finishes the screen directly instead of stepping back through pages
		// visited in the WebView.
		View backView = findViewById(R.id.iv_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebView webView = (WebView) findViewById(R.id.wv_goods_detail);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, clicked links would be handed to a browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(KeyConstants.GO_URL));
	}
}
