// Replacement of xUtils' HttpException (xUtils 2 is not served): an I/O error or a non-2xx status.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
