// Stand-in for the handmark pull-to-refresh library (not on Maven Central): a view that wraps a
// scrollable view and refreshes when it is dragged down from its top or up from its bottom.
package com.handmark.pulltorefresh.library;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    // 手指移动距离与头部露出距离之比
    private static final float FRICTION = 2.0f;
    private static final int LOADING_LAYOUT_HEIGHT_DP = 60;
    private static final int SCROLL_DURATION = 200;

    public enum Mode {
        BOTH, PULL_FROM_START, PULL_FROM_END
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private int mLoadingLayoutHeight;
    private int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    // 当前（或最近一次）刷新的方向：PULL_FROM_START 或 PULL_FROM_END
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private boolean mIsBeingDragged = false;
    private float mInitialY;
    private ObjectAnimator mScrollAnimator;
    private OnRefreshListener2<T> mOnRefreshListener;
    private OnPullEventListener<T> mOnPullEventListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        // The attributes go only to LinearLayout. The library also reads its own pull-to-refresh
        // attributes from them, such as the mode, while here the mode changes only through
        // setMode.
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingLayoutHeight = (int) (LOADING_LAYOUT_HEIGHT_DP * getResources().getDisplayMetrics().density);
        // Header and footer sit just outside the view (negative margins) and come in by scrolling.
        mHeaderLayout = new LoadingLayout(context, true);
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingLayoutHeight);
        headerParams.topMargin = -mLoadingLayoutHeight;
        addView(mHeaderLayout, headerParams);
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mFooterLayout = new LoadingLayout(context, false);
        LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingLayoutHeight);
        footerParams.bottomMargin = -mLoadingLayoutHeight;
        addView(mFooterLayout, footerParams);
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public State getState() {
        return mState;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.mLayouts.add(mHeaderLayout);
        }
        if (includeEnd) {
            proxy.mLayouts.add(mFooterLayout);
        }
        return proxy;
    }

    /**
     * Starts a refresh in the mode's direction: up from the end for PULL_FROM_END, else down from
     * the start.
     *
     * @param doScroll true 时滚出头部（或尾部）
     */
    public void setRefreshing(boolean doScroll) {
        mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        setState(State.MANUAL_REFRESHING, doScroll);
    }

    public void onRefreshComplete() {
        // The library resets only while a refresh is running, but this stub always resets. So it
        // also scrolls back to 0 and notifies the pull-event listener when nothing is refreshing.
        setState(State.RESET, true);
    }

    private boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    private boolean allows(Mode direction) {
        return mMode == Mode.BOTH || mMode == direction;
    }

    private void setState(State state, boolean doScroll) {
        mState = state;
        mHeaderLayout.setState(state);
        mFooterLayout.setState(state);
        if (state == State.RESET) {
            smoothScrollTo(0);
        } else if (isRefreshing() && doScroll) {
            smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? mLoadingLayoutHeight : -mLoadingLayoutHeight);
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, state, mCurrentMode);
        }
        // Last, because the listener may already complete the refresh.
        if (isRefreshing() && mOnRefreshListener != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener.onPullDownToRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int y) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        mScrollAnimator = ObjectAnimator.ofInt(this, "scrollY", y);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                // Only vertical travel is tested here. By default the library also needs it to
                // exceed the horizontal travel before a drag starts.
                if (dy > mTouchSlop && allows(Mode.PULL_FROM_START) && isReadyForPullStart()) {
                    startDrag(Mode.PULL_FROM_START, ev.getY());
                } else if (dy < -mTouchSlop && allows(Mode.PULL_FROM_END) && isReadyForPullEnd()) {
                    startDrag(Mode.PULL_FROM_END, ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    private void startDrag(Mode direction, float y) {
        mIsBeingDragged = true;
        mCurrentMode = direction;
        mInitialY = y;
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsBeingDragged) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float moved = mCurrentMode == Mode.PULL_FROM_START ? ev.getY() - mInitialY : mInitialY - ev.getY();
                int distance = Math.round(Math.max(0, moved) / FRICTION);
                scrollTo(0, mCurrentMode == Mode.PULL_FROM_START ? -distance : distance);
                // 拉过头部高度后松手即刷新
                State state = distance >= mLoadingLayoutHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                if (state != mState) {
                    setState(state, false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                // Releasing past the header height refreshes here even when no refresh listener is
                // set. The library refreshes only when one is set and otherwise resets.
                setState(mState == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET, true);
                break;
        }
        return true;
    }

    /**
     * Sets labels on the header, the footer or both, as chosen by getLoadingLayoutProxy.
     */
    public static class LoadingLayoutProxy {
        private List<LoadingLayout> mLayouts = new ArrayList<LoadingLayout>();

        public void setPullLabel(CharSequence label) {
            for (LoadingLayout layout : mLayouts) {
                layout.setPullLabel(label);
            }
        }

        public void setReleaseLabel(CharSequence label) {
            for (LoadingLayout layout : mLayouts) {
                layout.setReleaseLabel(label);
            }
        }

        public void setRefreshingLabel(CharSequence label) {
            for (LoadingLayout layout : mLayouts) {
                layout.setRefreshingLabel(label);
            }
        }

        public void setLastUpdatedLabel(CharSequence label) {
            for (LoadingLayout layout : mLayouts) {
                layout.setLastUpdatedLabel(label);
            }
        }
    }
}
