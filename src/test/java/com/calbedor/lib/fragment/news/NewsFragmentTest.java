/*
 * Drives NewsFragment and NewsTabFragment inside TRSFragmentActivity against the local portal
 * data, and checks their tabs, paging and load failure. open starts the portal and builds the host
 * activity from an intent that names the fragment class, the url and optional arguments. It then
 * finds the fragment by its url tag. assertSecondPage checks that the pager is on position 1 and
 * reads the text of that page's first child. Menus arrive asynchronously, so every read of the
 * tabs waits on the main looper first.
 */
package com.calbedor.lib.fragment.news;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.lib.R;
import com.calbedor.lib.activity.TRSFragmentActivity;
import com.calbedor.lib.config.TRSConfig;
import com.calbedor.lib.fragment.base.TabFragment;
import com.calbedor.lib.view.TRSIndicator;
import com.calbedor.xizang.gov.TestPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    /** Job 17: menus from the url give TRSIndicator tabs; a tab opens its page from type_fragment_map; a failed list says so. */
    @Test
    public void newsFragment() throws Exception {
        Fragment news = open(NewsFragment.class, TRSConfig.FIRST_MENU_URL, null);
        TRSIndicator tab = (TRSIndicator) news.getView().findViewById(R.id.tab);
        // The menu list loads asynchronously, so the indicator is read only once its two tab
        // children exist; reading it earlier would find no children.
        TestPortal.waitUntil(() -> tab.getChildCount() == 2);
        assertEquals("新闻", ((TextView) tab.getChildAt(0)).getText().toString());
        tab.getChildAt(1).performClick();
        assertSecondPage(news);

        // Replacing "index" with "none" gives a url expected to fail, so only the failure toast is
        // checked here.
        open(NewsFragment.class, TRSConfig.FIRST_MENU_URL.replace("index", "none"), null);
        TestPortal.waitUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 18: the same through TabFragment's TabLayout, opened on the caller's selected tab. */
    @Test
    public void newsTabFragment() throws Exception {
        Bundle args = new Bundle();
        // Asks the tab fragment to start on index 1, so assertSecondPage holds without any click.
        args.putInt(TabFragment.KEY_SELECTED_INDEX, 1);
        Fragment news = open(NewsTabFragment.class, TRSConfig.FIRST_MENU_URL, args);
        TabLayout tab = (TabLayout) news.getView().findViewById(R.id.tab);
        TestPortal.waitUntil(() -> tab.getTabCount() == 2);
        assertSecondPage(news);
        // Selecting tab 0 afterwards shows that TabLayout selection moves the ViewPager back.
        tab.getTabAt(0).select();
        assertEquals(0, ((ViewPager) news.getView().findViewById(R.id.viewpager)).getCurrentItem());
    }

    private static Fragment open(Class<?> cls, String url, Bundle args) throws Exception {
        TestPortal.start();
        Intent intent = new Intent().putExtra(TRSFragmentActivity.KEY_FRAGMENT_NAME, cls.getName()).putExtra(TRSFragmentActivity.KEY_URL, url)
                .putExtra(TRSFragmentActivity.KEY_DATA, args);
        // The fragment is looked up with the url as its tag, so the same url must go into the
        // intent's KEY_URL.
        return Robolectric.buildActivity(TRSFragmentActivity.class, intent).setup().get().getSupportFragmentManager().findFragmentByTag(url);
    }

    private static void assertSecondPage(Fragment news) {
        assertEquals(1, ((ViewPager) news.getView().findViewById(R.id.viewpager)).getCurrentItem());
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the page at position 1.
        Fragment page = news.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        // The page's first child shows a fixed label, a colon and the page's own url, which is the
        // menu url with "index" widened to "news/index".
        assertEquals("公告:" + TRSConfig.FIRST_MENU_URL.replace("index", "news/index"), ((TextView) ((ViewGroup) page.getView()).getChildAt(0)).getText().toString());
    }
}
