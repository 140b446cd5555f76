/*
 * Stores and reads one cached copy of a first page per URL, as a UTF-8 file under the app cache
 * directory.
 */
package com.calbedor.lib.util.file;

import com.calbedor.lib.app.TRSApplication;

/**
 * 功能描述: 缓存数据
 */
public class CacheUtil {
    public static void restoreFirstPageData(final String url, final String data) {
        try {
            TRSFileUtil.writeFile(getFirstPageDataPath(url), data, "UTF-8", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getFirstPageData(final String url) {
        String data=null;
        try {
            data = TRSFileUtil.readFile(getFirstPageDataPath(url), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null when the read throws, since the exception is only printed.
        return data;
    }

    /**
     * 根据url地址 判断 该地址的缓存路径
     */
    private static String getFirstPageDataPath(final String url) {
        //http://www.baidu.com/service.html?id=3&g=2;
        String fileName=url.replaceAll("http://|https://","");
        // Slashes are kept, so each URL path segment becomes a nested directory, with first.txt as
        // the file name inside the last one.
        fileName=fileName.replaceAll("\\.|\\&|\\?","_");
        //www_baidu_com/service_html_id=3_g=2
            fileName = TRSApplication.App().getCacheDir() + "/" + fileName + "/first.txt";

        return fileName;
    }
}
