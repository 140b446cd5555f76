/*
 * Single entry point for string loads, file uploads and file downloads. Each call is passed
 * unchanged to one provider, here an OkHttp-based one, so switching the network layer means
 * changing only the provider field.
 */
package com.calbedor.lib.http;

import com.calbedor.lib.http.callback.TRSFileDownloadHttpCallback;
import com.calbedor.lib.http.callback.TRSFileUploadHttpCallback;
import com.calbedor.lib.http.callback.TRSStringHttpCallback;
import com.calbedor.lib.http.provider.TRSBaseHttpProvider;
import com.calbedor.lib.http.provider.okhttp.TRSOkHttpProvider;
import com.calbedor.lib.http.request.TRSHttpRequest;

/**
 * 功能描述:网络请求的总的入口，不同的实现网络的请求直接选择不同provider 即可
 */
public class TRSHttpUtil {
    public static final int GET = 0;
    public static final int POST = 1;
    private static volatile TRSHttpUtil mInstance = null;
    private TRSBaseHttpProvider mProvider = new TRSOkHttpProvider();

    private TRSHttpUtil() {
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads from each creating one.
     */
    public static TRSHttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (TRSHttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new TRSHttpUtil();
                }
            }
        }
        return mInstance;
    }

    public void loadString(TRSHttpRequest request, final TRSStringHttpCallback callback) {
        mProvider.loadString(request,callback);
    }

    public void uploadFile(TRSHttpRequest request, final TRSFileUploadHttpCallback callback) {
        mProvider.uploadFile(request,callback);

    }

    public void downloadFile(TRSHttpRequest request, final TRSFileDownloadHttpCallback callback) {
        mProvider.downloadFile(request,callback);
    }


}
