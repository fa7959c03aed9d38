// Replacement of xUtils' RequestParams (xUtils 2 is not served): collects query string parameters.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> mQueryParams = new ArrayList<String[]>();

	public void addQueryStringParameter(String name, String value) {
		mQueryParams.add(new String[] { name, value });
	}

	public List<String[]> getQueryStringParams() {
		return mQueryParams;
	}
}
