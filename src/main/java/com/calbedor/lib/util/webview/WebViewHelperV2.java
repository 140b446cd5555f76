/*
 * Applies the same WebView cache and script settings as WebViewHelper, but stores the font size as
 * a seek-bar progress from 0 to 200 together with a flag saying whether the user has chosen one.
 * Clicking the control view opens a popup, built on first use after each reset, whose seek bar
 * snaps to 0, 100 or 200 on release; at those points the progress is saved, sent to the listener
 * and shown as 小, 中 or 大. All state is static, so only one control view, label, activity and
 * listener are active at a time.
 */
package com.calbedor.lib.util.webview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbedor.lib.R;
import com.calbedor.lib.app.TRSApplication;
import com.calbedor.lib.util.sp.SpUtil;

/**
 * 对于webview的一些设置
 * 优化了滑动选择器
 *
 */

public class WebViewHelperV2 {

    private static final String TAG = WebViewHelperV2.class.getSimpleName();

    //APP CACHE 缓存文件目录
    private static final String APP_CACHE_DIRNAME = "/webcache";
    //WebView缓存文件大小
    private static final int MAX_SIZE = 30 * 1024 * 1024;
    public static final String KEY_FONT_SIZE = "key_font_size";
    /**
     * A false flag means the user never chose a size, so NORMAL and 中 apply whatever KEY_FONT_SIZE
     * holds.
     */
    public static final String KEY_HAVE_SET_FONT_SIZE = "key_have_set_font_size";

    /**
     * 设置webview 缓存路径和字体大小
     * @param mWebView
     */
    public static void setWebViewConfig(@NonNull WebView mWebView) {
        setWebViewCachePath(mWebView);
        setWebViewFontSize(mWebView);
    }

    public static void setWebViewCachePath(@NonNull WebView mWebView) {
        if (mWebView == null) {
            return;
        }
        // 启用javascript
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 设置优先级
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置缓存模式
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 启用DOM storage APIs.是否要开启本地DOM存储
        mWebView.getSettings().setDomStorageEnabled(true);
        // 启用数据库
        mWebView.getSettings().setDatabaseEnabled(true);
        // 缓存路径
        String cacheDirPath = TRSApplication.App().getCacheDir() + APP_CACHE_DIRNAME;
        Log.i(TAG, "cachePath=" + cacheDirPath);
        // Same cache setup as WebViewHelper: database and application cache share the app cache
        // dir plus /webcache, capped at 30 MB.
        mWebView.getSettings().setDatabasePath(cacheDirPath);
        // 设置Application caches.启用和设置应用程序缓存
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        // 启用Application Caches.启用缓存功能
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAppCacheMaxSize(MAX_SIZE);
    }


    public static void setWebViewFontSize(@NonNull WebView mWebView) {

        boolean have_set = SpUtil.getInstance(mWebView.getContext()).getBoolValue(KEY_HAVE_SET_FONT_SIZE);
        if (!have_set) {//没有设置过 默认正常
            mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        } else {
            int value = SpUtil.getInstance(mWebView.getContext()).getIntegerValue(KEY_FONT_SIZE);
            //默认正常
            WebSettings.TextSize size = WebSettings.TextSize.NORMAL;
            // Progress runs 0–200: below 50 is SMALLER, above 150 LARGER, and 50–150 NORMAL, so
            // the snapped values 0, 100 and 200 map to the three sizes.
            if (value<50) {
                size = WebSettings.TextSize.SMALLER;
            } else if (value>150) {
                size = WebSettings.TextSize.LARGER;
            }
            mWebView.getSettings().setTextSize(size);
        }
    }

    private static Activity activity;

    /**
     * 字体选择器的显示View
     */
    private static View showview;
    private static View controlview;

