/*
 * A ViewPager whose swipe paging can be switched off. While isCanSlip is false, both touch hooks
 * return false without calling the ViewPager code, so drags never turn the page and touches are
 * left to child views.
 */
package com.vellalor.sharkprice.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止左右滑动
 *
 */
public class UnSlipViewPager extends ViewPager {
    /**
     * Starts false, so swiping stays off until setIsCanSlip(true) is called.
     */
    private boolean isCanSlip = false;// 是否可以左右滑动

    public UnSlipViewPager(Context context) {
        super(context);
    }

    public UnSlipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCanSlip() {
        return isCanSlip;
    }

    public void setIsCanSlip(boolean isCanSlip) {
        this.isCanSlip = isCanSlip;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here never claims the gesture, letting children inside the pages receive
        // it.
        if (isCanSlip) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isCanSlip) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }
}
