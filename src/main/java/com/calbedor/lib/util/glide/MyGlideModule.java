/*
 * Tells Glide, through applyOptions, to keep its disk cache in a size-limited LRU store inside the
 * application's cache directory; no extra components are registered.
 */
package com.calbedor.lib.util.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.module.GlideModule;
import com.calbedor.lib.app.TRSApplication;

import java.io.File;

/**
 * 自定义GlideModule，将磁盘缓存放到应用缓存目录下
 */
public class MyGlideModule implements GlideModule {

    private static final String GLIDE_CACHE_DIR = "/glid_cache";
    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes.
     */
    private static final int GLIDE_CACHE_SIZE =  20 * 1024 * 1024;//20M  图片缓存

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                // The leading slash in the name still yields a child of the cache directory, since
                // File(parent, child) joins the two; mkdirs creates it if absent.
                File cacheLocation = new File( TRSApplication.App().getCacheDir(),GLIDE_CACHE_DIR);
                cacheLocation.mkdirs();
                return DiskLruCacheWrapper.get( cacheLocation,GLIDE_CACHE_SIZE);
            }
        });
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
