/*
 * Starts MainActivity on the portal data and checks the app's setup, its layout, the background
 * update check and the top bar's actions. After the synchronous checks it waits until an update
 * dialog and the tabs have both appeared. It then opens the drawer, the search screen and a
 * fragment host. iconOf reads the resource id that a shown ImageView's drawable was created from,
 * so icons are compared by resource and not by pixels.
 */
package com.calbedor.xizang.gov.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.lib.retry.LoadingAndRetryManager;
import com.calbedor.lib.util.fragment.FragmentUtil;
import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.TestPortal;
import com.calbedor.xizang.gov.app.XZApp;
import com.calbedor.xizang.gov.fragment.HomeFragment;
import com.calbedor.xizang.gov.fragment.MenuFragment;
import com.calbedor.xizang.gov.fragment.XZWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Job 1: the app starts with its settings, top bar, drawer, home screen and a silent update check. */
    @Test
    public void startShowsTopBarDrawerHomeAndChecksUpdate() throws Exception {
        TestPortal.start();
        // Robolectric creates the manifest's application class, and the retry manager's layout ids
        // must point at this app's own layouts.
        assertTrue(RuntimeEnvironment.getApplication() instanceof XZApp);
        assertEquals(R.layout.base_retry, LoadingAndRetryManager.BASE_RETRY_LAYOUT_ID);
        assertEquals(R.layout.base_loading, LoadingAndRetryManager.BASE_LOADING_LAYOUT_ID);
        assertEquals(R.layout.base_empty, LoadingAndRetryManager.BASE_EMPTY_LAYOUT_ID);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.left_drawer) instanceof MenuFragment);
        ViewGroup topBar = activity.getTopBar();
        // Top bar children are positional: 0 is the drawer button, 1 is search, and 2 is a center
        // group holding the logo and the title.
        assertEquals(R.drawable.icon_title_left, iconOf(topBar.getChildAt(0)));
        assertEquals(R.drawable.icon_search, iconOf(topBar.getChildAt(1)));
        ViewGroup center = (ViewGroup) topBar.getChildAt(2);
        assertEquals(R.drawable.icon_top_log, iconOf(center.getChildAt(0)));
        assertEquals(View.VISIBLE, center.getChildAt(0).getVisibility());
        // The home screen shows the logo with an empty title.
        assertEquals("", ((TextView) center.getChildAt(1)).getText().toString());

        // The update dialog and the tab list both arrive asynchronously, so one wait covers the
        // two.
        TestPortal.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ((TabLayout) activity.findViewById(R.id.tab)).getTabCount() > 0);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(update).getMessage().toString().contains("修复已知问题"));
        // No toast shows beside the dialog, so the update check stays silent apart from that
        // dialog.
        assertNull(ShadowToast.getTextOfLatestToast());

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        topBar.getChildAt(0).performClick();
        // Robolectric draws no frames, so the drawer's slide is stepped here as a frame would.
        TestPortal.waitUntil(() -> {
            // computeScroll advances the drawer's ViewDragHelper by one step; without it the open
            // state would never be reached.
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.LEFT);
        });
        topBar.getChildAt(1).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // FragmentUtil must start XZFragmentActivity, this app's host, rather than the library's
        // TRSFragmentActivity.
        FragmentUtil.startFragmentActivity(activity, "http://www.xizang.gov.cn/a.html", XZWebViewFragment.class, "t");
        assertEquals(XZFragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static int iconOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }
}
