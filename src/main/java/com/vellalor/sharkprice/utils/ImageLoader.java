/*
 * Wraps one lazily created xUtils BitmapUtils that all four static display overloads share. Each
 * overload creates it on first use from the Context it is given. It then passes the view, the URL
 * and any config or load callback straight to that instance.
 */
package com.vellalor.sharkprice.utils;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

public class ImageLoader {
    /**
     * Built from the first caller's Context and reused after that, so Context arguments in later
     * calls have no effect.
     */
    private static BitmapUtils bitmapUtils;

    /**
     * Private, so the class is used only through its static methods.
     */
    private ImageLoader(){

    }

    public static void display(Context context, View container, String url) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context);
        }
        bitmapUtils.display(container, url);
    }

    public static void display(Context context, View container, String url,
            BitmapDisplayConfig config) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context);
        }
        bitmapUtils.display(container, url, config);
    }

    public static void display(Context context, View container, String url,
            BitmapDisplayConfig config, BitmapLoadCallBack<View> callBack) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context);
        }
        bitmapUtils.display(container, url, config, callBack);
    }

    public static void display(Context context, View container, String url,
            BitmapLoadCallBack<View> callBack) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context);
        }
        bitmapUtils.display(container, url, callBack);

    }
}
