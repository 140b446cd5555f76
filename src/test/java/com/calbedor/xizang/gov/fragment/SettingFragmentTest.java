/*
 * Checks the settings screen reached through the drawer with MenuFragmentTest's start and pick:
 * its title, the cache size text, a font size choice that survives leaving and reopening, and
 * cache clearing behind a confirm dialog.
 */
package com.calbedor.xizang.gov.fragment;

import static com.calbedor.xizang.gov.fragment.MenuFragmentTest.pick;
import static com.calbedor.xizang.gov.fragment.MenuFragmentTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.TestPortal;
import com.calbedor.xizang.gov.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /** Job 10: title 设置, the cache size, a font size chosen and kept; the back icon returns home. */
    @Test
    public void settingsShowTitleCacheSizeAndFontSize() throws Exception {
        MainActivity main = start();
        pick(main, "设置");
        ViewGroup topBar = main.findViewById(R.id.topbar);
        // The title text is child 1 of the top bar's third child.
        assertEquals("设置", text(((ViewGroup) topBar.getChildAt(2)).getChildAt(1)));
        // The size is filled in later, so the test waits until it reads as digits followed by MB.
        TestPortal.waitUntil(() -> text(main.findViewById(R.id.tv_file_size)).matches("[0-9.]+MB"));
        main.findViewById(R.id.fontsize_layout).performClick();
        View scale = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        // A touch at x 0, the far left of the scale, picks the smallest size, 极小.
        scale.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("极小", text(main.findViewById(R.id.tv_font_size)));
        // The top bar's first child is the back icon.
        topBar.getChildAt(0).performClick();
        TestPortal.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
        pick(main, "设置");
        assertEquals("极小", text(main.findViewById(R.id.tv_font_size)));
    }

    /** The size counts the files; they go only on confirm, then 0.00MB shows and a new visit reads 0.0MB. */
    @Test
    public void cacheClearedAfterConfirm() throws Exception {
        MainActivity main = start();
        File file = new File(main.getCacheDir(), "test.bin");
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // 2 << 20 is 2,097,152 bytes, 2 MB, so the shown size must be at least 2.
            out.setLength(2 << 20);
        }
        pick(main, "设置");
        TextView size = main.findViewById(R.id.tv_file_size);
        TestPortal.waitUntil(() -> text(size).endsWith("MB"));
        assertTrue(Float.parseFloat(text(size).replace("MB", "")) >= 2);
        main.findViewById(R.id.delete_cache_layout).performClick();
        // The click only opens the confirm dialog; nothing is deleted yet.
        assertTrue(file.exists());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestPortal.waitUntil(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
        // Right after clearing the size shows two decimals, while a fresh visit formats it as
        // 0.0MB.
        assertEquals("0.00MB", text(size));
        assertFalse(file.exists());
        main.onBackPressed();
        pick(main, "设置");
        TestPortal.waitUntil(() -> text(main.findViewById(R.id.tv_file_size)).equals("0.0MB"));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
