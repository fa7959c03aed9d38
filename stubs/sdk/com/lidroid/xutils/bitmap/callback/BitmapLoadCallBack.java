// Replacement of xUtils' BitmapLoadCallBack (xUtils 2 is not served): the callers only pass it on
// and override nothing, so it has no members.
package com.lidroid.xutils.bitmap.callback;

import android.view.View;

public abstract class BitmapLoadCallBack<T extends View> {
}
