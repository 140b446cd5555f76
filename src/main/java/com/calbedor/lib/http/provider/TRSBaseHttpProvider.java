/*
 * Contract for network backends: subclasses implement string load, upload and download. They may
 * use loadLocalString to serve a string from a local file through the same callback type.
 */
package com.calbedor.lib.http.provider;

import com.calbedor.lib.app.TRSApplication;
import com.calbedor.lib.http.callback.TRSFileDownloadHttpCallback;
import com.calbedor.lib.http.callback.TRSFileUploadHttpCallback;
import com.calbedor.lib.http.callback.TRSStringHttpCallback;
import com.calbedor.lib.http.request.TRSHttpRequest;
import com.calbedor.lib.util.file.TRSFileUtil;

/**
 * 功能描述:网络请求的基类
 */
public abstract class TRSBaseHttpProvider {
    public abstract void loadString(TRSHttpRequest request , final TRSStringHttpCallback callback) ;
    public abstract void  uploadFile (TRSHttpRequest request , final TRSFileUploadHttpCallback callback);
    public abstract void  downloadFile(TRSHttpRequest request , final TRSFileDownloadHttpCallback callback);


    protected void loadLocalString(final String url, final TRSStringHttpCallback callback) {
        // Any exception, including one thrown by callback.onResponse itself, is routed to onError
        // with its message. onStart and onEnd are not called here.
        try {
            String data = TRSFileUtil.getString(TRSApplication.App(), url);
            callback.onResponse(data);
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }

}
