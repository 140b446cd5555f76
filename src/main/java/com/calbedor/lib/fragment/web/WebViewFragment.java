/*
 * Fragment that shows a web page. onCreateView inflates the subclass layout, configures its
 * ProgressWebView, lets subclasses finish setting up in initView, and then loads getUrl(). Its
 * WebViewClient passes each finished page on to the onPageFinished hook.
 */
package com.calbedor.lib.fragment.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbedor.lib.R;
import com.calbedor.lib.base.TRSUrlFragment;
import com.calbedor.lib.util.webview.WebViewHelper;
import com.calbedor.lib.view.ProgressWebView;

/**
 * 显示 getUrl() 网页的 Fragment，页面内的链接仍在本 WebView 中打开。
 * 子类的布局须有 id 为 web 的 ProgressWebView。
 */
public abstract class WebViewFragment extends TRSUrlFragment {

    protected View mView;
    protected ProgressWebView web;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        web = (ProgressWebView) mView.findViewById(R.id.web);
        WebViewHelper.setWebViewConfig(web);
        // Set after setWebViewConfig, so this is the client in effect; having a client at all
        // keeps link clicks inside this WebView.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebViewFragment.this.onPageFinished();
            }
        });
        // Runs before loadUrl so that subclass settings apply to the first page.
        initView();
        web.loadUrl(getUrl());
        return mView;
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    /**
     * 每个页面加载完成时调用
     */
    protected void onPageFinished() {
    }
}
