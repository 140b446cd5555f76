/*
 * Wraps a ScaleSelectorView in a full-width popup 90 dp tall, shown with the popwin_anim_style
 * animation; the labels, starting index and listener go straight to the view. With a background
 * set and both outside-touchable and focusable on, a tap outside or the back key closes it, and
 * every close sets the activity window's alpha back to 1.
 */
package com.calbedor.lib.util.webview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calbedor.lib.R;
import com.calbedor.lib.util.AppUtil;
import com.calbedor.lib.view.ScaleSelectorView;

import java.util.List;

/**
 * 从底部弹出的刻度选择窗口（字体大小）。关闭时把窗口透明度恢复为 1。
 */
public class ScaleSelectorPopwindow extends PopupWindow {

    public ScaleSelectorPopwindow(final Activity activity, List<String> labels, int selected,
                                  ScaleSelectorView.OnSelectChangeListener listener) {
        super(activity);
        setContentView(new ScaleSelectorView(activity, labels, selected, listener));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(AppUtil.dip2px(activity, 90));
        setAnimationStyle(R.style.popwin_anim_style);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        setFocusable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
    }

    public void show(View anchor) {
        // Placed at the bottom of the window that holds anchor, with no offset.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
