/*
 * Application entry point that records itself for global access and loads the
 * menu-type-to-fragment map at startup.
 */
package com.calbedor.lib.app;

import android.app.Application;

import com.calbedor.lib.config.TRSConfig;
import com.calbedor.lib.factory.TRSFragmentFactory;

public class TRSApplication extends Application {

    private static TRSApplication mInstance;

    public static TRSApplication App() {
        // Returns null until onCreate has run.
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // 菜单类型 -> Fragment 的映射，getFragemntByMenu 之前必须加载
        TRSFragmentFactory.getInstance().initMap(this, TRSConfig.FRAGMENT_MAP_PATH);
    }
}
