/*
 * Wraps a content view in a FrameLayout that also holds loading, retry and empty views, and
 * switches among them by state index. The constructor takes the content's place in its parent and
 * inflates the three layouts from the static BASE ids, which must be set before the first
 * generate. It then hands the retry view to the listener. show makes the view at the state index
 * visible and hides the rest.
 */
package com.calbedor.lib.retry;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 把内容视图包进 mLoadingAndRetryLayout，并在同一位置放入加载、重试、空视图，每次只显示其中一个。
 * 三个布局由应用在启动时设置（BASE_*_LAYOUT_ID）。
 */
public class LoadingAndRetryManager {

    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_RETRY = 2;
    public static final int STATE_EMPTY = 3;

    public static int BASE_LOADING_LAYOUT_ID;
    public static int BASE_RETRY_LAYOUT_ID;
    public static int BASE_EMPTY_LAYOUT_ID;

    /**
     * Public so that TRSUrlFragment can tell whether its view was wrapped and return the outer
     * layout.
     */
    public FrameLayout mLoadingAndRetryLayout;

    /**
     * 下标即 STATE_*
     */
    private final View[] mViews = new View[4];

    public static LoadingAndRetryManager generate(View content, OnLoadingAndRetryListener listener) {
        return new LoadingAndRetryManager(content, listener);
    }

    private LoadingAndRetryManager(View content, OnLoadingAndRetryListener listener) {
        mLoadingAndRetryLayout = new FrameLayout(content.getContext());
        // 内容已在父布局中时，由外层布局接替它的位置和布局参数
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(content);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            parent.removeView(content);
            // Reusing the index and layout params keeps the wrapper where the content was; without
            // a parent, the caller must attach the wrapper itself.
            parent.addView(mLoadingAndRetryLayout, index, params);
        }
        LayoutInflater inflater = LayoutInflater.from(content.getContext());
        mViews[STATE_CONTENT] = content;
        // The wrapper is passed as parent only so the layouts are inflated against it, without
        // attaching; they are added below at full size.
        mViews[STATE_LOADING] = inflater.inflate(BASE_LOADING_LAYOUT_ID, mLoadingAndRetryLayout, false);
        mViews[STATE_RETRY] = inflater.inflate(BASE_RETRY_LAYOUT_ID, mLoadingAndRetryLayout, false);
        mViews[STATE_EMPTY] = inflater.inflate(BASE_EMPTY_LAYOUT_ID, mLoadingAndRetryLayout, false);
        for (View view : mViews) {
            // Adding them in index order stacks them in the FrameLayout, and visibility, not
            // order, decides which one shows.
            mLoadingAndRetryLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (listener != null) {
            listener.setRetryEvent(mViews[STATE_RETRY]);
        }
        show(STATE_CONTENT);
    }

    /**
     * 只显示 state 对应的视图
     */
    public void show(int state) {
        for (int i = 0; i < mViews.length; i++) {
            // show(2) leaves only the retry view visible, and a state outside 0 to 3 hides all
            // four.
            mViews[i].setVisibility(i == state ? View.VISIBLE : View.GONE);
        }
    }
}
