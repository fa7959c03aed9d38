// Replacement of xUtils' ResponseInfo (xUtils 2 is not served): carries the response body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
