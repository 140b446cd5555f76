/*
 * Loads a list of tab descriptors of type T from getUrl() and shows them as ViewPager pages, with
 * a TabLayout linked to the pager. onCreate creates the subclass's PagerAdapter over pageData and
 * starts loadData, and onCreateView later binds that same adapter to the pager. Successful
 * responses are cached. Offline, only the first attempt reads the cache, and later attempts go
 * straight to the retry view. handleData parses the list, passes it through haldeData, replaces
 * pageData in place and then selects the requested tab once through completeLoad.
 */
package com.calbedor.lib.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calbedor.lib.R;
import com.calbedor.lib.base.TRSUrlFragment;
import com.calbedor.lib.http.TRSHttpUtil;
import com.calbedor.lib.http.callback.TRSStringHttpCallback;
import com.calbedor.lib.http.request.TRSHttpRequest;
import com.calbedor.lib.retry.OnLoadingAndRetryListener;
import com.calbedor.lib.util.file.CacheUtil;
import com.calbedor.lib.util.json.GsonUtil;
import com.calbedor.lib.util.json.JsonAnalyseUtils;
import com.calbedor.lib.util.net.NetStateUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public abstract class TabFragment<T> extends TRSUrlFragment {

    private static final String TAG = "TabFragment";
    protected PagerAdapter adapter;
    protected List<T> pageData;
    protected View mBaseView;
    TabLayout tab;
    protected ViewPager viewPager;
    AVLoadingIndicatorView loadingView;

    public static final String KEY_SELECTED_INDEX = "key_selected_index";
    /**
     * The tab to select after data arrives; completeLoad sets it to -1 once applied.
     */
    int index = 0;
    /**
     * Limits the offline cache fallback to the first attempt.
     */
    private boolean isFistLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageData = new ArrayList<>();
        adapter = createAdapter(pageData);
        index = getArguments() != null ? getArguments().getInt(KEY_SELECTED_INDEX, 0) : 0;
        // Runs before onCreateView, so the pager may not exist yet when data arrives; completeLoad
        // skips tab selection while viewPager is null.
        loadData();
    }

    protected void loadData() {
        if (!NetStateUtil.isNetworkAvailable(getActivity())) {
            // The toast appears on every offline attempt, including the first one that may still
            // show cached tabs.
            Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
            if (isFistLoad) {
                isFistLoad = false;
                String firstPageData = CacheUtil.getFirstPageData(getUrl());
                if (TextUtils.isEmpty(firstPageData)) {
                    showRetry();
                } else {
                    handleData(firstPageData);
                }
            } else {
                showRetry();
            }
        } else {
            showLoading();
            TRSHttpRequest.Builder builder = new TRSHttpRequest.Builder();
            TRSHttpRequest request = builder.url(getUrl()).build();
            TRSHttpUtil.getInstance().loadString(request, new TRSStringHttpCallback() {
                @Override
                public void onResponse(String response) {
                    // Cached before parsing, under getUrl(), so the next offline first load can
                    // rebuild the tabs.
                    CacheUtil.restoreFirstPageData(getUrl(), response);
                    handleData(response);
                }

                @Override
                public void onError(String error) {
                    Log.e(TAG, error);
                    showRetry();
                }
            });
        }
    }

    private void handleData(String response) {
        // The element class comes from an instance built by getInstanceOfT, so T needs an
        // accessible no-argument constructor.
        List<T> pages = (List<T>) GsonUtil.jsonToBeanList(JsonAnalyseUtils.getListDatas(response), getInstanceOfT().getClass().getName());
        pages = haldeData(pages);
        // Cleared and refilled rather than replaced, because the adapter holds this same list
        // object.
        pageData.clear();
        pageData.addAll(pages);
        adapter.notifyDataSetChanged();
        showContent();
        completeLoad();
    }

    protected void completeLoad() {
        // The caller's selected tab, once its page exists; later loads keep the page shown.
        if (viewPager != null && index != -1) {
            viewPager.setCurrentItem(index);
            index = -1;
        }
    }

    @Override
    protected OnLoadingAndRetryListener createLoadingAndRetryListener() {
        return new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryView.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();

                    }
                });
            }
        };
    }


    protected abstract PagerAdapter createAdapter(List<T> data);

    /**
     * Hook for subclasses to filter or reorder the parsed tabs before they reach the adapter; the
     * default returns them unchanged.
     */
    protected List<T> haldeData(List<T> pages) {
        return pages;
    }

    /**
     * 关闭加载动画
     */
    protected void closeLoaddingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(getLayoutID(), null);
        loadingView = (AVLoadingIndicatorView) mBaseView.findViewById(R.id.id_loadingView);
        viewPager = (ViewPager) mBaseView.findViewById(R.id.viewpager);
        tab = (TabLayout) mBaseView.findViewById(R.id.tab);
        // The adapter may already hold tabs if the cache fallback ran synchronously in onCreate.
        viewPager.setAdapter(adapter);
        tab.setupWithViewPager(viewPager);
        initView();
        return mBaseView;
    }

    protected void initView() {

    }

    protected int getLayoutID() {
        return R.layout.fragment_tab;
    }

    T getInstanceOfT() {
        // The cast needs the runtime class to extend TabFragment directly with a concrete type
        // argument; otherwise it throws ClassCastException. Constructor failures are rethrown as
        // RuntimeException.
        ParameterizedType superClass = (ParameterizedType) getClass().getGenericSuperclass();
        Class<T> type = (Class<T>) superClass.getActualTypeArguments()[0];
        try {
            return type.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
