// Stand-in for com.zhy:okhttputils (not served here): OkHttpUtils.get().url(..).build().execute(..)
// on top of OkHttp 3, with the callback run on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient sClient = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * Only the URL can be set here, unlike the library's GetBuilder, which also takes params,
     * headers, a tag and an id.
     */
    public static class GetBuilder {
        private String mUrl;

        public GetBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(mUrl).build());
        }
    }

    public static class RequestCall {
        private Request mRequest;
        private Handler mHandler = new Handler(Looper.getMainLooper());

        RequestCall(Request request) {
            mRequest = request;
        }

        /**
         * Only onResponse or onError reaches the callback; the library's callbacks also get
         * onBefore and onAfter, which this stub never calls.
         */
        public void execute(final StringCallback callback) {
            sClient.newCall(mRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    postError(callback, call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            postError(callback, call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        final String body = response.body().string();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(body);
                            }
                        });
                    } catch (IOException e) {
                        postError(callback, call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private void postError(final StringCallback callback, final Call call, final Exception e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e);
                }
            });
        }
    }
}
