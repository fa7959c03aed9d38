// Replacement of xUtils' HttpUtils (xUtils 2 is not served): sends the request on a background
// thread with HttpURLConnection (which honours the JVM proxy settings) and reports on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils {

	/**
	 * Never calls onLoading, unlike xUtils, whose HttpUtils reports download progress through it;
	 * it also returns nothing, where xUtils returns an HttpHandler that can cancel the request.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread() {
			@Override
			public void run() {
				HttpException error;
				String msg;
				try {
					// url ends with "?"; parameters follow it joined with "&"
					StringBuilder query = new StringBuilder(url);
					for (String[] pair : params.getQueryStringParams()) {
						if (pair[1] == null)
							continue;
						if (query.length() > url.length())
							query.append('&');
						query.append(URLEncoder.encode(pair[0], "UTF-8")).append('=').append(URLEncoder.encode(pair[1], "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(query.toString()).openConnection();
					conn.setRequestMethod(method.name());
					int code = conn.getResponseCode();
					if (code / 100 == 2) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1;)
							out.write(buf, 0, n);
						in.close();
						final ResponseInfo<String> info = new ResponseInfo<String>(out.toString("UTF-8"));
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(info);
							}
						});
						return;
					}
					msg = code + " " + conn.getResponseMessage();
					error = new HttpException(msg);
				} catch (IOException e) {
					msg = e.getMessage();
					error = new HttpException(e);
				}
				final HttpException failure = error;
				final String failureMsg = msg;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(failure, failureMsg);
					}
				});
			}
		}.start();
	}
}
