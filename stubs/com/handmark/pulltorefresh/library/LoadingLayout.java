// Stand-in for the handmark pull-to-refresh library (not on Maven Central): the header or footer
// that shows the pull, release and refreshing labels and the last-updated line.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

class LoadingLayout extends LinearLayout {
    private TextView mLabel;
    private TextView mLastUpdatedLabel;
    private CharSequence mPullLabel;
    private CharSequence mReleaseLabel;
    private CharSequence mRefreshingLabel;
    private PullToRefreshBase.State mState = PullToRefreshBase.State.RESET;

    /**
     * @param start true 为顶部下拉刷新的头部，false 为底部上拉加载的尾部
     */
    LoadingLayout(Context context, boolean start) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mPullLabel = start ? "下拉刷新" : "上拉加载";
        mReleaseLabel = start ? "释放刷新" : "释放加载";
        mRefreshingLabel = start ? "正在刷新" : "正在加载";
        mLabel = new TextView(context);
        addView(mLabel);
        mLastUpdatedLabel = new TextView(context);
        mLastUpdatedLabel.setVisibility(GONE);
        addView(mLastUpdatedLabel);
        setState(mState);
    }

    /**
     * Only the text label follows the state in this stub. The library's layout also shows and
     * animates an arrow or progress image.
     */
    void setState(PullToRefreshBase.State state) {
        mState = state;
        switch (state) {
            case RELEASE_TO_REFRESH:
                mLabel.setText(mReleaseLabel);
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                mLabel.setText(mRefreshingLabel);
                break;
            default:
                mLabel.setText(mPullLabel);
                break;
        }
    }

    void setPullLabel(CharSequence label) {
        mPullLabel = label;
        setState(mState);
    }

    void setReleaseLabel(CharSequence label) {
        mReleaseLabel = label;
        setState(mState);
    }

    void setRefreshingLabel(CharSequence label) {
        mRefreshingLabel = label;
        setState(mState);
    }

    void setLastUpdatedLabel(CharSequence label) {
        mLastUpdatedLabel.setText(label);
        mLastUpdatedLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }
}
