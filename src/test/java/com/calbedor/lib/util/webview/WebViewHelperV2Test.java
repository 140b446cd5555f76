/*
 * Drives the font size popup of WebViewHelperV2. A click on the control view opens a popup that
 * holds a seek bar. Releasing the bar snaps its value and reports it, updates the label view and
 * keeps the size, which setWebViewFontSize then applies to a WebView. A second activity checks
 * that its popup is built in that activity's own context.
 */
package com.calbedor.lib.util.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbedor.lib.R;
import com.calbedor.xizang.gov.TestPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewHelperV2Test {

    /** Job 22: the popup seek bar snaps to the nearest of three stops, shown, kept and applied to a WebView; another activity gets its own popup. */
    @Test
    public void fontSizePopup() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView control = new TextView(activity);
        TextView shown = new TextView(activity);
        activity.setContentView(control);
        WebViewHelperV2.setFontSizeControlViewAndShowView(control, shown, activity);
        int[] changed = {-1};
        // changed starts at -1, so the wait below tells a report of 200 apart from no report.
        WebViewHelperV2.setOnFontSizeChangeListenter(p -> changed[0] = p);
        control.performClick();
        SeekBar bar = (SeekBar) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sb_set_progress);
        // The bar is left at 160; the report checked below is 200, the stop it snaps to.
        bar.setProgress(160);
        // setProgress does not call onStopTrackingTouch, so the release is sent by hand through
        // the listener the shadow holds.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        TestPortal.waitUntil(() -> changed[0] == 200);
        assertEquals("大", shown.getText().toString());
        WebView web = new WebView(activity);
        // The snapped size is kept, so a new WebView gets LARGER without opening the popup.
        WebViewHelperV2.setWebViewFontSize(web);
        assertEquals(WebSettings.TextSize.LARGER, web.getSettings().getTextSize());

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        TextView nextControl = new TextView(next);
        next.setContentView(nextControl);
        WebViewHelperV2.setFontSizeControlViewAndShowView(nextControl, new TextView(next), next);
        nextControl.performClick();
        // The newest popup's content must belong to the second activity, not the first.
        assertSame(next, shadowOf(next.getApplication()).getLatestPopupWindow().getContentView().getContext());
    }
}
