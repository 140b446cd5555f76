/*
 * Checks the article screen, XZWebViewFragment hosted in XZFragmentActivity: the loaded URL, the
 * remembered font size, sharing, back through the page history, the close button, bars that slide
 * with scrolling, and 关于我们 without a bottom bar. Articles open the same way a list row opens them,
 * through ClickHelper.onTRSItemClick on an item read from the portal's stub JSON files, and page
 * looks views up inside the hosted fragment. sampleItem and assertShared are public so other tests
 * can reuse them.
 */
package com.calbedor.xizang.gov.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;

import com.calbedor.lib.util.json.GsonUtil;
import com.calbedor.lib.util.json.JsonAnalyseUtils;
import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.TestPortal;
import com.calbedor.xizang.gov.activity.MainActivity;
import com.calbedor.xizang.gov.activity.XZFragmentActivity;
import com.calbedor.xizang.gov.bean.TRSItem;
import com.calbedor.xizang.gov.constant.XZConstant;
import com.calbedor.xizang.gov.util.ClickHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XZWebViewFragmentTest {

    /** Job 6: a row opens the article; font size (remembered), share, back walks the history, close past depth 1. */
    @Test
    public void articleSetsFontSharesWalksBackAndCloses() throws Exception {
        // The first item of the stub 要闻 page.
        TRSItem item = sampleItem("yw/index.json", 0);
        Activity article = openArticle(item);
        WebView web = (WebView) page(article, R.id.web);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(item.getUrl(), shadow.getLastLoadedUrl());
        // The top bar starts GONE for an article.
        assertEquals(View.GONE, article.findViewById(R.id.rl_top).getVisibility());

        page(article, R.id.rl_font_size).performClick();
        // Idle so the font popup exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View selector = shadowOf(article.getApplication()).getLatestPopupWindow().getContentView();
        // A touch one pixel inside the right edge of the selector picks the largest text size.
        selector.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, selector.getWidth() - 1, 5, 0));
        assertEquals(WebSettings.TextSize.LARGEST, web.getSettings().getTextSize());
        // A second article screen starts with the chosen size, so the choice is stored rather than
        // kept in the first screen.
        WebView again = (WebView) page(openArticle(item), R.id.web);
        assertEquals(WebSettings.TextSize.LARGEST, again.getSettings().getTextSize());

        page(article, R.id.rl_share).performClick();
        // The subject is the title; the text is the title and the URL on two lines.
        assertShared(shadowOf(article).getNextStartedActivity(), item.getTitle(), item.getTitle() + "\n" + item.getUrl());

        View close = page(article, R.id.tv_close);
        // Each URL is pushed to history and reported finished; close shows only at the third page,
        // once the current index is past 1.
        for (String url : new String[]{item.getUrl(), "http://www.xizang.gov.cn/a.html", "http://www.xizang.gov.cn/b.html"}) {
            shadow.pushEntryToHistory(url);
            shadow.getWebViewClient().onPageFinished(web, url);
            assertEquals(url.endsWith("b.html") ? View.VISIBLE : View.GONE, close.getVisibility());
        }
        // The back key goes one page back to index 1, and close hides again.
        article.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, close.getVisibility());
        // The back icon steps back to index 0 without finishing the activity.
        page(article, R.id.iv_back).performClick();
        assertEquals(0, web.copyBackForwardList().getCurrentIndex());
        assertFalse(article.isFinishing());
        // At index 0 there is no history left, so the back icon finishes the activity.
        page(article, R.id.iv_back).performClick();
        assertTrue(article.isFinishing());
    }

    /** Job 6: the bars hide on a scroll down of more than 20 and come back on a scroll up of more than 20. */
    @Test
    public void barsFollowScrollsPastTwenty() throws Exception {
        Activity article = openArticle(sampleItem("yw/index.json", 0));
        ViewGroup scroll = (ViewGroup) page(article, R.id.srcollvew);
        // A tall child gives the scroll view room to scroll in both directions.
        scroll.getChildAt(0).setMinimumHeight(5000);
        shadowOf(Looper.getMainLooper()).idle();
        View top = page(article, R.id.rl_top);
        View bottom = page(article, R.id.rl_bottom);
        // A step of exactly 20 leaves the bars as they are and 21 crosses the threshold; the state
        // carries over, so -20 after hiding keeps them hidden.
        int[] steps = {20, 21, -20, -21};
        boolean[] hidden = {false, true, true, false};
        for (int i = 0; i < steps.length; i++) {
            scroll.scrollBy(0, steps[i]);
            // 400 ms lets the bar animation finish before the translation is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            // Hidden means the top bar moved up (negative) and the bottom bar moved down
            // (positive).
            assertEquals("step " + i, hidden[i], top.getTranslationY() < 0 && bottom.getTranslationY() > 0);
        }
    }

    /** Job 12: the drawer's 关于我们 opens URL_ABOUT in the web screen without its bottom bar. */
    @Test
    public void aboutUsFromDrawerHasNoBottomBar() throws Exception {
        TestPortal.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) ((ViewGroup) main.findViewById(R.id.left_drawer)).getChildAt(0);
        // Position 2 is taken as 关于我们 here, whereas pick in MenuFragmentTest looks entries up by
        // title.
        menu.performItemClick(null, 2, 2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(XZFragmentActivity.class, intent).setup().get();
        assertEquals(XZConstant.URL_ABOUT, shadowOf((WebView) about.findViewById(R.id.web)).getLastLoadedUrl());
        assertEquals(View.GONE, about.findViewById(R.id.rl_bottom).getVisibility());
    }

    private static View page(Activity article, int id) {
        return article.findViewById(R.id.id_content).findViewById(id);
    }

    public static TRSItem sampleItem(String page, int index) throws Exception {
        // Read relative to the working directory, where the portal's stub files live.
        String json = new String(Files.readAllBytes(Paths.get("stubs/portal/data/xzzzqrmzfmobile/xwlm/" + page)), "UTF-8");
        // JsonAnalyseUtils takes out the item list and GsonUtil maps it to TRSItems; index counts
        // from 0.
        List<TRSItem> items = GsonUtil.jsonToBeanList(JsonAnalyseUtils.getListDatas(json), TRSItem.class);
        return items.get(index);
    }

    private static Activity openArticle(TRSItem item) {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        ClickHelper.onTRSItemClick(opener, item);
        Intent intent = shadowOf(opener).getNextStartedActivity();
        return Robolectric.buildActivity(XZFragmentActivity.class, intent).setup().get();
    }

    public static void assertShared(Intent chooser, String subject, String text) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
