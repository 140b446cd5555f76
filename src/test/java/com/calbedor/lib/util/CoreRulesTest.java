/*
 * Checks three rules in isolation: JSON parsing into beans, the first-page cache, and how an HTTP
 * error reaches a string callback. The parsing and cache tests run without the portal. The error
 * test starts the portal and waits on the main looper for its callback.
 */
package com.calbedor.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbedor.lib.bean.news.TRSPageInfo;
import com.calbedor.lib.bean.news.TRSTopic;
import com.calbedor.lib.http.TRSHttpUtil;
import com.calbedor.lib.http.callback.TRSStringHttpCallback;
import com.calbedor.lib.http.request.TRSHttpRequest;
import com.calbedor.lib.util.file.CacheUtil;
import com.calbedor.xizang.gov.TestPortal;
import com.calbedor.xizang.gov.bean.XZFistLeve;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The parsing, cache and HTTP error rules the lists, tabs and offline reader rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void jsonArraysGiveListsObjectsBeansBrokenInputNothing() {
        // An array parses to a list, a nested image array becomes a bean list, and the numeric
        // clickType reads back as an int.
        List<TRSTopic> topics = new TRSTopic().from("[{\"title\":\"t\",\"clickType\":1,\"image\":[{\"pic_url\":\"u\"}]}]");
        assertEquals(1, topics.get(0).getClickType());
        assertEquals("u", topics.get(0).getImage().get(0).getPic_url());
        // A numeric page_count comes back as the string "2", and a non-numeric page_index is kept
        // as it is.
        TRSPageInfo info = new TRSPageInfo().from("{\"page_count\":2,\"page_index\":\"x\"}");
        assertEquals("2", info.getPage_count());
        assertEquals("x", info.getPage_index());
        // Empty or malformed JSON yields null rather than throwing.
        assertNull(new TRSPageInfo().from(""));
        assertNull(new TRSTopic().from("[{broken"));
        // Non-JSON input to getNextLevelList gives an empty list, not null.
        assertEquals(0, new XZFistLeve().getNextLevelList("<html>").size());
    }

    @Test
    public void cacheKeepsTheLatestFirstPage() {
        // A url with a query string serves as the cache key.
        String url = "http://www.xizang.gov.cn/a/b.json?x=1&y=2";
        // Nothing is cached for this url before the first store.
        assertNull(CacheUtil.getFirstPageData(url));
        CacheUtil.restoreFirstPageData(url, "old");
        // A second store replaces the first, including non-ASCII text.
        CacheUtil.restoreFirstPageData(url, "新");
        assertEquals("新", CacheUtil.getFirstPageData(url));
    }

    @Test
    public void missingPageGivesErrorWithMessage() throws Exception {
        TestPortal.start();
        final String[] error = new String[1];
        // Any response here, even an empty one, would set "answered" and fail the check below;
        // only onError passes.
        TRSHttpUtil.getInstance().loadString(new TRSHttpRequest.Builder().url("http://www.xizang.gov.cn/none.json").build(),
                new TRSStringHttpCallback() {
                    public void onError(String msg) { error[0] = msg; }

                    public void onResponse(String response) { error[0] = "answered"; }
                });
        TestPortal.waitUntil(() -> error[0] != null);
        // The message doubles as the assertion text, so a failure shows what came back; it must
        // mention the status 404.
        assertTrue(error[0], error[0].contains("404"));
    }
}
