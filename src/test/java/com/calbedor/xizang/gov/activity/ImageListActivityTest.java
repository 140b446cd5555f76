/*
 * Opens an image item through ClickHelper and exercises the gallery activity it starts. sampleItem
 * takes the item from the image list data. The started intent is then used to build
 * ImageListActivity, whose page counter, caption, bar toggling, share and back are checked in
 * turn. tap sends a down and an up at one point and then advances the looper past the tap
 * handling.
 */
package com.calbedor.xizang.gov.activity;

import static com.calbedor.xizang.gov.fragment.XZWebViewFragmentTest.assertShared;
import static com.calbedor.xizang.gov.fragment.XZWebViewFragmentTest.sampleItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.TestPortal;
import com.calbedor.xizang.gov.bean.TRSItem;
import com.calbedor.xizang.gov.util.ClickHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImageListActivityTest {

    /** Job 7: an image row opens the gallery; "n/N" and caption follow the page, a tap hides and shows the bars, share, back. */
    @Test
    public void galleryPagesTapsSharesAndGoesBack() throws Exception {
        TestPortal.start();
        // The counters below show that item 0 of this list carries three images.
        TRSItem item = sampleItem("tp/index.json", 0);
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        ClickHelper.onTRSItemClick(opener, item);
        // The intent ClickHelper started is reused, so the gallery gets the item just as the app
        // passes it.
        ImageListActivity gallery = Robolectric.buildActivity(ImageListActivity.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();
        TextView page = (TextView) gallery.findViewById(R.id.tv_page);
        TextView caption = (TextView) gallery.findViewById(R.id.tv_summary);
        assertEquals(item.getTitle(), ((TextView) gallery.findViewById(R.id.tv_title)).getText().toString());
        // Counter and caption are joined with a space so one check covers both: "1/3", a space,
        // then the first image's pic_title.
        assertEquals("1/3 " + item.getImage().get(0).getPic_title(), page.getText() + " " + caption.getText());
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        // Moving to index 2 updates both at once, to "3/3" and the third image's caption.
        pager.setCurrentItem(2);
        assertEquals("3/3 " + item.getImage().get(2).getPic_title(), page.getText() + " " + caption.getText());

        View top = gallery.findViewById(R.id.top_layout);
        View info = gallery.findViewById(R.id.info_layout);
        // Waits for the first photo's image, so the tap lands on a view that has loaded.
        TestPortal.waitUntil(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        tap(pager.getChildAt(0));
        // One tap slides the top bar up (negative translation) and the info bar down (positive).
        assertTrue(top.getTranslationY() < 0 && info.getTranslationY() > 0);
        tap(pager.getChildAt(0));
        // A second tap brings the bars back; their offsets then add up to zero.
        assertEquals(0f, top.getTranslationY() + info.getTranslationY(), 0f);

        gallery.findViewById(R.id.iv_share).performClick();
        // The share text uses the first image's caption although the pager is on index 2, then a
        // newline and the item url.
        assertShared(shadowOf(gallery).getNextStartedActivity(), item.getTitle(),
                item.getImage().get(0).getPic_title() + "\n" + item.getUrl());
        gallery.findViewById(R.id.iv_back).performClick();
        assertTrue(gallery.isFinishing());
    }

    private static void tap(View photo) {
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // Advances the main looper 600 ms so that delayed tap handling and the bar movement run
        // before the caller checks translations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
