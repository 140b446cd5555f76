/*
 * Checks each entry of MainActivity's drawer menu by opening the drawer and tapping the entry
 * found by its title: 离线阅读 starts a service, 关于我们 and 推荐给朋友 start activities, and 设置 swaps the
 * content fragment. start and pick are public so SettingFragmentTest reuses them to reach the
 * settings screen.
 */
package com.calbedor.xizang.gov.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.TestPortal;
import com.calbedor.xizang.gov.activity.MainActivity;
import com.calbedor.xizang.gov.activity.XZFragmentActivity;
import com.calbedor.xizang.gov.constant.XZConstant;
import com.calbedor.xizang.gov.server.OfflineReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

    /** Job 9: each item does its action; 设置 picked twice is not stacked, one back returns home. */
    @Test
    public void menuItemsDoTheirActions() throws Exception {
        MainActivity main = start();
        pick(main, "离线阅读");
        // Offline reading starts OfflineReaderServer as a service, not as an activity.
        assertEquals(OfflineReaderServer.class.getName(),
                shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
        pick(main, "关于我们");
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(XZFragmentActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(XZConstant.URL_ABOUT, about.getStringExtra("key_url"));
        pick(main, "推荐给朋友");
        // The recommend entry starts a chooser; the share text sits in the intent it wraps.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("下载APP"));
        pick(main, "设置");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SettingFragment);
        // Picking 设置 again must not stack a second settings entry, so a single back press lands on
        // HomeFragment.
        pick(main, "设置");
        main.onBackPressed();
        TestPortal.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
    }

    public static MainActivity start() throws Exception {
        TestPortal.start();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the drawer as a swipe would and taps the item. */
    public static void pick(MainActivity main, String title) throws Exception {
        ((DrawerLayout) main.findViewById(R.id.drawer)).openDrawer(Gravity.LEFT, false);
        // The menu list is the first child of left_drawer.
        ListView menu = (ListView) ((ViewGroup) main.findViewById(R.id.left_drawer)).getChildAt(0);
        // The position is looked up by title in the ArrayAdapter, so the menu's order does not
        // matter to callers.
        int i = ((ArrayAdapter) menu.getAdapter()).getPosition(title);
        menu.performItemClick(null, i, i);
        // Idling the main looper runs work posted by the click before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
