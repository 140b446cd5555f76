/*
 * Checks that two share paths start the expected share activity. The first is the drawer's fourth
 * row, which recommends the app. The second is the share icon of the first image-news row (doc
 * type 10) in the home list, tried with and without that item's images.
 */
package com.calbedor.xizang.gov.util;

import static com.calbedor.xizang.gov.fragment.XZWebViewFragmentTest.assertShared;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.TestPortal;
import com.calbedor.xizang.gov.activity.MainActivity;
import com.calbedor.xizang.gov.bean.TRSItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /** Job 13: the drawer's 推荐给朋友 and an image-news row's share icon start the share chooser. */
    @Test
    public void recommendAppAndShareImageNewsRow() throws Exception {
        TestPortal.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) ((ViewGroup) main.findViewById(R.id.left_drawer)).getChildAt(0)).performItemClick(null, 3, 3);
        assertShared(shadowOf(main).getNextStartedActivity(), "西藏自治区APP",
                "下载APP，走进西藏\nhttp://www.portal.example/mobile/index.html");

        ListView list = ((PullToRefreshListView) main.findViewById(R.id.viewpager).findViewById(R.id.refreshView)).getRefreshableView();
        // More than two adapter entries is taken to mean that data rows have loaded.
        TestPortal.waitUntil(() -> list.getAdapter().getCount() > 2);
        int row = 1;
        // Scans from position 1 for the first item of doc type 10; the loop relies on one being
        // among the loaded rows.
        while (((TRSItem) list.getAdapter().getItem(row)).getDocType() != 10) {
            row++;
        }
        TRSItem item = (TRSItem) list.getAdapter().getItem(row);
        list.getAdapter().getView(row, null, list).findViewById(R.id.share).performClick();
        assertShared(shadowOf(main).getNextStartedActivity(), item.getTitle(),
                item.getImage().get(0).getPic_title() + "\n" + item.getUrl());
        // With the images cleared, the shared text falls back to the url alone. getView is called
        // again so a fresh row binds the changed item.
        item.setImage(null);
        list.getAdapter().getView(row, null, list).findViewById(R.id.share).performClick();
        assertShared(shadowOf(main).getNextStartedActivity(), item.getTitle(), item.getUrl());
    }
}
