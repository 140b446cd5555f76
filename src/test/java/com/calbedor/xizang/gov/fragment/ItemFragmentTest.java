/*
 * Exercises ItemFragment, the pull-to-refresh list of one channel, against the test portal: paging
 * up to the last page, pull-down refresh, row view types, opening rows and banner pages, cached
 * first pages when offline, retry after failed loads, and page URL building. Fragments come either
 * from the home pager through homePage or hosted alone in XZFragmentActivity through open. The
 * helpers reach into the list: rows counts the wrapped adapter without header and footer, banner
 * takes the header at position 0, footer the last adapter position, and pull fakes a drag gesture
 * on the refresh view.
 */
package com.calbedor.xizang.gov.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.lib.util.file.CacheUtil;
import com.calbedor.lib.util.fragment.FragmentUtil;
import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.TestPortal;
import com.calbedor.xizang.gov.activity.ImageListActivity;
import com.calbedor.xizang.gov.activity.MainActivity;
import com.calbedor.xizang.gov.activity.XZFragmentActivity;
import com.calbedor.xizang.gov.constant.XZConstant;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemFragmentTest {

    /**
     * Each channel's first page is <name>/index.json under this base, as channel builds it.
     */
    private static final String XWLM = XZConstant.BASE_URL + "/xzzzqrmzfmobile/xwlm/";

    @Before
    public void setUp() throws Exception {
        TestPortal.start();
    }

    /** Job 4: the first channel's first page, banner, rows by docType, pull up to the last page, pull down. */
    @Test
    public void channelListPagesAndRefreshes() throws Exception {
        // Page 0 of the home pager, 要闻, once its first 10 rows are in and the list is idle.
        ItemFragment f = homePage(Robolectric.buildActivity(MainActivity.class).setup().get(), 0, 10);
        assertEquals(View.VISIBLE, banner(f).getVisibility());
        // The banner's pager holds two pages.
        assertEquals(2, ((ViewPager) banner(f).getChildAt(0)).getAdapter().getCount());
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < rows(f); i++) {
            // Position i + 1 skips the banner header at 0 so each view type lines up with wrapped
            // row i.
            types.add(list(f).getAdapter().getItemViewType(i + 1));
        }
        // docType 0 one image, 1 several, 2 ad, 10 image news (type 4), 3 and 5 text only
        assertEquals("[0, 1, 2, 4, 3, 3, 0, 3, 0, 3]", types.toString());
        // The footer stays hidden on the first page while more pages remain.
        assertEquals(View.GONE, footer(f).getVisibility());

        // Pulling up loads the next page, adding 3 rows for 13 in all.
        pull(f, false);
        TestPortal.waitUntil(() -> rows(f) == 13);
        // That page is the last one, so the footer now reads 没有更多了.
        assertFooter(f, "没有更多了");
        // A further pull up on the last page starts no load; the refresh view stays in RESET.
        pull(f, false);
        assertEquals(PullToRefreshBase.State.RESET, refresh(f).getState());

        // Pulling down reloads from page 0, replacing the 13 rows with the first 10 and hiding the
        // footer again.
        pull(f, true);
        TestPortal.waitUntil(() -> rows(f) == 10);
        assertEquals(View.GONE, footer(f).getVisibility());
    }

    /** Job 5: a clickType 0 row and a banner page open the web article, a clickType 1 row the gallery. */
    @Test
    public void openItem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ItemFragment f = homePage(main, 0, 10);
        ListView list = list(f);
        // Position 1 is the first row after the banner header; its article opens in the web screen
        // with its URL in key_url.
        list.performItemClick(null, 1, 0);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(XZFragmentActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(XWLM + "yw/201606/t20160628_103.html", web.getStringExtra("key_url"));
        // Building the web activity from that intent checks that it hosts XZWebViewFragment in
        // id_content.
        FragmentActivity article = Robolectric.buildActivity(XZFragmentActivity.class, web).setup().get();
        assertTrue(article.getSupportFragmentManager().findFragmentById(R.id.id_content) instanceof XZWebViewFragment);

        // Position 4 is the fourth row, the image news row of view type 4, which opens the
        // gallery.
        list.performItemClick(null, 4, 3);
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageListActivity.class.getName(), gallery.getComponent().getClassName());
        // Setting up the gallery from the captured intent checks that it starts without failing.
        Robolectric.buildActivity(ImageListActivity.class, gallery).setup();

        ViewPager banner = (ViewPager) banner(f).getChildAt(0);
        // Banner pages exist as child views only after layout, so wait for one before clicking.
        TestPortal.waitUntil(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        // The first banner page opens a different article (_101) from the first row (_103).
        assertEquals(XWLM + "yw/201606/t20160628_101.html", shadowOf(main).getNextStartedActivity().getStringExtra("key_url"));
    }

    /** Offline first pages from the cache: a full page that is the last, a short page, an empty page. */
    @Test
    public void cachedPagesEndPagingOrShowEmpty() throws Exception {
        // The cached channel list names three channels, each with a first page stored under its
        // own URL before the activity starts.
        CacheUtil.restoreFirstPageData(XZConstant.URL_CHANNLE, "{\"datas\":[" + channel("full") + "," + channel("short")
                + "," + channel("empty") + "]}");
        // Ten rows with a page count of 1, so this full page is also the last.
        CacheUtil.restoreFirstPageData(XWLM + "full/index.json", page(10, 1));
        // Three rows against a page count of 5; the footer check below expects a short page to end
        // paging regardless of the count.
        CacheUtil.restoreFirstPageData(XWLM + "short/index.json", page(3, 5));
        CacheUtil.restoreFirstPageData(XWLM + "empty/index.json", page(0, 1));
        Context app = RuntimeEnvironment.getApplication();
        // Offline from here on, so every first page has to come from the cache.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertFooter(homePage(main, 0, 10), "没有更多了");
        assertFooter(homePage(main, 1, 3), "没有更多了");
        // The empty channel shows the empty layer, child 3, while the content layer, child 0,
        // stays GONE.
        ItemFragment empty = homePage(main, 2, 0);
        ViewGroup states = (ViewGroup) empty.getView();
        TestPortal.waitUntil(() -> states.getChildAt(3).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, states.getChildAt(0).getVisibility());
    }

    /** A failed later page shows the retry footer, pull down still works after a failed retry, and its tap loads that page; a failed first page shows retry. */
    @Test
    public void failedPagesOfferRetry() throws Exception {
        // The channel list itself has no index_1.json
        ItemFragment f = open(XWLM + "index.json");
        // The channel list parsed as a page gives two rows.
        TestPortal.waitUntil(() -> rows(f) == 2);
        // Pulling up asks for index_1.json beside it, which the portal lacks, so the later page
        // fails and the footer offers retry.
        pull(f, false);
        TestPortal.waitUntil(() -> footer(f).getVisibility() == View.VISIBLE);
        assertFooter(f, "加载失败 点击重试");
        // The footer's retry fails again; pulling down still reloads the first page
        footer(f).performClick();
        // Tapping the footer retries the same missing page; waiting for RESET makes sure that load
        // has ended before pulling down.
        TestPortal.waitUntil(() -> refresh(f).getState() == PullToRefreshBase.State.RESET);
        // Pulling down reloads page 0 and hides the footer, so a failed retry does not block
        // refresh.
        pull(f, true);
        TestPortal.waitUntil(() -> footer(f).getVisibility() == View.GONE);
        pull(f, false);
        TestPortal.waitUntil(() -> footer(f).getVisibility() == View.VISIBLE);
        // With the URL pointed at 要闻, the footer's retry loads index_1.json beside the new URL,
        // adding its 3 rows to the 2 shown for 5.
        f.setUrl(XWLM + "yw/index.json");
        footer(f).performClick();
        TestPortal.waitUntil(() -> rows(f) == 5);
        assertFooter(f, "没有更多了");

        // No such channel, so the first page fails and layer 2, retry, shows.
        ItemFragment none = open(XWLM + "none/index.json");
        ViewGroup states = (ViewGroup) none.getView();
        TestPortal.waitUntil(() -> states.getChildAt(2).getVisibility() == View.VISIBLE);
        // After pointing at 要闻, the retry button loads its first page of 10 rows and the content
        // layer shows again.
        none.setUrl(XWLM + "yw/index.json");
        states.getChildAt(2).findViewById(R.id.id_btn_retry).performClick();
        TestPortal.waitUntil(() -> rows(none) == 10 && states.getChildAt(0).getVisibility() == View.VISIBLE);
    }

    /** Later pages are name_N.json beside the first page's URL. */
    @Test
    public void pageUrls() {
        ItemFragment f = new ItemFragment();
        Bundle args = new Bundle();
        args.putString("key_url", XWLM + "yw/index.json");
        f.setArguments(args);
        // Page 0 is the URL as given.
        assertEquals(XWLM + "yw/index.json", f.getUrlByPageIndex(0));
        // Later pages drop the .json suffix and append _N.json; a URL without the suffix, as set
        // below, just gets _N.json added.
        assertEquals(XWLM + "yw/index_2.json", f.getUrlByPageIndex(2));
        f.setUrl("http://www.xizang.gov.cn/list");
        assertEquals("http://www.xizang.gov.cn/list_1.json", f.getUrlByPageIndex(1));
    }

    /**
     * The URL it builds is the key under which the matching first page is cached.
     */
    private static String channel(String name) {
        return "{\"title\":\"" + name + "\",\"url\":\"" + XWLM + name + "/index.json\"}";
    }

    private static String page(int rows, int pageCount) {
        // page_index is 0 because these are stored as first pages; every row is docType 3, a
        // text-only row.
        StringBuilder s = new StringBuilder("{\"page_info\":{\"page_count\":\"" + pageCount + "\",\"page_index\":\"0\"},\"datas\":[");
        for (int i = 0; i < rows; i++) {
            s.append(i > 0 ? "," : "").append("{\"title\":\"t").append(i).append("\",\"docType\":3}");
        }
        return s.append("]}").toString();
    }

    /** Selects the home pager's page and waits for its list to hold the rows. */
    private static ItemFragment homePage(MainActivity main, int page, int rows) throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // The pager lacks the requested page until the channel list has loaded.
        TestPortal.waitUntil(() -> pager.getAdapter().getCount() > page);
        pager.setCurrentItem(page);
        // One-element array so the lambda can hand the found fragment out.
        ItemFragment[] found = new ItemFragment[1];
        TestPortal.waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager().getFragments()) {
                // Several pages can be alive in the child manager; only one with the user-visible
                // hint counts, and the loop keeps the last such match.
                if (f != null && f.getUserVisibleHint() && f instanceof ItemFragment) {
                    found[0] = (ItemFragment) f;
                }
            }
            // The list must also be idle in RESET, so callers never race a load still running.
            return found[0] != null && rows(found[0]) == rows && refresh(found[0]).getState()
                    == PullToRefreshBase.State.RESET;
        });
        return found[0];
    }

    /** Hosts ItemFragment in XZFragmentActivity the way FragmentUtil starts it. */
    private static ItemFragment open(String url) {
        // The caller is not set up; it only needs to record the started intent.
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        FragmentUtil.startFragmentActivity(caller, url, ItemFragment.class, "t");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        FragmentActivity host = Robolectric.buildActivity(XZFragmentActivity.class, intent).setup().get();
        // The host puts the fragment in id_content.
        return (ItemFragment) host.getSupportFragmentManager().findFragmentById(R.id.id_content);
    }

    /** Drags the list down from its top or up from its bottom past the loading layout and lets go. */
    private static void pull(ItemFragment f, boolean down) throws Exception {
        ListView list = list(f);
        // Selecting the first or last row puts the list at the edge where the refresh view accepts
        // a drag in that direction.
        list.setSelection(down ? 0 : list.getCount() - 1);
        TestPortal.waitUntil(() -> true);
        View v = refresh(f);
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        // Ten moves of 40 pixels drag the pointer 400 pixels from the middle, downwards for a pull
        // down and upwards for a pull up; the up event lands at the same 400.
        float dy = down ? 1 : -1;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + dy * i * 40, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x, y + dy * 400, 0));
    }

    private static PullToRefreshListView refresh(ItemFragment f) {
        return (PullToRefreshListView) f.getView().findViewById(R.id.refreshView);
    }

    private static ListView list(ItemFragment f) {
        return refresh(f).getRefreshableView();
    }

    private static int rows(ItemFragment f) {
        // The list's adapter wraps the rows with header and footer views; the wrapped adapter
        // counts rows only.
        return ((HeaderViewListAdapter) list(f).getAdapter()).getWrappedAdapter().getCount();
    }

    private static ViewGroup banner(ItemFragment f) {
        // Position 0 is the banner header; its first child is the container whose child 0 is the
        // banner's ViewPager.
        return (ViewGroup) ((ViewGroup) list(f).getAdapter().getView(0, null, list(f))).getChildAt(0);
    }

    private static TextView footer(ItemFragment f) {
        ListAdapter a = list(f).getAdapter();
        // The last adapter position is the footer; its first child is the TextView holding the
        // status text.
        return (TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, list(f))).getChildAt(0);
    }

    private static void assertFooter(ItemFragment f, String text) {
        assertEquals(View.VISIBLE, footer(f).getVisibility());
        assertEquals(text, footer(f).getText().toString());
    }
}
