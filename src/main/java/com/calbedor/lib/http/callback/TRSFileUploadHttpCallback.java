/*
 * Upload callback that reports progress and returns the reply as a String.
 */
package com.calbedor.lib.http.callback;

/**
 * 功能描述:上传回调
 */
public abstract class TRSFileUploadHttpCallback extends  TRSBaseHttpCallback<String> {
    public abstract void onProgress( long bytesWritten,  long totalSize,  boolean reading);


}
