/*
 * Sets up app-wide state once per process when the application starts. It registers the activity
 * that hosts fragments and starts analytics. It initialises the offline reader with the cache
 * directory, a first-level channel item and a progress display. Finally it points the shared
 * loading/retry manager at this app's layouts.
 */
package com.calbedor.xizang.gov.app;

import com.calbedor.lib.app.TRSApplication;
import com.calbedor.lib.retry.LoadingAndRetryManager;
import com.calbedor.lib.util.fragment.FragmentUtil;
import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.activity.XZFragmentActivity;
import com.calbedor.xizang.gov.bean.XZFistLeve;
import com.calbedor.xizang.gov.server.OfflineReaderServer;
import com.calbedor.xizang.gov.server.WaterWaveProgressUI;
import com.umeng.analytics.MobclickAgent;

public class XZApp extends TRSApplication {

    private static final String appkey = "YOUR_UMENG_APPKEY";


    @Override
    public void onCreate() {
        super.onCreate();

        // 设置承载Fragment的Activity
        FragmentUtil.setActivityClazz(XZFragmentActivity.class);

        // The analytics config is built from the app key constant with channel "umeng" and must
        // exist before startWithConfigure is called.
        MobclickAgent.UMAnalyticsConfig config=new MobclickAgent.UMAnalyticsConfig(this,appkey,"umeng",MobclickAgent.EScenarioType.E_UM_GAME);
        MobclickAgent.startWithConfigure(config);

        // XZFistLeve gives the offline reader its starting level, the channel index, and
        // WaterWaveProgressUI is handed over as the progress display.
        OfflineReaderServer  .init(this, getCacheDir(), new XZFistLeve(), new WaterWaveProgressUI(this));


        // These are static fields, so the layout ids set here apply to every later use of
        // LoadingAndRetryManager in the process.
        LoadingAndRetryManager.BASE_RETRY_LAYOUT_ID=R.layout.base_retry;
        LoadingAndRetryManager.BASE_LOADING_LAYOUT_ID=R.layout.base_loading;
        LoadingAndRetryManager.BASE_EMPTY_LAYOUT_ID=R.layout.base_empty;



    }
}
