/*
 * A paged list fragment with pull-to-refresh; the subclass supplies the adapter and a URL for each
 * page index. onCreate inflates the layout once and wraps it in a loading/retry manager. It then
 * builds the list with a banner header and a status footer, and onCreateView only reattaches that
 * same view. Pull gestures post MSG_LOAD_DATA messages to a main-looper handler, which calls
 * loadData to request the page through TRSHttpUtil, or to read cached first-page JSON when offline
 * on the first load. analysisData splits each response into banner topics, list items and paging
 * info. Page 0 replaces the list and is cached; other pages append and advance mCurrentPageIndex
 * only on success.
 */
package com.calbedor.lib.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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
import com.calbedor.lib.retry.LoadingAndRetryManager;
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

public abstract class ListFragmentV3<T> extends TRSUrlFragment implements AdapterView.OnItemClickListener, OnItemClickListener {
	//更新时间 10分钟

	private static final long AUTO_REFRESH_TIME = 600000;

	public static final int MINI_REFRESH_TIME = 2000;

	private static final int MSG_LOAD_DATA = 0x01;
	/**
	 * A load for this index counts as a refresh: it clears mData, reloads the banner, caches the
	 * response and stamps mLastRefreshTime.
	 */
	public static final int FIRST_PAGE_INDEX = 0;
	// 默认pageSize
	public static final int DEFAULT_PAGE_SIZE = 10;

	protected BaseAdapter mAdapter = null;
	protected long mLastRefreshTime = 0;
	protected TextView footerView;
	/**
	 * Index of the last page that loaded successfully. Pull-up requests this plus one and the
	 * retry button reloads it. Because it changes only in onResponse, a failed page is requested
	 * again on the next pull-up.
	 */
	protected int mCurrentPageIndex = FIRST_PAGE_INDEX;
	protected long mStartRefreshTime = 0;
	/**
	 * While true, an offline loadData shows cached first-page JSON or the retry view instead of a
	 * toast.
	 */
	protected boolean isFirstLoad = true;
	/**
	 * Passed to the banner in setPages as this same list object, so analysisTopData refills it in
	 * place and then notifies the banner.
	 */
	protected List<TRSTopic> topics = new ArrayList<>();
	protected List<T> mData = new ArrayList<T>();
	/**
	 * True when the current or last answered load is for page 0; onGetError reads it to choose
	 * between the retry view and the footer retry.
	 */
	protected boolean isUpdate = false;
	protected View mBaseView;
	protected ListView listView;
	/**
	 * When false, onResume never auto-refreshes, whatever the elapsed time.
	 */
	protected boolean isTimingUpdate = true;
	protected PullToRefreshListView mPullToRefreshView;

	protected TRSPageInfo mPageInfo;
	/**
	 * When false, becoming visible does not trigger the first load.
	 */
	protected boolean isProLoad = true;

	/**
	 * The footer text doubles as state: the footer click handler compares against this exact
	 * string to decide whether a click retries.
	 */
	private String mStrNextPageRetry = "加载失败 点击重试";

	/**
	 * top view
	 */
	protected ConvenientBanner convenientBanner;

	/**
	 * Pull callbacks hand page loads to this main-looper handler with the page index in arg1, so
	 * loadData runs on the UI thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOAD_DATA:
					int pageindex = msg.arg1;
					loadData(pageindex);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Receives mData itself, so the adapter must read that list: analysisListData changes it in
	 * place and then calls notifyDataSetChanged.
	 */
	protected abstract BaseAdapter creatAdapter(List<T> data);

