/*
 * Sends HTTP requests through one shared OkHttpClient and delivers every result to the callbacks
 * on the main thread. Text requests and uploads share stringCallback, which turns a 2xx reply into
 * its body text and anything else into onError. Downloads stream the body into the request's file
 * and report progress as they go. Urls with the raw prefix are served locally without the network.
 * Each outcome is posted through a main-looper Handler, so callbacks arrive in the order they were
 * posted.
 */
package com.calbedor.lib.http.provider.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.calbedor.lib.http.callback.TRSBaseHttpCallback;
import com.calbedor.lib.http.callback.TRSFileDownloadHttpCallback;
import com.calbedor.lib.http.callback.TRSFileUploadHttpCallback;
import com.calbedor.lib.http.callback.TRSStringHttpCallback;
import com.calbedor.lib.http.provider.TRSBaseHttpProvider;
import com.calbedor.lib.http.request.TRSHttpRequest;
import com.calbedor.lib.util.raw.RawUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * 功能描述:OkHttp 3 的实现。回调(包括 onProgress)都在主线程；
 * onProgress 的 reading 在传输中为 true，最后一次(传完)为 false。
 */
public class TRSOkHttpProvider extends TRSBaseHttpProvider {

    /**
     * One client serves every call, so connections and threads are shared.
     */
    private OkHttpClient mClient = new OkHttpClient();

    @Override
    public void loadString(TRSHttpRequest request, final TRSStringHttpCallback callback) {
        if (request.getUrl().startsWith(RawUtils.RAW_PREFIX)) {
            // Handled by the inherited loadLocalString instead of the network.
            loadLocalString(request.getUrl(), callback);
            return;
        }
        Request req = new Request.Builder().url(request.getUrl()).build();
        // enqueue runs the call on OkHttp's threads, and stringCallback moves the result to the
        // main thread.
        mClient.newCall(req).enqueue(stringCallback(callback));
    }

    @Override
    public void uploadFile(TRSHttpRequest request, final TRSFileUploadHttpCallback callback) {
        final File file = request.getFile();
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                // Declares the file size as the body length; the same size is the total passed to
                // onProgress.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Each call to writeTo reopens the file and counts from zero, so progress restarts
                // if the body is written again.
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    long written = 0;
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        sink.write(buf, 0, len);
                        written += len;
                        // Posted once per chunk read. For example, a 20000-byte file read in full
                        // 8192-byte chunks reports 8192, 16384 and 20000 with reading true, then
                        // 20000 once more with false.
                        postProgress(callback, written, file.length(), true);
                    }
                    postProgress(callback, written, file.length(), false);
                } finally {
                    in.close();
                }
            }
        };
        Request req = new Request.Builder().url(request.getUrl()).post(body).build();
        // The upload's result is the server's reply text, delivered the same way as in loadString.
        mClient.newCall(req).enqueue(stringCallback(callback));
    }

    @Override
    public void downloadFile(TRSHttpRequest request, final TRSFileDownloadHttpCallback callback) {
        final File file = request.getFile();
        Request req = new Request.Builder().url(request.getUrl()).build();
        mClient.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!isSuccessful(response, callback)) {
                        return;
                    }
                    // This is -1 when the server sends no length, and it is passed to onProgress
                    // unchanged.
                    long total = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        long written = 0;
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            written += len;
                            postProgress(callback, written, total, true);
                        }
                        postProgress(callback, written, total, false);
                    } finally {
                        // The file is closed before postResponse, so it is complete when the
                        // callback sees it.
                        out.close();
                    }
                    postResponse(callback, file);
                } catch (IOException e) {
                    postError(callback, e.toString());
                } finally {
                    // Closing the response releases the body stream on every path, including the
                    // non-2xx return above.
                    response.close();
                }
            }
        });
    }

    /**
     * 应答的文本交给 onResponse
     */
    private Callback stringCallback(final TRSBaseHttpCallback<String> callback) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (isSuccessful(response, callback)) {
                        // string() reads the whole body into memory, and a read failure lands in
                        // the catch as onError.
                        postResponse(callback, response.body().string());
                    }
                } catch (IOException e) {
                    postError(callback, e.toString());
                } finally {
                    response.close();
                }
            }
        };
    }

    /**
     * 非 2xx 的应答交给 onError
     */
    private boolean isSuccessful(Response response, TRSBaseHttpCallback callback) {
        if (!response.isSuccessful()) {
            // Example: a 404 reply with the message Not Found produces HTTP 404 Not Found.
            postError(callback, "HTTP " + response.code() + " " + response.message());
        }
        return response.isSuccessful();
    }

    private <T> void postResponse(final TRSBaseHttpCallback<T> callback, final T data) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(data);
            }
        });
    }

    private void postError(final TRSBaseHttpCallback callback, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(msg);
            }
        });
    }

    private void postProgress(final TRSFileUploadHttpCallback callback, final long written, final long total, final boolean reading) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(written, total, reading);
            }
        });
    }

    private void postProgress(final TRSFileDownloadHttpCallback callback, final long written, final long total, final boolean reading) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(written, total, reading);
            }
        });
    }

    private void post(Runnable runnable) {
        // Each post uses a new Handler on the main looper. Posts from one thread keep their order,
        // so progress events arrive before the final response.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
