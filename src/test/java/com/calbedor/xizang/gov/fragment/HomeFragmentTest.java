/*
 * Drives MainActivity's home screen under Robolectric against the local test portal, checking the
 * channel tabs, the channel manager popup and offline loading. Each test builds a fresh activity
 * through start, which blocks until the tab bar holds the expected count. The tests then read
 * state back through small finders: titles joins the tab texts, shownPage returns the child page
 * with the user-visible hint, openManager clicks the subscribe icon and takes the latest popup,
 * and rowOf finds a channel row by its title. Subscription choices outlive one activity, so a
 * later start can check that they persist.
 */
package com.calbedor.xizang.gov.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.lib.base.TRSUrlFragment;
import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.TestPortal;
import com.calbedor.xizang.gov.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Started before each test so every activity built later can fetch the channel list and
        // the channel pages from it.
        TestPortal.start();
    }

    /** Job 2: one tab and one channel page per channel of the channel list. */
    @Test
    public void showsOneTabAndPagePerChannel() throws Exception {
        // start returns only once both tabs exist, so the title check below never sees a
        // half-built tab bar.
        MainActivity activity = start(2);
        assertEquals("要闻,图片", titles(activity));
        assertEquals("要闻", shownPage(activity).getTitle());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab);
        // Selecting a tab moves the pager without blocking, so the test waits for the shown page
        // to change rather than asserting at once.
        tabs.getTabAt(1).select();
        TestPortal.waitUntil(() -> "图片".equals(shownPage(activity).getTitle()));
        // The second page is bound to the picture channel's own index URL, not to the first
        // channel's.
        assertTrue(shownPage(activity).getUrl().endsWith("/xwlm/tp/index.json"));
    }

    /** Job 3: unticking a channel drops its tab at once and after a restart; the switch comes back. */
    @Test
    public void subscriptionHidesChannelAndPersists() throws Exception {
        MainActivity activity = start(2);
        PopupWindow manager = openManager(activity);
        // While the manager popup is open the subscribe icon is hidden; it must be visible again
        // after dismiss, as checked below.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_subscibe).getVisibility());
        // Child 1 of the row is the kept box, so this click unticks 要闻.
        rowOf(manager, "要闻").getChildAt(1).performClick();
        manager.dismiss();
        // The wait covers both the tab bar rebuilding with one tab and the pager landing on the
        // remaining page.
        TestPortal.waitUntil(() -> "图片".equals(titles(activity)) && "图片".equals(shownPage(activity).getTitle()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_subscibe).getVisibility());
        // A new activity built from scratch still shows one tab, so the unticked channel stays
        // dropped across a restart.
        assertEquals("图片", titles(start(1)));
    }

    /** Tapping a channel in the manager goes to its tab, also after ticking it back in (reload first). */
    @Test
    public void managerJumpsToChannel() throws Exception {
        MainActivity activity = start(2);
        PopupWindow manager = openManager(activity);
        // Child 0 is the title; tapping it closes the popup and moves the pager to that channel's
        // position, 1 here.
        rowOf(manager, "图片").getChildAt(0).performClick();
        assertFalse(manager.isShowing());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());

        // Back to page 0 so the later jump to position 1 is a real move and not a leftover
        // position.
        pager.setCurrentItem(0);
        manager = openManager(activity);
        rowOf(manager, "图片").getChildAt(1).performClick();
        manager.dismiss();
        // Unticking 图片 and dismissing leaves 要闻 as the only tab.
        TestPortal.waitUntil(() -> "要闻".equals(titles(activity)));
        manager = openManager(activity);
        // Ticks 图片 back in; its tab does not exist yet.
        rowOf(manager, "图片").getChildAt(1).performClick();
        rowOf(manager, "图片").getChildAt(0).performClick();
        // The jump asked for before the reload must still land once the tab returns, so the wait
        // needs both the two titles and position 1.
        TestPortal.waitUntil(() -> "要闻,图片".equals(titles(activity)) && pager.getCurrentItem() == 1);
    }

    /** Offline: the first load falls back to the cached list, else to retry whose button reloads; later loads retry. */
    @Test
    public void offlineUsesCacheOnFirstLoadElseRetry() throws Exception {
        // The shadow ConnectivityManager lets the test report no active network; the real network
        // info is kept so it can be restored before the retry.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline with no cached channel list yet, the first load fails: no tabs, a toast, and the
        // fragment's retry layer shows.
        MainActivity activity = start(0);
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
        View retry = homeRetry(activity);
        assertTrue(retry.isShown());

        // With the network restored, clicking retry reloads the channel list.
        shadowOf(cm).setActiveNetworkInfo(online);
        retry.performClick();
        TestPortal.waitUntil(() -> "要闻,图片".equals(titles(activity)));
        // The retry layer hides once both tabs are in.
        assertFalse(retry.isShown());

        // Offline again after one good load, so a cached channel list now exists.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The new activity builds its two tabs from the cache, with no retry shown.
        MainActivity cached = start(2);
        assertEquals("要闻,图片", titles(cached));
        assertFalse(homeRetry(cached).isShown());
        PopupWindow manager = openManager(cached);
        // Unticking a channel starts a reload that is not the first load.
        rowOf(manager, "图片").getChildAt(1).performClick();
        manager.dismiss();
        // That reload does not fall back to the cache, so offline it ends on the retry layer.
        assertTrue(homeRetry(cached).isShown());
    }

    private static MainActivity start(int tabs) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Callers can assert on tab titles as soon as this returns.
        TestPortal.waitUntil(() -> ((TabLayout) activity.findViewById(R.id.tab)).getTabCount() == tabs);
        return activity;
    }

    private static HomeFragment home(MainActivity activity) {
        // The cast fails if another screen, such as settings, holds R.id.content.
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The channel page the pager shows: the one it marked visible to the user. */
    private static TRSUrlFragment shownPage(MainActivity activity) {
        for (Fragment page : home(activity).getChildFragmentManager().getFragments()) {
            // Child fragments that are not ItemFragment are skipped; the first one with the hint
            // set is returned.
            if (page instanceof ItemFragment && page.getUserVisibleHint()) {
                return (TRSUrlFragment) page;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String titles(MainActivity activity) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Titles are joined with commas and no spaces, e.g. "要闻,图片" for two tabs and an empty
            // string for none.
            out.append(i > 0 ? "," : "").append(tabs.getTabAt(i).getText());
        }
        return out.toString();
    }

    /** HomeFragment's own retry view: its view is wrapped with the content first, then loading, retry, empty. */
    private static View homeRetry(MainActivity activity) {
        // Index 2 picks the retry layer from that order; its id_btn_retry is the button the
        // offline test clicks.
        return ((ViewGroup) home(activity).getView()).getChildAt(2).findViewById(R.id.id_btn_retry);
    }

    private static PopupWindow openManager(MainActivity activity) {
        activity.findViewById(R.id.iv_subscibe).performClick();
        // The popup is not in the activity's view tree, so it is found as the application shadow's
        // latest popup window; the assertion fails fast if the click opened nothing.
        PopupWindow manager = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(manager.isShowing());
        return manager;
    }

    /** The manager row of a channel: its title, then its kept box. */
    private static ViewGroup rowOf(PopupWindow manager, String title) {
        // The first child of the popup's content view holds the rows; each row is a ViewGroup.
        ViewGroup rows = (ViewGroup) ((ViewGroup) manager.getContentView()).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            if (title.equals(((TextView) row.getChildAt(0)).getText().toString())) {
                return row;
            }
        }
        // A missing channel fails the test with its title.
        throw new AssertionError("no row " + title);
    }
}
