/*
 * Tests the version check at start and from settings. A newer version shows its changelog in a
 * dialog: the positive button opens the download URL, and the negative button keeps that version
 * from showing at the next start. With no newer version, only a check asked for from settings
 * answers, and only with a toast. MenuFragmentTest.start supplies each MainActivity and pick opens
 * a menu entry by its label. waitForDialog and settle both wait through TestPortal.waitUntil.
 */
package com.calbedor.xizang.gov.util;

import static com.calbedor.xizang.gov.fragment.MenuFragmentTest.pick;
import static com.calbedor.xizang.gov.fragment.MenuFragmentTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.TestPortal;
import com.calbedor.xizang.gov.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {

    /** Job 11: at start a newer version shows its changelog; 下载 opens install_url. */
    @Test
    public void newerVersionOffersDownload() throws Exception {
        MainActivity main = start();
        AlertDialog dialog = waitForDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("修复已知问题"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted, so the view intent has been started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.portal.example/mobile/app.apk", view.getDataString());
    }

    /** 忽略此版本 is kept at the next start; settings says 有更新 and asking shows it on that screen. */
    @Test
    public void ignoredVersionShownOnlyWhenAsked() throws Exception {
        start();
        AlertDialog first = waitForDialog();
        // The negative button ignores this version, so the second start shows no new dialog and
        // first stays the latest one.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainActivity main = start();
        settle();
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
        pick(main, "设置");
        assertEquals("有更新", ((TextView) main.findViewById(R.id.tv_update_info)).getText().toString());
        main.findViewById(R.id.checkupdate_layout).performClick();
        TestPortal.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        // The check from settings must build its dialog on main itself; the dialog's context wraps
        // main as its base context.
        assertSame(main, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
    }

    /** No newer version: silent at start; asked from settings, only a 当前已是最新版本 toast. */
    @Test
    public void noUpdateToastOnlyWhenAsked() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With the installed versionCode raised to 2, the portal's version no longer counts as
        // newer, so the start shows nothing.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        MainActivity main = start();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        pick(main, "设置");
        main.findViewById(R.id.checkupdate_layout).performClick();
        TestPortal.waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static AlertDialog waitForDialog() throws Exception {
        TestPortal.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Time for a request that shows nothing. */
    private static void settle() throws Exception {
        // The one-element array lets the lambda count its calls. The condition turns true on the
        // 51st call, so settle spans that many waitUntil checks.
        int[] steps = {0};
        TestPortal.waitUntil(() -> ++steps[0] > 50);
    }
}
