/*
 * Robolectric tests that open ListFragment subclasses inside TRSFragmentActivity and drive paging
 * with synthetic upward drags. pages checks the first page, pulls once and expects a second page
 * that ends in the end footer, and banner checks the header. The retry test pages through a
 * repeated first page into a missing page and checks what retry loads.
 */
package com.calbedor.lib.fragment.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.calbedor.lib.R;
import com.calbedor.lib.activity.TRSFragmentActivity;
import com.calbedor.lib.adapter.TRSNewsListAdapter;
import com.calbedor.lib.bean.news.TRSNews;
import com.calbedor.lib.config.TRSConfig;
import com.calbedor.xizang.gov.TestPortal;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListFragmentTest {

    /**
     * Swaps index for news/index in the menu URL, giving the news list that every test here uses.
     */
    private static final String URL = TRSConfig.FIRST_MENU_URL.replace("index", "news/index");

    public static class News extends ListFragment<TRSNews> {
        /**
         * Page 0 is URL itself, and page i inserts _i before .json; for a URL ending in
         * index.json, page 2 is index_2.json.
         */
        protected String getUrlByPageIndex(int i) { return URL.replace(".json", i == 0 ? ".json" : "_" + i + ".json"); }

        protected BaseAdapter creatAdapter(List<TRSNews> data) { return new TRSNewsListAdapter(getActivity(), data); }
    }

    public static class NewsV2 extends ListFragmentV2<TRSNews> {
        protected String getUrlByPageIndex(int i) { return URL.replace(".json", i == 0 ? ".json" : "_" + i + ".json"); }

        protected BaseAdapter creatAdapter(List<TRSNews> data) { return new TRSNewsListAdapter(getActivity(), data); }
    }

    /** Page 1 repeats the first page's URL, so paging goes on to page 2, which is missing. */
    public static class PagedV2 extends ListFragmentV2<TRSNews> {
        protected String getUrlByPageIndex(int i) { return URL.replace(".json", i < 2 ? ".json" : "_" + i + ".json"); }

        protected BaseAdapter creatAdapter(List<TRSNews> data) { return new TRSNewsListAdapter(getActivity(), data); }
    }

    /** Job 20: ListFragment pages to the end footer, with the banner from its first open. */
    @Test
    public void listFragment() throws Exception {
        assertEquals(View.VISIBLE, banner(pages(News.class, 1)));
    }

    /** Job 20: ListFragmentV2 pages the same, with the banner. */
    @Test
    public void listFragmentV2() throws Exception {
        assertEquals(View.VISIBLE, banner(pages(NewsV2.class, 1)));
    }

    /** ListFragmentV2's retry after a failed later page asks for that page, not the last one loaded again. */
    @Test
    public void listFragmentV2RetriesFailedPage() throws Exception {
        ListView list = open(PagedV2.class);
        PullToRefreshListView refresh = (PullToRefreshListView) list.getParent();
        View retry = list.getRootView().findViewById(R.id.id_btn_retry);
        // 11 rows means one header and ten first-page items, and RESET means the refresh has
        // settled.
        TestPortal.waitUntil(() -> list.getCount() == 11 && refresh.getState() == State.RESET);
        pullUp(list, 10);
        TestPortal.waitUntil(() -> list.getCount() == 21 && refresh.getState() == State.RESET);
        pullUp(list, 20);
        TestPortal.waitUntil(() -> retry.isShown() && refresh.getState() == State.RESET);
        retry.performClick();
        // The button is hidden at once on click, before the retried request fails and shows it
        // again.
        assertFalse(retry.isShown());
        TestPortal.waitUntil(retry::isShown);
        // Had retry asked for page 1, which loads, the count would be 31; staying at 21 shows that
        // it asked for the missing page 2.
        assertEquals(21, list.getAdapter().getCount());
    }

    private static ListView open(Class<?> cls) throws Exception {
        TestPortal.start();
        Intent intent = new Intent().putExtra(TRSFragmentActivity.KEY_FRAGMENT_NAME, cls.getName()).putExtra(TRSFragmentActivity.KEY_URL, URL);
        return ((PullToRefreshListView) Robolectric.buildActivity(TRSFragmentActivity.class, intent).setup().get().findViewById(R.id.refreshView)).getRefreshableView();
    }

    private static ListView pages(Class<?> cls, int headers) throws Exception {
        ListView list = open(cls);
        PullToRefreshListView refresh = (PullToRefreshListView) list.getParent();
        // The header rows plus the ten first-page rows, with the first news title at index
        // headers.
        TestPortal.waitUntil(() -> list.getCount() == headers + 10 && refresh.getState() == State.RESET);
        assertEquals("雪域高原迎来旅游旺季", text(list, headers));
        pullUp(list, headers + 9);
        // The next page answers more than MINI_REFRESH_TIME after the pull.
        Thread.sleep(ListFragment.MINI_REFRESH_TIME + 100);
        // headers + 13 rows: the header rows, ten rows from the first page, two from the next
        // page, and the end footer at index headers + 12.
        TestPortal.waitUntil(() -> list.getCount() == headers + 13);
        assertEquals("图书馆新馆开放", text(list, headers + 11));
        assertEquals("没有更多了", text(list, headers + 12));
        return list;
    }

    private static void pullUp(ListView list, int last) throws Exception {
        // Scrolling until last is the bottom visible row puts the list at its end, where an upward
        // drag pulls for the next page.
        list.setSelection(last);
        TestPortal.waitUntil(() -> list.getLastVisiblePosition() == last);
        // Down at y 400, a short move to 380, then up to 50: a 350 px upward drag at x 100, sent
        // to the PullToRefreshListView that wraps the list.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 380}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
            ((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
    }

    private static String text(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // A row that is itself a TextView is read directly; any other row holds its title in
        // txt_news_title.
        return ((TextView) (row instanceof TextView ? row : row.findViewById(R.id.txt_news_title))).getText().toString();
    }

    private static int banner(ListView list) {
        View header = list.getAdapter().getView(0, null, list);
        View banner = header instanceof ConvenientBanner ? header : ((ViewGroup) header).getChildAt(0);
        // Gives -1 when position 0 is not a banner, so assertEquals with View.VISIBLE fails.
        return banner instanceof ConvenientBanner ? banner.getVisibility() : -1;
    }
}
