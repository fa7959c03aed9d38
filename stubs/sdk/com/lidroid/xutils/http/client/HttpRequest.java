// Replacement of xUtils' HttpRequest (xUtils 2 is not served): only its HttpMethod names.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET
	}
}
