/*
 * Fragment base that carries a url and a title in its arguments and, once its view exists, wraps
 * it in a LoadingAndRetryManager layer. The requested display state is kept in mState, so requests
 * made before the view exists or between view recreations are applied in onViewCreated. getView
 * and onDestroyView account for the wrapper taking the content's place in the container.
 */
package com.calbedor.lib.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.lib.retry.LoadingAndRetryManager;
import com.calbedor.lib.retry.OnLoadingAndRetryListener;

/**
 * 带 url 和标题参数的 Fragment，视图外包一层加载、重试、空视图。
 * show* 在视图创建前调用时（如在 onCreate 中开始加载），状态在视图创建后生效。
 */
public class TRSUrlFragment extends Fragment {

    public static final String KEY_URL = "key_url";
    public static final String KEY_TITLE = "key_title";

    protected LoadingAndRetryManager mLoadingAndRetryManager;

    private String mUrl;
    /**
     * Last requested state; it starts as content.
     */
    private int mState = LoadingAndRetryManager.STATE_CONTENT;

    /**
     * setUrl 设置过的优先，否则取参数 key_url
     */
    public String getUrl() {
        if (mUrl != null) {
            return mUrl;
        }
        // Returns null when no url was set and there are no arguments.
        return getArguments() != null ? getArguments().getString(KEY_URL) : null;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getTitle() {
        return getArguments() != null ? getArguments().getString(KEY_TITLE) : null;
    }

    /**
     * 子类覆盖，用来给重试视图设置事件
     */
    protected OnLoadingAndRetryListener createLoadingAndRetryListener() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new manager is built for each created view; if the view already sits in a container,
        // the wrapper takes its place there.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(view, createLoadingAndRetryListener());
        // Reapplies the state requested while there was no view.
        mLoadingAndRetryManager.show(mState);
    }

    /**
     * 视图被包进 mLoadingAndRetryLayout 后，外层才是容器里的视图（ViewPager 按它识别页面）
     */
    @Override
    public View getView() {
        View view = super.getView();
        // The parent check stops a manager left from an earlier view from being returned for a new
        // view that is not wrapped yet.
        if (view != null && mLoadingAndRetryManager != null
                && view.getParent() == mLoadingAndRetryManager.mLoadingAndRetryLayout) {
            return mLoadingAndRetryManager.mLoadingAndRetryLayout;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // FragmentManager 只从容器移除原视图，外层由这里移除
        View view = getView();
        if (view != super.getView() && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        super.onDestroyView();
    }

    protected void showLoading() {
        show(LoadingAndRetryManager.STATE_LOADING);
    }

    protected void showRetry() {
        show(LoadingAndRetryManager.STATE_RETRY);
    }

    protected void showContent() {
        show(LoadingAndRetryManager.STATE_CONTENT);
    }

    protected void showEmpty() {
        show(LoadingAndRetryManager.STATE_EMPTY);
    }

    private void show(int state) {
        mState = state;
        // Before onViewCreated there is no manager, so only mState is updated.
        if (mLoadingAndRetryManager != null) {
            mLoadingAndRetryManager.show(state);
        }
    }
}
