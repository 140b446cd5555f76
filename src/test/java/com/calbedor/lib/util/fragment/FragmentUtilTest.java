/*
 * Checks that FragmentUtil.startFragmentActivity starts TRSFragmentActivity and that the host
 * shows the named fragment. start registers the host class and calls startFragmentActivity from a
 * blank activity. It then builds whatever intent that call started, or returns null when nothing
 * was started. shown follows the first child at each level from the content container down to a
 * leaf, and returns that leaf's text only if it is visible.
 */
package com.calbedor.lib.util.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.lib.R;
import com.calbedor.lib.activity.TRSFragmentActivity;
import com.calbedor.lib.fragment.MenuFragment;
import com.calbedor.lib.fragment.base.SimpleTitleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentUtilTest {

    /** Job 16: the host shows the fragment by class, with title and back; no url, no start. */
    @Test
    public void hostsFragmentWithTitleAndBack() {
        // An empty url starts nothing, so start returns null.
        assertNull(start("", SimpleTitleFragment.class, "标题"));
        Activity host = start("http://a/b.html", SimpleTitleFragment.class, "标题");
        // SimpleTitleFragment shows the title and the url joined by a colon.
        assertEquals("标题:http://a/b.html", shown(host));
        assertEquals("标题", ((TextView) host.findViewById(R.id.tv_title)).getText().toString());
        host.findViewById(R.id.iv_back).performClick();
        // The back arrow finishes the host.
        assertTrue(host.isFinishing());
    }

    /** Job 19: MenuFragment and SimpleTitleFragment without a title show their views. */
    @Test
    public void fragmentsShowTheirViews() {
        assertEquals("菜单", shown(start("u", MenuFragment.class, null)));
        // Without a title, the fragment's text falls back to DEFAULT_TITLE.
        assertEquals(SimpleTitleFragment.DEFAULT_TITLE, shown(start("u", SimpleTitleFragment.class, null)));
    }

    private static Activity start(String url, Class<?> fragment, String title) {
        // The host class is set first, so the intent started below names TRSFragmentActivity.
        FragmentUtil.setActivityClazz(TRSFragmentActivity.class);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentUtil.startFragmentActivity(caller, url, fragment, title);
        // Robolectric records started activities instead of launching them; the recorded intent is
        // built into a real host below.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(TRSFragmentActivity.class, intent).setup().get();
    }

    private static String shown(Activity host) {
        View view = host.findViewById(R.id.id_content);
        // Only child 0 is followed at each level, so only the first leaf under the container is
        // checked.
        while (view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        // A hidden leaf yields null, which fails the equality checks.
        return view.isShown() ? ((TextView) view).getText().toString() : null;
    }
}
