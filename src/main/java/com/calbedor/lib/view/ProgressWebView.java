/*
 * WebView that adds a horizontal ProgressBar as a child, 3 dp tall, full width and placed at its
 * top-left corner, and drives it from a WebChromeClient set in the constructor.
 */
package com.calbedor.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.calbedor.lib.util.AppUtil;

/**
 * 顶部带加载进度条的 WebView，加载完成后进度条隐藏
 */
public class ProgressWebView extends WebView {

    private ProgressBar mProgressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(mProgressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtil.dip2px(context, 3), 0, 0));
        // Setting another WebChromeClient on this view later replaces this one, and the bar then
        // stops following page loads.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Any value below 100 makes the bar visible again, so each new load brings it
                // back.
                mProgressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 滚动回调：l、t 为滚动的横向、纵向变化量
     */
    public interface onScrollChangeListenter {
        void onScrollChange(int l, int t);
    }
}