    /**
     * 设置字体改变界面的View
     * @param controlview
     * @param activity
     */
    public static void setFontSizeControlViewAndShowView(@NonNull View controlview, @NonNull TextView showview, Activity activity) {
        //init
        reset();
        // reset has just cleared any listener and placement set earlier, so setShowAtLocation and
        // setOnFontSizeChangeListenter belong after this call.
        WebViewHelperV2.controlview = controlview;
        WebViewHelperV2.showview = showview;
        WebViewHelperV2.activity = activity;

        controlview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontSizeControlView(v);
            }
        });

        boolean have_set = SpUtil.getInstance(controlview.getContext()).getBoolValue(KEY_HAVE_SET_FONT_SIZE);

        if (WebViewHelperV2.showview != null) {
            if (!have_set) {//第1次设置  默认正常
                showview.setText("中");
            } else {
                int value = SpUtil.getInstance(controlview.getContext()).getIntegerValue(KEY_FONT_SIZE);
                setShowViewByProcess(value, showview);
            }
        }
    }

    /**
     * Placement stored by setShowAtLocation; when showAtLoation is false the popup drops down
     * below the clicked view instead.
     */
    private static int showGrivity;
    private static int showX;
    private static int showY;
    private static View showParentView;
    private static boolean showAtLoation = false;

    public static void setShowAtLocation(@NonNull View parent, int grivity, int x, int y) {
        showAtLoation = true;
        showParentView = parent;
        showGrivity = grivity;
        showX = x;
        showY = y;
    }

    /**
     * Called by setFontSizeControlViewAndShowView, so each new control view starts with default
     * placement and no listener.
     */
    public static void reset() {
        showAtLoation = false;
        showParentView = null;
        onFontSizeChangeListenter = null;
        // The popup holds the views and context it was built with; the next show builds it anew.
        popupWindow = null;
    }


    /**
     * The same 50/150 thresholds as setWebViewFontSize: 0 shows 小, 100 shows 中, 200 shows 大.
     */
    private static void setShowViewByProcess(int progress, TextView showview) {
        if (showview != null) {
            String value = "中";
            if (progress<50) {//50以下为小
                value = "小";
            } else if (progress>150) {//150以上为大
                value = "大";
            }
            showview.setText(value);
        }
    }


    private static PopupWindow popupWindow;

    private static void showFontSizeControlView(View view) {
        // The popup and its seek bar are built at the first show after a reset and reused until
        // the next one. The seek-bar listener keeps the view from that show for saving.
        if (popupWindow == null) {
            createPopwindow(view);
        }

        // Runs on every show, so the seek bar reflects the saved progress even when the popup is
        // reused.
        setvalue(view);

        //设置背景为透明
        changeWindowAlpha(0.6f);

        // The window was dimmed to 0.6 just above; the dismiss listener set in createPopwindow
        // restores full opacity.
        if (showAtLoation) {
            popupWindow.showAtLocation(showParentView, showGrivity, showX, showY);
        } else {
            popupWindow.showAsDropDown(view);
        }

    }

    private static int lastValue = 100;

    /**
     * setProgress also reaches onProgressChanged when the value changes, so with a listener set
     * this can save the value and mark the size as chosen, e.g. moving a fresh bar from 0 to 100.
     */
    private static void setvalue(View view) {
        boolean havesetfontsize = SpUtil.getInstance(view.getContext()).getBoolValue(KEY_HAVE_SET_FONT_SIZE);
        if (!havesetfontsize) {
            lastValue = 100;
            seekBar.setProgress(100);
        } else {
            int value = SpUtil.getInstance(view.getContext()).getIntegerValue(KEY_FONT_SIZE);
            seekBar.setProgress(value);
            lastValue = value;
        }
    }

    /**
     * Created with the popup and reused by setvalue; null before the first show.
     */
    private static  SeekBar seekBar;
    private static void createPopwindow(View view) {
        popupWindow = new PopupWindow(view.getContext());
        View contentView = View.inflate(view.getContext(), R.layout.view_webview_font_set, null);

        seekBar = (SeekBar) contentView.findViewById(R.id.sb_set_progress);
        seekBar.setMax(200);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saving, the callback and the label update all happen only when a listener is set
                // and the progress sits exactly on 0, 100 or 200, so in-between drag positions are
                // neither saved nor reported.
                if (onFontSizeChangeListenter != null) {
                    if (isvalidValue(progress)) {
                        //保存
                        SpUtil.getInstance(view.getContext()).setValue(KEY_FONT_SIZE, seekBar.getProgress());
                        //回调
                        onFontSizeChangeListenter.onSizeChange(progress);
                        SpUtil.getInstance(view.getContext()).setValue(KEY_HAVE_SET_FONT_SIZE, true);

                        //设置TextView
                        setShowViewByProcess(seekBar.getProgress(), (TextView) showview);

                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing off a valid point snaps it: above 50 and below 150 goes to 100, 150 or
                // more to 200, and 50 or less to 0; e.g. 130 animates to 100, and 50 to 0.
                int progress = seekBar.getProgress();
                if (!isvalidValue(progress)) {
                    //需要修改progress

                    int pro = 0;
                    if (progress>50 && progress<150) {
                        pro = 100;
                    } else if (progress>=150){
                        pro = 200;
                    }

                    // The overshoot carries the bar past the target before settling; only steps
                    // that equal 0, 100 or 200 pass isvalidValue in onProgressChanged.
                    ValueAnimator animator = ValueAnimator.ofInt(progress,pro);
                    animator.setInterpolator(new OvershootInterpolator());
                    animator.setDuration(200);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int p = (int) animation.getAnimatedValue();
                            seekBar.setProgress(p);
                        }
                    });
                    animator.start();
                }
            }

            private boolean isvalidValue(int progress) {
                return progress == 0 || progress == 100 || progress == 200;
            }
        });

        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Fully transparent, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);


        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal in any way restores the window alpha dimmed in
                // showFontSizeControlView.
                changeWindowAlpha(1f);
            }
        });
    }


    /**
     * 设置窗口背景的透明度
     *
     * @param alpha 0.0f代表透明，1.0表示不透明
     */
    private static void changeWindowAlpha(float alpha) {
        // activity comes from setFontSizeControlViewAndShowView and must be set before any show or
        // dismiss.
        Window window = activity.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = alpha;
        window.setAttributes(wl);
    }

    /**
     * Cleared by reset; while null, seek-bar moves are neither saved nor reported.
     */
    private static OnFontSizeChangeListenter onFontSizeChangeListenter;

    /**
     * 设置显示View等回调设置动作
     *
     * @param listenter
     */
    public static void setOnFontSizeChangeListenter(OnFontSizeChangeListenter listenter) {
        onFontSizeChangeListenter = listenter;
    }

    /**
     * 字体大小选择回调接口
     */
    public interface OnFontSizeChangeListenter {
        /**
         * 大小改变时
         *
         * @param progress
         */
        void onSizeChange(int progress);
    }

}
