// Replacement of xUtils' BitmapDisplayConfig (xUtils 2 is not served): the callers only pass it on.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
