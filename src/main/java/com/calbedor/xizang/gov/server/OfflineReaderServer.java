/*
 * Started service that walks a tree of OffLineLevelItem from a static root on a background thread.
 * It caches each item's fetched web page and queues the children parsed from the item's next-level
 * list. init must store the root and the progress UI before the service starts, and progress and
 * the final close go to the UI through a main-looper handler.
 */
package com.calbedor.xizang.gov.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.calbedor.lib.util.file.CacheUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Desc 离线阅读服务：从根层级开始逐层下载，把每项的网页数据写入首页缓存
 */
public class OfflineReaderServer extends Service {

    /**
     * Static so that init can hand these over before any service instance exists.
     */
    private static OffLineLevelItem mRootLevel;
    private static OffLineProgressUI mProgressUI;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    // 只在主线程读写
    private boolean isRunning = false;

    /**
     * context 和 cacheDir 不需保存：CacheUtil 自己写在应用的缓存目录，即 XZApp 传入的同一个目录
     */
    public static void init(Context context, File cacheDir, OffLineLevelItem root, OffLineProgressUI ui) {
        mRootLevel = root;
        mProgressUI = ui;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 正在下载时再次启动不做任何事
        if (!isRunning) {
            // Set before the thread starts and cleared only by the final posted runnable, so a
            // start that arrives during a download is ignored.
            isRunning = true;
            mProgressUI.showProgress();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    readAll();
                }
            }, "OfflineReader").start();
        }
        // If the process dies mid-download, the system does not restart the service.
        return START_NOT_STICKY;
    }

    /**
     * 在工作线程逐层遍历，已知的项数随下一层的加入而增加
     */
    private void readAll() {
        OkHttpClient client = new OkHttpClient();
        // FIFO order makes the walk breadth-first: all of one level's items are fetched before
        // those of the next level.
        LinkedList<OffLineLevelItem> queue = new LinkedList<>();
        queue.add(mRootLevel);
        int total = 1;
        int done = 0;
        while (!queue.isEmpty()) {
            OffLineLevelItem item = queue.poll();
            String url = item.getWebUrl();
            String answer = fetch(client, url);
            // 失败的跳过
            if (answer != null) {
                CacheUtil.restoreFirstPageData(url, answer);
            }
            if (item.haveNextLevel()) {
                String listAnswer = fetch(client, item.getNextLevelListUrl());
                if (listAnswer != null) {
                    List<OffLineLevelItem> next = item.getNextLevelList(listAnswer);
                    queue.addAll(next);
                    total += next.size();
                }
            }
            done++;
            // Integer percent of the items known so far. total grows, so the figure can fall: a
            // root plus one child gives 1 * 100 / 2 = 50, and ten grandchildren then give 2 * 100
            // / 12 = 16.
            final int percent = done * 100 / total;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgressUI.updateProgress(percent);
                }
            });
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressUI.closeProgress();
                isRunning = false;
                stopSelf();
            }
        });
    }

    /**
     * 同步请求，失败或非2xx返回null
     */
    private String fetch(OkHttpClient client, String url) {
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            String body = response.body().string();
            return response.isSuccessful() ? body : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
