package com.calbedor.lib.fragment.base;

import static org.junit.Assert.assertEquals;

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

    private static final String URL = TRSConfig.FIRST_MENU_URL.replace("index", "news/index");

    public static class News extends ListFragment<TRSNews> {
        protected String getUrlByPageIndex(int i) { return URL.replace(".json", i == 0 ? ".json" : "_" + i + ".json"); }

        protected BaseAdapter creatAdapter(List<TRSNews> data) { return new TRSNewsListAdapter(getActivity(), data); }
    }

    public static class NewsV2 extends ListFragmentV2<TRSNews> {
        protected String getUrlByPageIndex(int i) { return URL.replace(".json", i == 0 ? ".json" : "_" + i + ".json"); }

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

    private static ListView open(Class<?> cls) throws Exception {
        TestPortal.start();
        Intent intent = new Intent().putExtra(TRSFragmentActivity.KEY_FRAGMENT_NAME, cls.getName()).putExtra(TRSFragmentActivity.KEY_URL, URL);
        return ((PullToRefreshListView) Robolectric.buildActivity(TRSFragmentActivity.class, intent).setup().get().findViewById(R.id.refreshView)).getRefreshableView();
    }

    private static ListView pages(Class<?> cls, int headers) throws Exception {
        ListView list = open(cls);
        PullToRefreshListView refresh = (PullToRefreshListView) list.getParent();
        TestPortal.waitUntil(() -> list.getCount() == headers + 10 && refresh.getState() == State.RESET);
        assertEquals("雪域高原迎来旅游旺季", text(list, headers));
        list.setSelection(headers + 9);
        TestPortal.waitUntil(() -> list.getLastVisiblePosition() == headers + 9);
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 380}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        TestPortal.waitUntil(() -> list.getCount() == headers + 13);
        assertEquals("图书馆新馆开放", text(list, headers + 11));
        assertEquals("没有更多了", text(list, headers + 12));
        return list;
    }

    private static String text(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) (row instanceof TextView ? row : row.findViewById(R.id.txt_news_title))).getText().toString();
    }

    private static int banner(ListView list) {
        View header = list.getAdapter().getView(0, null, list);
        View banner = header instanceof ConvenientBanner ? header : ((ViewGroup) header).getChildAt(0);
        return banner instanceof ConvenientBanner ? banner.getVisibility() : -1;
    }
}
