/*
 * Paged news list for one channel. It renders TRSItem rows with NewsItemPageAdapter, derives each
 * page's URL from the channel URL, and routes both row taps and header topic taps to ClickHelper.
 */
package com.calbedor.xizang.gov.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.calbedor.lib.bean.news.TRSTopic;
import com.calbedor.lib.fragment.base.ListFragmentV3;
import com.calbedor.xizang.gov.adapter.NewsItemPageAdapter;
import com.calbedor.xizang.gov.bean.TRSItem;
import com.calbedor.xizang.gov.util.ClickHelper;

import java.util.List;

public class ItemFragment extends ListFragmentV3<TRSItem> {

    @Override
    protected BaseAdapter creatAdapter(List<TRSItem> listdata) {
        return new NewsItemPageAdapter(getActivity(), listdata);
    }


    @Override
    protected String getUrlByPageIndex(int pageIndex) {
        /**
         * 如果是第一页URL
         */
        String url = "";
        // Later pages replace the ".json" suffix with "_n.json", so page 2 of ".../list.json"
        // becomes ".../list_2.json"; a URL without that suffix just gets "_2.json" appended.
        if (pageIndex == FIRST_PAGE_INDEX) {
            url = getUrl();
        } else {
            String xztail = ".json";

            String urlHead = getUrl();
            if (getUrl().endsWith(xztail)) {
                urlHead = getUrl().substring(0, getUrl().length() - xztail.length());
            }

            //xxx_1.json
            String itemUrl = String.format("_%s" + xztail, pageIndex);

            url = urlHead + itemUrl;
        }
        return url;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through parent.getAdapter(), so the position is resolved by the same
        // adapter the ListView uses.
        TRSItem item = (TRSItem) parent.getAdapter().getItem(position);

        ClickHelper.onTRSItemClick(getActivity(), item);

    }

    @Override
    protected void onTopClick(TRSTopic item) {

        // The topic header is copied into a TRSItem with its url, click type, title and image, so
        // ClickHelper opens it the same way as a list row.
        TRSItem trsItem = new TRSItem();
        trsItem.setUrl(item.getUrl());
        trsItem.setClickType(item.getClickType());
        trsItem.setTitle(item.getTitle());
        trsItem.setImage(item.getImage());

        ClickHelper.onTRSItemClick(getActivity(), trsItem);


    }
}
