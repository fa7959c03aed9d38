// Stand-in for the GDT ads SDK's ADSize (the ad service is not rebuilt; the code never shows a GDT banner).
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
