/*
 * With the device offline, this test starts the offline download from the drawer's first row. It
 * drives the started OfflineReaderServer until the service stops itself, while the service's
 * progress toast goes from 0% to 100%. It then opens a new MainActivity and waits for both home
 * tabs to fill from what was stored. waitForRows selects a pager page and polls until the visible
 * list fragment holds the expected count.
 */
package com.calbedor.xizang.gov.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.TestPortal;
import com.calbedor.xizang.gov.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineReaderServerTest {

    /** Job 14: 离线阅读 caches the channel list and each channel's first page; offline, home and lists open from it. */
    @Test
    public void offlineReadingFeedsHomeWithoutNetwork() throws Exception {
        TestPortal.start();
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the device offline before any MainActivity is built, so both
        // activities below start without a connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) ((ViewGroup) main.findViewById(R.id.left_drawer)).getChildAt(0);
        menu.performItemClick(null, 0, 0);

        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(OfflineReaderServer.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started service, so the test itself creates it and runs
        // startCommand on that same intent.
        OfflineReaderServer server = Robolectric.buildService(OfflineReaderServer.class, intent).create().startCommand(0, 1).get();
        Toast progress = ShadowToast.getLatestToast();
        // The toast's percentage is read from its view's content description.
        assertEquals("0%", progress.getView().getContentDescription());
        TestPortal.waitUntil(() -> shadowOf(server).isStoppedBySelf());
        assertEquals("100%", progress.getView().getContentDescription());
        assertTrue(shadowOf(progress).isCancelled());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab);
        TestPortal.waitUntil(() -> tabs.getTabCount() == 2);
        assertEquals("图片", tabs.getTabAt(1).getText().toString());
        waitForRows(home, 0, 10);
        waitForRows(home, 1, 4);
    }

    /** Shows the home pager's page and waits until its list holds the rows. */
    private static void waitForRows(MainActivity home, int page, int rows) throws Exception {
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(page);
        TestPortal.waitUntil(() -> {
            for (Fragment f : home.getSupportFragmentManager().findFragmentById(R.id.content)
                    .getChildFragmentManager().getFragments()) {
                // Only the visible child fragment whose view already exists is checked, and the
                // first such fragment decides. If there is none, the condition is false and
                // waiting goes on.
                if (f.getUserVisibleHint() && f.getView() != null) {
                    ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.refreshView)).getRefreshableView();
                    // The count sought is rows + 2, two entries beyond the data rows: 12 for page
                    // 0 and 6 for page 1.
                    return list.getAdapter().getCount() == rows + 2;
                }
            }
            return false;
        });
    }
}
