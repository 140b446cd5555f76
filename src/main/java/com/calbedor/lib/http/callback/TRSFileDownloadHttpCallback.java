/*
 * Download callback whose response is the resulting File, with progress reports.
 */
package com.calbedor.lib.http.callback;

import java.io.File;

/**
 * 功能描述:文件下载回调
 */
public abstract class TRSFileDownloadHttpCallback extends  TRSBaseHttpCallback<File> {
   public abstract void onProgress( long bytesWritten,  long totalSize,  boolean reading);

}
