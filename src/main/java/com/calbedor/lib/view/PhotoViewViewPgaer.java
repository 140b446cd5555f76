/*
 * ViewPager whose two touch handlers catch IllegalArgumentException from the superclass and report
 * that event as unhandled.
 */
package com.calbedor.lib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 承载 PhotoView 的 ViewPager。双指缩放时 ViewPager 可能收到已失效的触点而抛出
 * IllegalArgumentException（pointerIndex out of range），这里吞掉该次事件。
 */
public class PhotoViewViewPgaer extends ViewPager {

    public PhotoViewViewPgaer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Not intercepting leaves this event to the child page.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False marks this event as not consumed by the pager.
            return false;
        }
    }
}