	protected abstract String getUrlByPageIndex(int pageIndex);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// createView must run first because initView looks up views inside mBaseView. The adapter
		// must exist before initView sets it on the list.
		createView();
		mAdapter = creatAdapter(mData);
		initView();
		showLoading();
	}

	private void createView() {
		View view = View.inflate(getActivity(), getLayoutID(), null);
		// mBaseView is the manager's wrapping layout rather than the inflated view, so the
		// loading, retry and empty states live inside what onCreateView returns.
		mLoadingAndRetryManager = LoadingAndRetryManager.generate(view, createLoadingAndRetryListener());
		mBaseView = mLoadingAndRetryManager.mLoadingAndRetryLayout;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mBaseView.getParent() != null) {
			// 视图在 onCreate 中只创建一次，复用前先从旧父布局移除
			ViewParent parent = mBaseView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(mBaseView);
			}
		}
		return mBaseView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

	}

	/**
	 * 获得当前视图的布局
	 *
	 * @return
	 */
	protected int getLayoutID() {
		return R.layout.fragment_news_list;
	}

	protected void initView() {
		//顶部刷新
		mPullToRefreshView = (PullToRefreshListView) mBaseView.findViewById(R.id.refreshView);
		// BOTH allows pull-down (page 0) and pull-up (next page). analysisPageData and onGetError
		// narrow this to pull-down only at the last page or after a failed refresh.
		mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		// 加载更多时
		mPullToRefreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		mPullToRefreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		mPullToRefreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放加载更多");
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//最新
				mStartRefreshTime = TimeUtil.getNowTime();
				Message msg = new Message();
				msg.arg1 = FIRST_PAGE_INDEX;
				msg.what = MSG_LOAD_DATA;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//更多
				int tempIndex = mCurrentPageIndex + 1;
				mStartRefreshTime = TimeUtil.getNowTime();
				Message msg = new Message();
				msg.arg1 = tempIndex;
				msg.what = MSG_LOAD_DATA;
				mHandler.sendMessage(msg);
			}
		});
		mPullToRefreshView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// The "last updated" label is set only for pull-down, and only after a successful
				// first-page load has set mLastRefreshTime.
				if (state == PullToRefreshBase.State.PULL_TO_REFRESH || state == PullToRefreshBase.State.REFRESHING || state == PullToRefreshBase.State.MANUAL_REFRESHING) {
					if (direction == PullToRefreshBase.Mode.PULL_FROM_START && mLastRefreshTime != 0) {
						mPullToRefreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(TimeUtil.format(mLastRefreshTime) + "更新");
					}
				}
			}
		});

		listView = mPullToRefreshView.getRefreshableView();
		listView.setFooterDividersEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// 轮播图
		convenientBanner = new ConvenientBanner<>(getActivity());
		convenientBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dip2px(getActivity(), 200)));
		convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView();
			}
		}, topics);
		convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
		convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
		convenientBanner.setOnItemClickListener(this);
		// Hidden until analysisTopData finds at least one topic in a first-page response.
		convenientBanner.setVisibility(View.GONE);
		LinearLayout bannerParent = new LinearLayout(getActivity());
		bannerParent.addView(convenientBanner);
		listView.addHeaderView(bannerParent);

		footerView = (TextView) View.inflate(getActivity(), R.layout.view_bottom, null);
		footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dip2px(getActivity(), 35)));
		LinearLayout footerViewParent = new LinearLayout(getActivity());
		footerViewParent.addView(footerView);
		// Shown only as the "no more" marker or the retry prompt; analysisPageData hides it again
		// on each response.
		footerView.setVisibility(View.GONE);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the retry prompt reacts. Switching to PULL_FROM_END before setRefreshing
				// makes the manual refresh run as a pull-up, which requests mCurrentPageIndex + 1.
				if (footerView.getText().equals(mStrNextPageRetry)) {
					mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					mPullToRefreshView.setRefreshing(true);
				}
			}
		});
		listView.addFooterView(footerViewParent);
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// mLastRefreshTime starts at 0, so the first visible resume with network is always stale
		// and refreshes. setRefreshing(false) starts the refresh without scrolling.
		if (getUserVisibleHint() && isTimingUpdate
				&& TimeUtil.getNowTime() - mLastRefreshTime > AUTO_REFRESH_TIME && NetStateUtil.isNetworkAvailable(getActivity())) {
			mPullToRefreshView.setRefreshing(false);
		}
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads the first page once, on first visibility. isFirstLoad is cleared only after the
		// call, so the cache fallback in loadData applies to this first attempt alone. ViewPager
		// makes a page visible before its onCreate builds the views, so the load is posted.
		if (isProLoad && isVisibleToUser && isFirstLoad) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isFirstLoad) {
						loadData(FIRST_PAGE_INDEX);
						isFirstLoad = false;
					}
				}
			});
		}
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 加载数据，分页
	 *
	 * @param pageIndex
	 */
	protected void loadData(final int pageIndex) {
		// The page URL is used only online; the offline fallback reads the cache under getUrl().
		final String url = getUrlByPageIndex(pageIndex);
		// Set before the network check so showLoading and onGetError see the page kind; the
		// callbacks set it again for their own page.
		isUpdate = pageIndex == FIRST_PAGE_INDEX;
		if (!NetStateUtil.isNetworkAvailable(getActivity())) {
			if (isFirstLoad) {
				showLoading();
				// Only one response per getUrl() is cached, and it is always a first-page
				// response, whatever pageIndex was asked for.
				String pageData = CacheUtil.getFirstPageData(getUrl());
				if (!TextUtils.isEmpty(pageData)) {
					showContent();
					analysisData(pageData, true);
				} else {
					showRetry();
				}
				// Ends any running pull indicator whether or not cached data was found.
				closeUpdate();
			} else {
				Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
				closeUpdate();
			}
		} else {
			// The full-screen loading view shows only when refreshing an empty list; otherwise the
			// pull indicator shows progress.
			if (isUpdate && mData.size() == 0) {
				showLoading();
			}
			TRSHttpRequest.Builder builder = new TRSHttpRequest.Builder();
			TRSHttpRequest request = builder.url(url).build();
			TRSHttpUtil.getInstance().loadString(request, new TRSStringHttpCallback() {
				@Override
				public void onResponse(String response) {
					// From this response's page: another load may have started since.
					isUpdate = pageIndex == FIRST_PAGE_INDEX;
					showContent();
					analysisData(response, isUpdate);
					if (isUpdate) {
						// Only first-page responses are cached, and the refresh time is saved to
						// SpUtil under the same getUrl() key.
						CacheUtil.restoreFirstPageData(getUrl(), response);
						mLastRefreshTime = TimeUtil.getNowTime();
						SpUtil.getInstance(mBaseView.getContext()).setValue(getUrl(), mLastRefreshTime);
					}
					// Set after analysisData, so a response that fails to parse leaves the page
					// index unchanged.
					mCurrentPageIndex = pageIndex;
					closeUpdate();
				}

				@Override
				public void onError(String error) {
					isUpdate = pageIndex == FIRST_PAGE_INDEX;
					onGetError(error);
				}
			});
		}
	}

	/**
	 * 获得数据失败
	 *
	 * @param error
	 */
	protected void onGetError(String error) {
		showContent();
		closeUpdate();
		// A failed first-page load keeps any existing items and allows only pull-down; with no
		// items the retry view shows. A failed later page leaves the list with both pulls, as a
		// successful load does, and offers a retry in the footer.
		if (isUpdate) {
			if (mData.size() > 0) {
				footerView.setVisibility(View.GONE);
				mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				showRetry();
			}
		} else {
			footerView.setText(mStrNextPageRetry);
			footerView.setVisibility(View.VISIBLE);
			mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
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
						loadData(mCurrentPageIndex);
					}
				});
			}
		};
	}

	/**
	 * 停止刷新
	 */
	private void closeUpdate() {
		// Null only before initView has run in onCreate.
		if (mPullToRefreshView != null) {
			mPullToRefreshView.onRefreshComplete();
		}
	}

	/**
	 * 请求数据成功
	 *
	 * @param data
	 * @param update
	 */
	protected void analysisData(String data, boolean update) {
		// Topics come first and list items before paging, because analysisPageData needs the item
		// count of this page.
		analysisTopData(data, update);
		int dataSize = analysisListData(JsonAnalyseUtils.getListDatas(data), update);// 解析主要数据
		analysisPageData(dataSize, data, update);//解析分页信息
	}

	/**
	 * 解析主要数据
	 *
	 * @param data json
	 * @return
	 */
	protected int analysisListData(String data, boolean update) {
		// The element class comes from GenericsUtils on the concrete subclass's generic
		// superclass, so subclasses must bind T to a concrete type.
		List<T> listdata = (List<T>) GsonUtil.jsonToBeanList(data, GenericsUtils.getSuperClassGenricType(getClass()).getName());
		if (update) {
			// A first-page response replaces the items; any other page appends after them.
			mData.clear();
		}
		mData.addAll(listdata);
		mAdapter.notifyDataSetChanged();
		// Decided on the merged list: appending an empty page to a non-empty list keeps the
		// content view.
		if (mData.size() == 0) {
			showEmpty();
		}
		// Returns this page's count, not the total, so the last-page check below works per page.
		return listdata.size();
	}

	/**
	 * 解析分页信息
	 *
	 * @param dataSize
	 * @param data
	 * @param update
	 */
	private void analysisPageData(int dataSize, String data, boolean update) {
		String pagInfoData = JsonAnalyseUtils.getPagInfoData(data);
		TRSPageInfo page_info = (TRSPageInfo) new TRSPageInfo().from(pagInfoData);
		// Both pulls are re-enabled and the footer hidden before testing for the end, so a reload
		// after reaching the end can page again.
		footerView.setVisibility(View.GONE);
		mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		if (page_info != null) {
			try {
				int count = Integer.valueOf(page_info.getPage_count());
				int page_index = Integer.valueOf(page_info.getPage_index());
				// End of data when page_count equals page_index + 1 (count 5, index 4) or the page
				// came back short (7 items with page size 10). Pull-up is then disabled.
				if (count == page_index + 1 || dataSize < getPageSize()) {
					footerView.setText("没有更多了");
					footerView.setVisibility(View.VISIBLE);
					mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Used only in the end-of-data check, so override it to match the server's real page size.
	 */
	protected int getPageSize() {
		return DEFAULT_PAGE_SIZE;
	}

	/**
	 * 解析置顶数据
	 *
	 * @param update
	 */
	private void analysisTopData(String data, boolean update) {
		// Only first-page responses touch the banner; appended pages leave the topics as they are.
		if (update) {
			String topData = JsonAnalyseUtils.getTopData(data);
			List<TRSTopic> topic_datas = (List<TRSTopic>) new TRSTopic().from(topData);
			topics.clear();
			if (topic_datas != null) {
				topics.addAll(topic_datas);
			}
			if (topics != null && topics.size() > 0) {
				convenientBanner.setVisibility(View.VISIBLE);
				convenientBanner.notifyDataSetChanged();
			} else {
				convenientBanner.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onItemClick(int position) {
		if (topics != null) {
			// A banner click goes to onTopClick with the topic at that position; the base
			// onTopClick does nothing.
			onTopClick(topics.get(position));
		}
	}

	protected void onTopClick(TRSTopic topic) {
	}
}
