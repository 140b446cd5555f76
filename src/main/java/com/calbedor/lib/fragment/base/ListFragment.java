/*
 * Abstract pull-to-refresh list that pages through JSON from URLs the subclass supplies, with a
 * topic banner as the list header. onCreate builds the adapter over mData and requests page 0. The
 * first request replays the cached first page, and every answer goes through analysisData, which
 * fills topics, the list and pageState. A first page from the network replaces mData at once and
 * is cached, while later pages wait in addData until updateViewByData appends them when the pull
 * resets. pageState then decides whether pull-up paging stays on and whether a 'no more' footer
 * shows.
 */
package com.calbedor.lib.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.calbedor.lib.util.AppUtil;
import com.calbedor.lib.util.file.CacheUtil;
import com.calbedor.lib.util.file.TimeUtil;
import com.calbedor.lib.util.image.NetworkImageHolderView;
import com.calbedor.lib.util.json.GsonUtil;
import com.calbedor.lib.util.json.JsonAnalyseUtils;
import com.calbedor.lib.util.reflect.GenericsUtils;
import com.calbedor.lib.util.sp.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的列表页面
 *
 * @param <T> 列表项的bean。需要通过GsonUtil直接解析的都可以使用
 */
public abstract class ListFragment<T> extends TRSUrlFragment implements AdapterView.OnItemClickListener, OnItemClickListener {
    /**
     * 600000 ms, ten minutes; onResume starts a refresh once this much time has passed since the
     * last first-page load.
     */
    private static final long AUTO_REFRESH_TIME = 10 * 60 * 1000;


    //默认的pagesize
    public static final int DEFAULT_PAGE_SIZE = 10;
    //默认的首页页码
    public static final int FIRST_PAGE_INDEX = 0;
    //拉倒后，刷新和加载更多最短显示时间
    public static final int MINI_REFRESH_TIME = 2000;


