/*
 * Launches a host activity that is told which fragment to show: the fragment's class name, a URL,
 * an optional Bundle and a title travel as intent extras. The host activity class is a static
 * setting shared by every later launch.
 */
package com.calbedor.lib.util.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.lib.activity.TRSFragmentActivity;

public class FragmentUtil {

    public static void setActivityClazz(Class activityClazz) {
        FragmentUtil.activityClazz = activityClazz;
    }

    /**
     * Defaults to TRSFragmentActivity; setActivityClazz replaces it for every launch that follows.
     */
    private static Class activityClazz = TRSFragmentActivity.class;

    /**
     * 启动一个Fragmnet 链接
     *
     * @param context       上下文
     * @param url           链接,Fragmnet中传递
     * @param fragmentClazz 目标Fragmnet Class
     */
    public static void startFragmentActivity(Context context, String url, Class fragmentClazz, String title) {
        startFragmentActivity(context, url, fragmentClazz, null, title);
    }

    /**
     * 启动一个Fragmnet 链接
     *
     * @param context       上下文
     * @param url           链接,Fragmnet中传递
     * @param data          需要Fragment传递的数据
     * @param fragmentClazz 目标Fragmnet Class
     */
    public static void startFragmentActivity(Context context, String url, Class fragmentClazz, Bundle data, String title) {
        // An empty or null URL or a missing fragment class launches nothing, with no error.
        if (TextUtils.isEmpty(url) || fragmentClazz == null) {
            return;
        }

        Intent intent = new Intent(context, activityClazz);

        intent.putExtra("key_url", url);
        intent.putExtra("key_data", data);
        intent.putExtra("key_title", title);
        intent.putExtra("key_fragment_name", fragmentClazz.getName());

        context.startActivity(intent);
    }
}
