// Stand-in for com.bigkoo:convenientbanner (not served here): one banner page, made by a CBViewHolderCreator.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    /**
     * 创建页面的视图
     */
    View createView(Context context);

    /**
     * 把第position页的数据显示到createView创建的视图上
     */
    void updateUI(Context context, int position, T data);
}
