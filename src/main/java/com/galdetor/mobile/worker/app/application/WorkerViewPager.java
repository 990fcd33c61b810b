/*
 * A ViewPager with a switch for touch paging: when the switch is off, the pager neither claims nor
 * handles touches.
 */
package com.galdetor.mobile.worker.app.application;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose finger swiping can be switched off; setCurrentItem still changes pages.
 */
public class WorkerViewPager extends ViewPager {
    /**
     * Starts as true, so the pager behaves as a plain ViewPager until setScanScroll(false) is
     * called.
     */
    private boolean scanScroll = true;

    public WorkerViewPager(Context context) {
        super(context);
    }

    public WorkerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When switched off, the pager never intercepts, so child views get every touch.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When switched off, the call returns false without reaching super, so a drag never moves
        // the page.
        return scanScroll && super.onTouchEvent(ev);
    }
}
