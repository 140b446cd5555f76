// Stand-in for the handmark pull-to-refresh library (not on Maven Central): pull-to-refresh around a
// ListView, for layouts (id refreshView).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The ListView is built from the context alone, so XML attributes never reach it, unlike the
     * library, whose createRefreshableView also receives the AttributeSet.
     */
    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    // 第一行完全露出（或列表为空）时可以下拉
    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    // 最后一行完全露出（或列表为空）时可以上拉
    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
