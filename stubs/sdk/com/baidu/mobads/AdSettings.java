// Stand-in for the Baidu ads SDK's AdSettings (the ad service is not rebuilt): keywords are dropped.
package com.baidu.mobads;

public class AdSettings {

	public static void setKey(String[] keywords) {
	}
}
