package com.calbedor.xizang.gov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.calbedor.lib.view.ProgressWebView;

/**
 * 文章页的滚动容器. The listener gets each scroll's change of position, not the position:
 * t > 0 means the content moved up (scrolling down the page).
 */
public class MyScrollerView extends ScrollView {

    private ProgressWebView.onScrollChangeListenter mOnscrollChangeListenter;

    public MyScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmOnscrollChangeListenter(ProgressWebView.onScrollChangeListenter listenter) {
        mOnscrollChangeListenter = listenter;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnscrollChangeListenter != null) {
            mOnscrollChangeListenter.onScrollChange(l - oldl, t - oldt);
        }
    }
}
