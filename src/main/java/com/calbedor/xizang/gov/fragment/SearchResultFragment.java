/*
 * Search results list that reuses the paged news list. The keyword given to search() is
 * URL-encoded and appended to URL_SEARCH, and later pages add a page_index parameter. An empty
 * keyword clears and hides the list instead of loading. Preloading and timed refresh are switched
 * off, and pull-to-refresh only works from the top.
 */
package com.calbedor.xizang.gov.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.calbedor.lib.bean.news.TRSTopic;
import com.calbedor.lib.fragment.base.ListFragmentV3;
import com.calbedor.xizang.gov.adapter.NewsItemPageAdapter;
import com.calbedor.xizang.gov.bean.TRSItem;
import com.calbedor.xizang.gov.constant.XZConstant;
import com.calbedor.xizang.gov.util.ClickHelper;

import java.net.URLEncoder;
import java.util.List;

public class SearchResultFragment extends ListFragmentV3<TRSItem> {


    @Override
    protected BaseAdapter creatAdapter(List<TRSItem> listdata) {
        return new NewsItemPageAdapter(getActivity(), listdata);
    }

    /**
     * Until search() sets a keyword, the first page's URL is empty.
     */
    private String keywords ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The search base is stored as this fragment's URL, and getUrlByPageIndex appends the
        // encoded keyword to it.
        setUrl(XZConstant.URL_SEARCH);
        super.onCreate(savedInstanceState);
        isProLoad = false;
        isTimingUpdate = false;
        mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        showContent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String getUrlByPageIndex(int pageIndex) {
        String url = "";
        if (pageIndex == FIRST_PAGE_INDEX) {

            // An empty keyword gives an empty URL for the first page, and an encoding failure
            // falls back to an empty URL as well.
            if (TextUtils.isEmpty(keywords))
                url = "";
            else {
                try {
                    url = getUrl() + URLEncoder.encode(keywords, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    url = "";

                }
            }
        } else {
            // The keyword is appended URL-encoded, e.g. "x" on page 1 gives URL_SEARCH +
            // "x&page_index=1".
            try {
                url = getUrl() + URLEncoder.encode(keywords, "UTF-8") + "&page_index=" + pageIndex;
            } catch (Exception e) {
                // On failure, url keeps its initial empty value.
                e.printStackTrace();
            }
        }

        return url;
    }

    public void search(String keywords) {
        // The keyword is stored first so that getUrlByPageIndex sees it when the refresh started
        // below builds the page URL.
        this.keywords = keywords;
        // For an empty keyword, the footer and list are hidden, the old results are dropped and
        // the adapter is notified, so the ListView stops showing them.
        if(TextUtils.isEmpty(keywords)) {
            footerView.setVisibility(View.GONE);
            mPullToRefreshView.setVisibility(View.GONE);
            mData.clear();
            mAdapter.notifyDataSetChanged();
            showContent();
        }else{
            mPullToRefreshView.setVisibility(View.VISIBLE);
            // setRefreshing(true) puts the pull-to-refresh list into its refreshing state, which
            // is how a new search is started.
            mPullToRefreshView.setRefreshing(true);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is resolved through the ListView's own adapter, the same way as in
        // ItemFragment.
        TRSItem item = (TRSItem) parent.getAdapter().getItem(position);

        ClickHelper.onTRSItemClick(getActivity(), item);

    }

    @Override
    protected void onTopClick(TRSTopic item) {

        // The topic is copied into a TRSItem so that ClickHelper handles it like a result row.
        TRSItem trsItem = new TRSItem();
        trsItem.setUrl(item.getUrl());
        trsItem.setClickType(item.getClickType());
        trsItem.setTitle(item.getTitle());
        trsItem.setImage(item.getImage());

        ClickHelper.onTRSItemClick(getActivity(), trsItem);

    }


}
