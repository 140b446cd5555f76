package com.calbedor.lib.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.calbedor.lib.config.TRSConfig;
import com.calbedor.lib.http.callback.TRSFileDownloadHttpCallback;
import com.calbedor.lib.http.callback.TRSFileUploadHttpCallback;
import com.calbedor.lib.http.callback.TRSStringHttpCallback;
import com.calbedor.lib.http.request.TRSHttpRequest;
import com.calbedor.xizang.gov.TestPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TRSHttpUtilTest {

    private final String[] got = new String[1];
    private final long[] progress = new long[3];

    /** Job 15: loadString from raw:// (http: other tests); uploadFile and downloadFile with progress. */
    @Test
    public void loadUploadDownload() throws Exception {
        TestPortal.start();
        TRSHttpUtil.getInstance().loadString(request(TRSConfig.FRAGMENT_MAP_PATH, null), new TRSStringHttpCallback() {
            public void onError(String msg) {}

            public void onResponse(String response) { got[0] = response; }
        });
        assertTrue(got[0].startsWith("1=com.calbedor.lib.fragment.base.SimpleTitleFragment"));

        File file = File.createTempFile("upload", null);
        Files.write(file.toPath(), new byte[20000]);
        TRSHttpUtil.getInstance().uploadFile(request(TRSConfig.FIRST_MENU_URL, file), new TRSFileUploadHttpCallback() {
            public void onProgress(long written, long total, boolean reading) { note(written, total, reading); }

            public void onError(String msg) {}

            public void onResponse(String response) { got[0] = response; }
        });
        TestPortal.waitUntil(() -> got[0].contains("公告") && progress[2] == 1);
        assertArrayEquals(new long[]{20000, 20000, 1}, progress);

        File png = new File("stubs/portal/data/xzzzqrmzfmobile/images/news1.png");
        TRSHttpUtil.getInstance().downloadFile(request("http://www.xizang.gov.cn/xzzzqrmzfmobile/images/news1.png", file), new TRSFileDownloadHttpCallback() {
            public void onProgress(long written, long total, boolean reading) { note(written, total, reading); }

            public void onError(String msg) {}

            public void onResponse(File response) { got[0] = response.getPath(); }
        });
        TestPortal.waitUntil(() -> got[0].equals(file.getPath()));
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(file.toPath()));
        assertArrayEquals(new long[]{png.length(), png.length(), 1}, progress);
    }

    private void note(long written, long total, boolean reading) {
        progress[0] = written;
        progress[1] = total;
        progress[2] = reading ? 0 : 1;
    }

    private static TRSHttpRequest request(String url, File file) {
        return new TRSHttpRequest.Builder().url(url).file(file).build();
    }
}
