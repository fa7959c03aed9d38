package com.vellalor.sharkprice.common.qrcode;

/**
 * These are the ways that the user can arrive at CaptureActivity.
 */
enum IntentSource {
    /**
     * Four fixed values; NONE is the value for arrival by none of the other three.
     */
    NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
}
