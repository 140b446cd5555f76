/*
 * Checks the path from the home top bar into SearchActivity and how SearchResultFragment builds
 * its page URLs. The first test types keywords into the screen and taps the search button,
 * counting rows through the wrapped adapter; the second calls search directly and reads the URL
 * for each page.
 */
package com.calbedor.xizang.gov.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.TestPortal;
import com.calbedor.xizang.gov.activity.MainActivity;
import com.calbedor.xizang.gov.activity.SearchActivity;
import com.calbedor.xizang.gov.constant.XZConstant;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentTest {

    /** Job 8: the top bar's search icon opens search; 拉萨 lists 3 results, a result opens, an empty keyword clears. */
    @Test
    public void searchListsOpensAndClears() throws Exception {
        TestPortal.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The top bar's right button starts SearchActivity; the captured intent is replayed to
        // build it.
        main.getTopBar().getRightButton().performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.refreshView)).getRefreshableView();

        // The keyword is padded with spaces on both sides; three results are still expected.
        search(search, " 拉萨 ");
        TestPortal.waitUntil(() -> results(list) == 3);
        // Position 1 is the first result, past the list header at 0.
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals("http://www.xizang.gov.cn/xzzzqrmzfmobile/xwlm/yw/201606/t20160628_103.html", open.getStringExtra("key_url"));

        // An empty keyword empties the list at once, with no wait before the check.
        search(search, "");
        assertEquals(0, results(list));
    }

    /** Job 8: page N asks URL_SEARCH + the encoded keyword + &page_index=N; an empty keyword asks nothing. */
    @Test
    public void searchUrlsByPage() throws Exception {
        TestPortal.start();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchResultFragment result = (SearchResultFragment) search.getSupportFragmentManager().findFragmentById(R.id.id_content);
        result.search("拉萨 & 林芝");
        // Spaces become '+' and '&' becomes %26, so the keyword cannot break the query string.
        String encoded = "%E6%8B%89%E8%90%A8+%26+%E6%9E%97%E8%8A%9D";
        assertEquals(XZConstant.URL_SEARCH + encoded, result.getUrlByPageIndex(0));
        // Page 0 carries no page_index parameter; later pages append &page_index=N.
        assertEquals(XZConstant.URL_SEARCH + encoded + "&page_index=2", result.getUrlByPageIndex(2));
        result.search("");
        assertEquals("", result.getUrlByPageIndex(0));
    }

    private static void search(SearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.et_keyword)).setText(keyword);
        search.findViewById(R.id.tv_search).performClick();
    }

    private static int results(ListView list) {
        // Counting the wrapped adapter leaves out header and footer views.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
