/*
 * Applies cache, storage and script settings to a WebView and sets its text size from a saved
 * index. A control view, once registered, opens a ScaleSelectorPopwindow listing five size labels;
 * choosing one updates a label view, notifies an optional listener with the matching
 * WebSettings.TextSize and saves the index under KEY_FONT_SIZE, which setWebViewFontSize reads
 * next time. The activity, label view, popup and listener sit in static fields, so each
 * registration replaces the previous one.
 */
package com.calbedor.lib.util.webview;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.calbedor.lib.app.TRSApplication;
import com.calbedor.lib.util.sp.SpUtil;
import com.calbedor.lib.view.ScaleSelectorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 对于webview的一些设置
 *
 *
 */

public class WebViewHelper {

    private static final String TAG =  WebViewHelper.class.getSimpleName();

    //APP CACHE 缓存文件目录
    private static final String APP_CACHE_DIRNAME = "/webcache";
    //WebView缓存文件大小
    private static final int MAX_SIZE = 30 * 1024 * 1024;
    /**
     * Holds an index 0–4 into WebSettings.TextSize.values(), which runs SMALLEST, SMALLER, NORMAL,
     * LARGER, LARGEST; the default 2 is NORMAL.
     */
    public static final String KEY_FONT_SIZE = "key_font_size";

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
        Log.i(TAG,"cachePath="+cacheDirPath);

        // Database and application cache share one directory, the app cache dir plus /webcache.
        mWebView.getSettings().setDatabasePath(cacheDirPath);
        // 设置Application caches.启用和设置应用程序缓存
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        // 启用Application Caches.启用缓存功能
        mWebView.getSettings().setAppCacheEnabled(true);
        // 30 × 1024 × 1024 = 31,457,280 bytes.
        mWebView.getSettings().setAppCacheMaxSize(MAX_SIZE);
    }


    public static void setWebViewFontSize(@NonNull WebView mWebView) {

        // The stored value must stay within 0–4, or the array lookup below throws.
        int value = SpUtil.getInstance(mWebView.getContext()).getIntegerValue(KEY_FONT_SIZE,2);
        //默认正常
        WebSettings.TextSize size = WebSettings.TextSize.values()[value];
        mWebView.getSettings().setTextSize(size);
    }

    /**
     * Set by setFontSizeControlViewAndShowView; changeWindowAlpha reads it, so that call must come
     * before any click on the control view.
     */
    private static Activity activity;

    /**
     * 字体选择器的显示View
     */
    private  static TextView showview;
    /**
     * 设置字体改变界面的View
     *
     * @param controlview
     */
    public static void setFontSizeControlViewAndShowView(@NonNull View controlview,@NonNull TextView showview,Activity activity) {

        WebViewHelper.showview = showview;
        WebViewHelper.activity = activity;

        controlview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontSizeControlView(v);
            }
        });

        // The label is filled at setup from the saved index, so it shows 中 until the user picks
        // another size.
        if (WebViewHelper.showview!=null) {
            //第1次设置  默认正常
            int value = SpUtil.getInstance(controlview.getContext()).getIntegerValue(KEY_FONT_SIZE,2);
            setShowViewByProcess(value,showview);
        }
    }

    /**
     * Labels in the same order as TextSize.values(), so one popup index serves both for the label
     * and for the enum.
     */
    static List<String> mData = new ArrayList<>();
    static {
        mData.add("极小");
        mData.add("小");
        mData.add("中");
        mData.add("大");
        mData.add("极大");
    }

    private static void setShowViewByProcess(int index, TextView showview) {
        if (showview != null) {
            showview.setText(mData.get(index));
        }
    }


    private static ScaleSelectorPopwindow popupWindow;
    private static void showFontSizeControlView(View view) {
        // The popup starts at the saved index; each selection updates the label, sends the
        // matching TextSize to the listener if one is set, and then saves the index.
        popupWindow = new ScaleSelectorPopwindow(activity,mData, SpUtil.getInstance(view.getContext()).getIntegerValue(KEY_FONT_SIZE,2), new ScaleSelectorView.OnSelectChangeListener() {
            @Override
            public void onSelect(int index) {
                //设置TextView
                if (showview != null) {
                    showview.setText(mData.get(index));
                }
                //回调
                if (onFontSizeChangeListenter != null){
                    onFontSizeChangeListenter.onSizeChange(WebSettings.TextSize.values()[index]);
                }
                //保存
                SpUtil.getInstance(view.getContext()).setValue(KEY_FONT_SIZE, index);
            }
        });
        //设置背景为透明
        changeWindowAlpha(0.6f);
        // The window is dimmed to 0.6 alpha before the popup shows.
        popupWindow.show(view);
    }


    /**
     * 设置窗口背景的透明度
     *
     * @param alpha 0.0f代表透明，1.0表示不透明
     */
    private static void changeWindowAlpha(float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = alpha;
        window.setAttributes(wl);
    }

    /**
     * Optional; when null, selections still update the label and are saved.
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
         * @param textSize
         */
        void onSizeChange(WebSettings.TextSize textSize);
    }

}
