/*
 * Exposes show to WebView JavaScript, which toasts the given image URL on the stored context. On
 * newer Android versions, only methods marked @JavascriptInterface can be called from page
 * scripts.
 */
package com.vellalor.sharkprice.goods;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class WebViewImgInterface {
	private Context mContext;

	/** Instantiate the interface and set the context */
	public WebViewImgInterface(Context c) {
		mContext = c;
	}

	@JavascriptInterface
	public void show(String imgURL) {
		Toast.makeText(mContext, imgURL, Toast.LENGTH_SHORT).show();
	}

}
