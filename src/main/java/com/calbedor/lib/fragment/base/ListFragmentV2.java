/*
 * Runs a paged, pull-to-refresh list with an optional image banner as its header, and leaves the
 * adapter, the page URLs and item handling to subclasses. The first time the fragment becomes
 * visible, or on a pull down, page 0 is loaded; a pull up loads the page after mRequestPageIndex.
 * loadData fetches the URL, and analysisData splits the response into banner topics, list items
 * and page info. Page 0 replaces mData at once and is cached for an offline start, while later
 * pages wait in addData until the pull view resets. updateViewByData then merges them, and
 * setListViewByPageState sets the pull mode and footer from pageState.
 */
package com.calbedor.lib.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbedor.lib.R;
import com.calbedor.lib.base.TRSUrlFragment;
import com.calbedor.lib.bean.news.TRSPageInfo;
import com.calbedor.lib.bean.news.TRSTopic;
import com.calbedor.lib.http.TRSHttpUtil;
import com.calbedor.lib.http.callback.TRSStringHttpCallback;
import com.calbedor.lib.http.request.TRSHttpRequest;
import com.calbedor.lib.retry.OnLoadingAndRetryListener;
import com.calbedor.lib.util.AppUtil;
import com.calbedor.lib.util.file.CacheUtil;
import com.calbedor.lib.util.file.TimeUtil;
import com.calbedor.lib.util.image.NetworkImageHolderView;
import com.calbedor.lib.util.json.GsonUtil;
import com.calbedor.lib.util.json.JsonAnalyseUtils;
import com.calbedor.lib.util.net.NetStateUtil;
import com.calbedor.lib.util.reflect.GenericsUtils;
import com.calbedor.lib.util.sp.SpUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class ListFragmentV2<T> extends TRSUrlFragment implements AdapterView.OnItemClickListener, OnItemClickListener {
    /**
     * Shortest time, in milliseconds, that a refresh animation stays visible; closeUpdate delays
     * the finish until it is reached.
     */
    public static final int MINI_REFRESH_TIME = 2000;
    protected PullToRefreshListView mPullToRefreshView;
    protected ListView listView;
    protected ConvenientBanner convenientBanner;
    protected TextView footerView;
    protected BaseAdapter mAdapter = null;
    protected View mBaseView;
    /**
     * Time of the last successful page-0 load; 0 means none yet, so the pull header shows no
     * last-updated label and onResume treats the list as stale.
     */
    protected long mLastRefreshTime = 0;
    public static final int FIRST_PAGE_INDEX = 0;
    /**
     * Last page loaded successfully; a pull up asks for this plus one.
     */
    protected int mRequestPageIndex = FIRST_PAGE_INDEX;
    // The page of the last failed load; the retry view asks for it again.
    private int mFailedPageIndex = FIRST_PAGE_INDEX;
    protected long mStartRefreshTime = 0;
    /**
     * 600000 ms; onResume refreshes once the last page-0 load is older than this.
     */
    private static final long AUTO_REFRESH_TIME = 1000 * 60 * 10;
    /**
     * A page with fewer items than this is taken as the last one.
     */
    public static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Cleared after the first visible load, so later calls to loadData without a network show a
     * toast instead of the cache.
     */
    private boolean isFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mData is already set by its field initializer here, and the adapter keeps showing that
        // same list, so mData is only ever cleared and refilled.
        mAdapter = creatAdapter(mData);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so list state and headers survive.
        if (mBaseView == null) {
            mBaseView = inflater.inflate(getLayoutID(), null);
        }
        // A reused view may still be attached to its old container, and adding a view that has a
        // parent throws, so it is detached first.
        if (mBaseView.getParent() != null) {
            ViewParent parent = mBaseView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(mBaseView);
            }
        }
        return mBaseView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    protected int getLayoutID() {
        return R.layout.fragment_news_list;
    }

    protected abstract BaseAdapter creatAdapter(List<T> data);

    protected void initView() {
        // Guarded because onViewCreated runs on every view recreation, while the view and its
        // listeners, header and adapter must be set up only once.
        if (mPullToRefreshView == null) {
            mPullToRefreshView = (PullToRefreshListView) mBaseView.findViewById(R.id.refreshView);
            mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
            // These labels apply only to the bottom (pull-up) loading layout.
            mPullToRefreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
            mPullToRefreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
            mPullToRefreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放加载更多");
            mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    mStartRefreshTime = TimeUtil.getNowTime();
                    loadData(FIRST_PAGE_INDEX);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The index is not advanced here; onResponse stores the new index only on
                    // success.
                    int tempIndex = mRequestPageIndex;
                    mStartRefreshTime = TimeUtil.getNowTime();
                    tempIndex++;
                    loadData(tempIndex);
                }
            });
            mPullToRefreshView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
                @Override
                public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                    if (state == PullToRefreshBase.State.PULL_TO_REFRESH || state == PullToRefreshBase.State.REFRESHING || state == PullToRefreshBase.State.MANUAL_REFRESHING) {
                        if (direction == PullToRefreshBase.Mode.PULL_FROM_START && mLastRefreshTime != 0) {
                            mPullToRefreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(TimeUtil.format(mLastRefreshTime) + "更新");
                        }
                    }
                    // RESET is reached after onRefreshComplete, so appended pages and footer
                    // changes are applied only once the animation has finished.
                    if (state == PullToRefreshBase.State.RESET) {
                        updateViewByData(false);
                    }
                }
            });
            listView = mPullToRefreshView.getRefreshableView();

            // The banner is wrapped in a LinearLayout header and starts hidden; updateViewByData
            // shows it once topics exist.
            convenientBanner = new ConvenientBanner<TRSTopic>(getActivity());
            // -1 is MATCH_PARENT, so the banner is full width and 200dp high.
            convenientBanner.setLayoutParams(new ViewGroup.LayoutParams(-1, AppUtil.dip2px(getActivity(), 200)));
            convenientBanner.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, topics);
            convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});

            convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
            convenientBanner.setOnItemClickListener(this);
            convenientBanner.setVisibility(View.GONE);
            LinearLayout l = new LinearLayout(getActivity());
            l.addView(convenientBanner);
            listView.addHeaderView(l);
            listView.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(this);
        }

    }

    //刷新轮播图，把暂存的分页数据加入列表，并根据pageState设置列表状态
    public void updateViewByData(boolean forceUpdate) {
        // The banner is refreshed only after a page-0 load or on request, because later pages
        // never change topics.
        if (isUpdate || forceUpdate) {
            if (topics != null && topics.size() > 0) {
                convenientBanner.setVisibility(View.VISIBLE);
                convenientBanner.notifyDataSetChanged();
            } else {
                convenientBanner.setVisibility(View.GONE);
            }
        }
        // A pending page from a pull up is appended once, then dropped, so a second RESET cannot
        // add it twice.
        if (addData != null) {
            mData.addAll(addData);
            addData = null;
            mAdapter.notifyDataSetChanged();
        }
        setListViewByPageState();
    }

    protected abstract String getUrlByPageIndex(int pageIndex);

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            if (null != convenientBanner) {
                // The banner turns pages every 2000 ms while the fragment is resumed and visible;
                // onStop stops it.
                convenientBanner.startTurning(2000);
            }
            // 如果上次刷新时间大于10分钟，就触发下拉刷新
            if (TimeUtil.getNowTime() - mLastRefreshTime > AUTO_REFRESH_TIME) {
                if (NetStateUtil.isNetworkAvailable(getActivity())) {
                    // Because mLastRefreshTime starts at 0, the first resume with a network puts
                    // the list into a pull-down refresh.
                    mPullToRefreshView.setRefreshing(false);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Data loads lazily, once, when the fragment first becomes visible, which fits pager hosts
        // that create fragments before showing them.
        if (isVisibleToUser && isFirstLoad) {
            loadData(FIRST_PAGE_INDEX);
            isFirstLoad = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (convenientBanner != null) {
            convenientBanner.stopTurning();
        }
    }

    protected void loadData(final int pageIndex) {
        String url = getUrlByPageIndex(pageIndex);
        if (!NetStateUtil.isNetworkAvailable(getActivity())) {
            // isFirstLoad is still true during the first call, because setUserVisibleHint clears
            // it only after loadData returns; that lets an offline start fall back to the cached
            // page 0.
            if (isFirstLoad) {
                showLoading();
                String pageData = CacheUtil.getFirstPageData(getUrl());
                if (!TextUtils.isEmpty(pageData)) {
                    analysisData(pageData, true);
                    showContent();
                } else {
                    showRetry();
                }
                closeUpdate(true);
            } else {
                Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
                closeUpdate(true);
            }
        } else {
            // While the pull view is already showing its own refreshing state, the full-screen
            // loading view is skipped.
            if (mPullToRefreshView == null || mPullToRefreshView.getState() != PullToRefreshBase.State.REFRESHING) {
                showLoading();
            }
            TRSHttpRequest request = new TRSHttpRequest.Builder().url(url).build();
            TRSHttpUtil.getInstance().loadString(request, new TRSStringHttpCallback() {
                @Override
                public void onResponse(String response) {
                    showContent();
                    // isUpdate records whether this response was page 0; it picks replace versus
                    // append in analysisData and whether updateViewByData refreshes the banner.
                    isUpdate = pageIndex == FIRST_PAGE_INDEX;
                    analysisData(response, isUpdate);
                    if (pageIndex == FIRST_PAGE_INDEX) {
                        // Only page 0 is cached, under getUrl(), which is the key the offline
                        // branch reads back.
                        CacheUtil.restoreFirstPageData(getUrl(), response);
                        mLastRefreshTime = TimeUtil.getNowTime();
                        SpUtil.getInstance(getActivity()).setValue(getUrl(), mLastRefreshTime);
                    }
                    // The index advances only on success, so a failed pull-up asks for the same
                    // next page again.
                    mRequestPageIndex = pageIndex;
                    closeUpdate(isUpdate);
                }

                @Override
                public void onError(String error) {
                    // Remembered so the retry button asks for the same page again, for example
                    // page 3 after a failed pull up from page 2.
                    mFailedPageIndex = pageIndex;
                    showRetry();
                    closeUpdate(true);
                    // Recomputes pageState from an empty response, so the footer and pull mode
                    // follow the failure on the next reset.
                    analysisPageData(0, "", false);
                }
            });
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
                        loadData(mFailedPageIndex);
                    }
                });
            }
        };
    }

    /**
     * 保证刷新状态至少持续MINI_REFRESH_TIME毫秒后再结束
     */
    private void closeUpdate(boolean update) {
        // Example: a refresh started at t that finishes at t+500 ms is closed 1500 ms later; one
        // that took 2500 ms closes at once.
        long useTime = TimeUtil.getNowTime() - mStartRefreshTime;
        if (useTime < MINI_REFRESH_TIME) {
            long delayTime = MINI_REFRESH_TIME - useTime;
            mPullToRefreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefreshComplete();
                }
            }, delayTime);
        } else {
            onRefreshComplete();
        }
    }

    private void onRefreshComplete() {
        if (mPullToRefreshView != null) {
            mPullToRefreshView.onRefreshComplete();
        }
    }

    protected void analysisData(String data, boolean update) {
        analysisTopData(data, update);
        // The item count goes on to analysisPageData, where a short page marks the end of the
        // list.
        int dataSize = analysisListData(JsonAnalyseUtils.getListDatas(data), update);
        analysisPageData(dataSize, data, update);
    }

    protected int analysisListData(String data, boolean update) {
        // The item class is read from the generic argument that the concrete subclass gives
        // ListFragmentV2, so the subclass must name T directly.
        List<T> listdata = (List) GsonUtil.jsonToBeanList(data, GenericsUtils.getSuperClassGenricType(getClass()).getName());
        addData = listdata;
        // Page 0 replaces the list at once; other pages stay in addData until updateViewByData
        // merges them on reset.
        if (update) {
            mData.clear();
            mData.addAll(addData);
            addData = null;
            mAdapter.notifyDataSetChanged();
        }
        return listdata.size();
    }

    /**
     * -2刷新后并且pageInfo存在,1继续加载,0没有更多了,-1加载异常
     **/
    private int pageState = -1;

    private void analysisPageData(int dataSize, String data, boolean update) {
        TRSPageInfo page_info = (TRSPageInfo) new TRSPageInfo().from(JsonAnalyseUtils.getPagInfoData(data));
        if (page_info == null) {
            pageState = -1;
        } else {
            if (update) {
                pageState = -2;
            }
            boolean isLast = false;
            try {
                int count = Integer.valueOf(page_info.getPage_count());
                int page_index = Integer.valueOf(page_info.getPage_index());
                // page_index is zero-based: with page_count "3", page_index "2" is the last page
                // and sets state 0, while page_index "1" sets 1.
                if (count == page_index + 1) {
                    isLast = true;
                    pageState = 0;
                } else {
                    pageState = 1;
                }
            } catch (Exception e) {
                // A page count or index that is not a number ends as state -1, unless the size
                // check below sets 0.
                pageState = -1;
            }
            // A short page ends paging even when page info says more exist: 7 items against a size
            // of 10 gives state 0.
            if (dataSize < DEFAULT_PAGE_SIZE || isLast) {
                pageState = 0;
            }
        }
    }

    private void setListViewByPageState() {
        // More pages are expected, so any "no more" footer goes and both pull directions are on.
        if (pageState == -2 || pageState == 1) {
            listView.removeFooterView(footerView);
            footerView = null;
            mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (pageState == -1) {
            // After a failure only pull down stays enabled, and no footer is shown.
            mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (footerView != null) {
                listView.removeFooterView(footerView);
                footerView = null;
            }
        } else if (pageState == 0) {
            mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // An old footer is removed first, so exactly one "no more" text sits at the end of the
            // list.
            if (footerView != null) {
                listView.removeFooterView(footerView);
                footerView = null;
            }
            if (footerView == null) {
                footerView = new TextView(getActivity());
                footerView.setText("没有更多了");
                footerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                int p = AppUtil.dip2px(getActivity(), 5);
                footerView.setPadding(p, p, p, p);
                footerView.setLayoutParams(params);
                listView.addFooterView(footerView);
            }
        }
    }

    /**
     * List taps do nothing here; subclasses override this. Positions count the banner header as
     * row 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    //---------------top_data logic---------------
    protected List<TRSTopic> topics = new ArrayList<>();

    private void analysisTopData(String data, boolean update) {
        if (update) {
            // Topics are replaced only on a page-0 load; if none are parsed, the list is left
            // empty and the banner is hidden.
            List<TRSTopic> topic_datas = (List) new TRSTopic().from(JsonAnalyseUtils.getTopData(data));
            topics.clear();
            if (topic_datas != null) {
                topics.addAll(topic_datas);
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        if (null != topics) {
            // The banner's page position indexes straight into topics, and the topic goes to
            // onTopClick.
            TRSTopic topic = topics.get(position);
            onTopClick(topic);
        }
    }

    /**
     * Does nothing here; subclasses override it to react to banner taps.
     */
    protected void onTopClick(TRSTopic topic) {

    }

    //------------data logic-------------
    protected List<T> mData = new ArrayList<>();
    /**
     * True when the last successful load was page 0.
     */
    private boolean isUpdate = false;
    /**
     * Holds items from a later page until updateViewByData appends them to mData.
     */
    List<T> addData = null;
}