    /**
     * Time of the last successful first-page response. It stays 0 until then, which hides the
     * last-updated label and makes the first onResume refresh.
     */
    protected long mLastRefreshTime = 0;
    protected PullToRefreshListView mPullToRefreshView;
    protected ListView listView;
    protected BaseAdapter mAdapter = null;
    /**
     * Index of the last page that loaded successfully; pull-up asks for this plus one, so a failed
     * load-more retries the same page.
     */
    protected int mRequestPageIndex = FIRST_PAGE_INDEX;
    protected TRSPageInfo mPageInfo;
    /**
     * Set when the user pulls, and closeUpdate measures the spinner's visible time from it; it is
     * 0 for the initial load, so that load completes at once.
     */
    protected long mStartRefreshTime = 0;
    private boolean isFirstLoad = true;
    protected List<T> mData = new ArrayList<T>();
    private boolean isUpdate = false;
    protected View mBaseView;
    protected ConvenientBanner convenientBanner;
    protected List<TRSTopic> topics;
    /**
     * A later page's parsed items, waiting for updateViewByData to append them to mData; null when
     * nothing is pending.
     */
    List<T> addData = null;
    private int pageState = -1;//-1 解析PAGEINFO异常 0 最后一页 1 中间页 -2 FIRST_PAGE_STATE
    protected TextView footerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before loadData, because parsing the cached page notifies it.
        mAdapter = creatAdapter(mData);
        loadData(FIRST_PAGE_INDEX);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(getLayoutID(), null);
        initView();
        // Forced only when topics were parsed before the view existed; the first answer builds
        // or removes the banner otherwise.
        updateViewByData(topics != null);
        return mBaseView;
    }

    protected int getLayoutID() {
        return R.layout.fragment_news_list;
    }

    protected void initView() {
        mPullToRefreshView = (PullToRefreshListView) mBaseView.findViewById(R.id.refreshView);
        mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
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
                int tempIndex = mRequestPageIndex + 1;
                mStartRefreshTime = TimeUtil.getNowTime();
                loadData(tempIndex);
            }
        });

        mPullToRefreshView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            //获得刷新事件通知
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if (state == PullToRefreshBase.State.PULL_TO_REFRESH || state == PullToRefreshBase.State.REFRESHING || state == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                        if (mLastRefreshTime != 0) {
                            mPullToRefreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(TimeUtil.format(mLastRefreshTime) + "更新");
                        }

                    }
                }
                // RESET follows onRefreshComplete, so pending items, banner changes and pageState
                // are applied only after the spinner closes.
                if (state == PullToRefreshBase.State.RESET) {
                    updateViewByData(false);
                }
            }
        });
        listView = mPullToRefreshView.getRefreshableView();
        convenientBanner = new ConvenientBanner(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                AppUtil.dip2px(getActivity(), 200));
        convenientBanner.setLayoutParams(params);

        // Added as a header before setAdapter; list positions in onItemClick count it while it
        // stays attached.
        listView.addHeaderView(convenientBanner);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    public void updateViewByData(boolean forceUpdate) {
        // Appends a pending later page: 10 shown items plus 10 pending give 20, and addData
        // returns to null.
        if (addData != null) {
            mData.addAll(addData);
            addData = null;
            mAdapter.notifyDataSetChanged();
        }

        // The banner is rebuilt only after a first-page answer or when forced. With no topics it
        // is removed and set to null, and since only initView creates it, it does not come back
        // for this view.
        if (isUpdate || forceUpdate) {
            if (convenientBanner != null) {
                if (topics != null && topics.size() > 0) {
                    convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, topics);
                    convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
                    convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
                    convenientBanner.setOnItemClickListener(this);
                } else {
                    listView.removeHeaderView(convenientBanner);
                    convenientBanner = null;
                }
            }
        }
        setListViewByPageState();
        showContent();
    }

    //开始自动翻页
    @Override
    public void onResume() {
        super.onResume();
        if (convenientBanner != null) {
            convenientBanner.startTurning(2000);
        }
        // With mLastRefreshTime still 0, the difference exceeds ten minutes, so the first resume
        // always starts a refresh.
        if (TimeUtil.getNowTime() - mLastRefreshTime > AUTO_REFRESH_TIME) {
            mPullToRefreshView.setRefreshing(false);
        }
    }

    // 停止自动翻页
    @Override
    public void onStop() {
        super.onStop();
        if (convenientBanner != null) {
            convenientBanner.stopTurning();
        }
    }


    protected void loadData(final int pageIndex) {
        String url = getUrlByPageIndex(pageIndex);
        // Only the first call replays the cache, before the first network request goes out.
        if (isFirstLoad) {
            preLoad();
            isFirstLoad = false;
        }
        showLoading();
        TRSHttpRequest.Builder builder = new TRSHttpRequest.Builder();
        TRSHttpRequest request = builder.url(url).build();
        TRSHttpUtil.getInstance().loadString(request, new TRSStringHttpCallback() {
            @Override
            public void onResponse(String response) {
                isUpdate = (pageIndex == FIRST_PAGE_INDEX);
                // Parsed first: the close may reset the pull at once, and RESET shows what is parsed.
                analysisData(response, isUpdate);
                closeUpdate(isUpdate);
                // Only a first page from the network is cached and timestamped; the time is also
                // stored through SpUtil under the fragment's URL.
                if (pageIndex == FIRST_PAGE_INDEX) {
                    CacheUtil.restoreFirstPageData(getUrl(), response);
                    mLastRefreshTime = TimeUtil.getNowTime();
                    SpUtil.getInstance(getActivity()).setValue(getUrl(), mLastRefreshTime);
                }
                mRequestPageIndex = pageIndex;
            }

            @Override
            public void onError(String error) {
                showRetry();
                closeUpdate(true);
                // pageState is recomputed from empty text with a size of 0. A parsed page info
                // ends at 0 since 0 < 10, and a null one ends at -1; both leave only pull-down
                // enabled once applied.
                analysisPageData(FIRST_PAGE_INDEX, "", false);
            }
        });
    }

    private void preLoad() {
        // getUrl, not the paged URL, keys the cache, so it holds the first page only.
        String pageData = CacheUtil.getFirstPageData(getUrl());
        if (!TextUtils.isEmpty(pageData)) {
            analysisData(pageData, true);
        }
        // Runs even with no cache. mStartRefreshTime is 0 here, so completion is immediate, and
        // the pull view does not exist yet during onCreate, which onRefreshComplete checks.
        closeUpdate(true);
    }

    private void closeUpdate(boolean update) {
        // Keeps the spinner up for at least MINI_REFRESH_TIME: a response 500 ms after the pull is
        // closed 1500 ms later, and one after 2500 ms is closed at once.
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
        // Null while onCreate runs, before onCreateView sets it.
        if (mPullToRefreshView != null) {
            mPullToRefreshView.onRefreshComplete();
        }
    }

    protected void analysisData(String data, boolean update) {
        analysisTopData(data, update);
        int dataSize = analysisListData(JsonAnalyseUtils.getListDatas(data), update);
        analysisPageData(dataSize, data, update);
    }

    protected int analysisListData(String data, boolean update) {
        // The class passed to GsonUtil comes from GenericsUtils on the runtime class, and the
        // returned list is cast to List<T>.
        List<T> listdata = (List<T>) GsonUtil.jsonToBeanList(data, GenericsUtils.getSuperClassGenricType(getClass()).getName());
        addData = listdata;
        // A first page replaces mData right away, while a later page waits in addData.
        if (update) {
            mData.clear();
            mData.addAll(addData);
            addData = null;
            mAdapter.notifyDataSetChanged();
        }
        return listdata.size();
    }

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
                // Page fields are strings; a non-number lands in the catch and gives -1, unless
                // the size check below turns it into 0.
                final int count = Integer.valueOf(page_info.getPage_count());
                final int page_index = Integer.valueOf(page_info.getPage_index());
                // page_index counts from 0, so page_count 5 with page_index 4 is the last page.
                if (count == page_index + 1) {
                    isLast = true;
                    pageState = 0;
                } else {
                    pageState = 1;
                }
            } catch (Exception e) {
                pageState = -1;
            }
            // A short page also ends paging: 7 items with page_count 5 and page_index 1 give 0,
            // since 7 < 10.
            if (dataSize < DEFAULT_PAGE_SIZE || isLast) {
                pageState = 0;
            }
        }
    }

    private void setListViewByPageState() {
        if (pageState == -2 || pageState == 1) {
            listView.removeFooterView(footerView);
            footerView = null;
            mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (pageState == -1) {
            mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (footerView != null) {
                listView.removeFooterView(footerView);
                footerView = null;
            }
        } else if (pageState == 0) {
            mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // A fresh 'no more' footer is built each time, replacing any earlier one.
            if (footerView != null) {
                listView.removeFooterView(footerView);
                footerView = null;
            }
            if (footerView == null) {
                footerView = new TextView(getActivity());
                footerView.setText("没有更多了");
                footerView.setGravity(Gravity.CENTER);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                int p = AppUtil.dip2px(getActivity(), 5);
                footerView.setPadding(p, p, p, p);
                footerView.setLayoutParams(params);
                listView.addFooterView(footerView);
            }
        }
    }


    private void analysisTopData(String data, boolean update) {
        if (update) {
            // Topics change only on a first-page parse, so later pages keep the banner's list.
            List<TRSTopic> topic_datas = (List<TRSTopic>) new TRSTopic().from(JsonAnalyseUtils.getTopData(data));
            topics = topic_datas;
        }
    }


    protected abstract String getUrlByPageIndex(int pageIndex);

    /**
     * Called once in onCreate with mData. The adapter must show that list as it changes, since
     * this class only mutates it and calls notifyDataSetChanged.
     */
    protected abstract BaseAdapter creatAdapter(List<T> data);


    /**
     * Empty hook for list rows; position counts the banner header while it is attached, so
     * subtract listView.getHeaderViewsCount() to index mData.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onItemClick(int position) {
        // Banner clicks index topics directly, since the banner's pages are that list.
        if (topics != null) {
            onTopClick(topics.get(position));
        }
    }

    protected void onTopClick(TRSTopic topic) {

    }
}
