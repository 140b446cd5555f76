/*
 * Callback that lets the owner attach actions to the retry view once it is built.
 */
package com.calbedor.lib.retry;

import android.view.View;

/**
 * LoadingAndRetryManager 建好重试视图后回调，用来给重试按钮设置点击事件
 */
public interface OnLoadingAndRetryListener {

    void setRetryEvent(View retryView);
}
