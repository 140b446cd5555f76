package com.calbedor.lib.util.glide;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calbedor.xizang.gov.TestPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MyGlideModuleTest {

    /** Job 24: with the manifest's module, Glide caches images under the app's cache dir. */
    @Test
    public void diskCacheUnderAppCacheDir() throws Exception {
        TestPortal.start();
        // Glide and its disk cache are made once per JVM, by whichever test loads an image first
        for (Field field : new Field[]{Glide.class.getDeclaredField("glide"), DiskLruCacheWrapper.class.getDeclaredField("wrapper")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        Context app = RuntimeEnvironment.getApplication();
        File[] cached = new File[1];
        Glide.with(app).load("http://www.xizang.gov.cn/xzzzqrmzfmobile/images/news1.png").downloadOnly(new SimpleTarget<File>() {
            public void onResourceReady(File file, GlideAnimation<? super File> animation) { cached[0] = file; }
        });
        TestPortal.waitUntil(() -> cached[0] != null);
        assertEquals(new File(app.getCacheDir(), "glid_cache"), cached[0].getParentFile());
    }
}
