/*
 * Feeds AnalysisDataHelper two pages of news and checks what reaches its adapter and its listener.
 * The helper is built with a page size of 10 and a TRSNewsListAdapter, and the listener stores
 * hasMore and the topic list in told. The first getData fills ten rows. The second url is the next
 * page, and it adds two more rows.
 */
package com.calbedor.lib.util.analysis;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.BaseAdapter;

import com.calbedor.lib.adapter.TRSNewsListAdapter;
import com.calbedor.lib.bean.news.TRSNews;
import com.calbedor.lib.bean.news.TRSTopic;
import com.calbedor.lib.config.TRSConfig;
import com.calbedor.xizang.gov.TestPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalysisDataHelperTest {

    /**
     * Slot 0 holds the last hasMore flag, slot 1 the last topic list.
     */
    private final Object[] told = new Object[2];

    /** Job 21: a full page fills the adapter and tells its topics and "more"; a short page is appended and tells "no more". */
    @Test
    public void pagesIntoAdapterAndTellsListener() throws Exception {
        TestPortal.start();
        String url = TRSConfig.FIRST_MENU_URL.replace("index", "news/index");
        // With a page size of 10, the first page's 10 rows report hasMore true and the second
        // page's 2 rows report false.
        AnalysisDataHelper<TRSNews> helper = new AnalysisDataHelper<TRSNews>(RuntimeEnvironment.getApplication(), url, 10) {
            protected BaseAdapter creatAdapter(Context context, List<TRSNews> data) { return new TRSNewsListAdapter(context, data); }
        };
        helper.setAnalysisDataStateListener(new AnalysisDataHelper.AnalysisDataStateListener() {
            public void onComplete(boolean hasMore) { told[0] = hasMore; }

            public void onError(Exception e) {}

            public void onGetTopData(List<TRSTopic> topics) { told[1] = topics; }
        });
        helper.getData(url);
        TestPortal.waitUntil(() -> helper.adapter.getCount() == 10);
        assertEquals(true, told[0]);
        assertEquals("专题：高原夏季旅游", ((List<TRSTopic>) told[1]).get(0).getTitle());
        // The "_1" suffix names the next page; its rows are appended, so the count becomes 10 plus
        // 2.
        helper.getData(url.replace(".json", "_1.json"));
        // told[0] is still true from the first page, so waiting for false waits for the second
        // page to complete.
        TestPortal.waitUntil(() -> told[0].equals(false));
        assertEquals(12, helper.adapter.getCount());
    }
}
