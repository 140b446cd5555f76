/*
 * Exercises TRSHttpUtil's string load, file upload and file download against local sources, and
 * checks the bodies and the progress reports. The callbacks write into the shared fields got and
 * progress. Later steps overwrite both, so each wait keys on the value its own step should leave.
 * note keeps only the latest progress report, and its third slot turns to 1 once reading is false.
 * Uploads go to an in-process HttpServer on a free port, and the download fetches a sample image
 * through the portal.
 */
package com.calbedor.lib.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.calbedor.lib.config.TRSConfig;
import com.calbedor.lib.http.callback.TRSFileDownloadHttpCallback;
import com.calbedor.lib.http.callback.TRSFileUploadHttpCallback;
import com.calbedor.lib.http.callback.TRSStringHttpCallback;
import com.calbedor.lib.http.request.TRSHttpRequest;
import com.calbedor.xizang.gov.TestPortal;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class TRSHttpUtilTest {

    /**
     * One-slot array so the anonymous callbacks can store the latest response or file path; each
     * step overwrites it.
     */
    private final String[] got = new String[1];
    /**
     * The last progress report as {written, total, done flag}, filled by note.
     */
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

        // A server of its own that keeps the body it receives
        byte[][] received = new byte[1][];
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the upload url is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received[0] = exchange.getRequestBody().readAllBytes();
            // A content length of 2 matches the two bytes of "ok" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        File file = File.createTempFile("upload", null);
        byte[] bytes = new byte[20000];
        // A fixed seed gives the same 20000 bytes on every run, so the received body can be
        // compared byte for byte.
        new Random(1).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        TRSHttpUtil.getInstance().uploadFile(request("http://127.0.0.1:" + server.getAddress().getPort() + "/upload", file), new TRSFileUploadHttpCallback() {
            public void onProgress(long written, long total, boolean reading) { note(written, total, reading); }

            public void onError(String msg) {}

            public void onResponse(String response) { got[0] = response; }
        });
        // The response and the last progress report come through separate callbacks, so the wait
        // needs both before the server stops.
        TestPortal.waitUntil(() -> got[0].equals("ok") && progress[2] == 1);
        server.stop(0);
        assertArrayEquals(bytes, received[0]);
        // The final report must cover all 20000 bytes, both as written and as total, with the done
        // flag set.
        assertArrayEquals(new long[]{20000, 20000, 1}, progress);

        File png = new File("stubs/portal/data/xzzzqrmzfmobile/images/news1.png");
        // The upload's temp file is reused as the download target, so got changing from "ok" to
        // its path marks this step's response.
        TRSHttpUtil.getInstance().downloadFile(request("http://www.xizang.gov.cn/xzzzqrmzfmobile/images/news1.png", file), new TRSFileDownloadHttpCallback() {
            public void onProgress(long written, long total, boolean reading) { note(written, total, reading); }

            public void onError(String msg) {}

            public void onResponse(File response) { got[0] = response.getPath(); }
        });
        TestPortal.waitUntil(() -> got[0].equals(file.getPath()));
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(file.toPath()));
        // Progress ends at the image file's full length for both written and total.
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
