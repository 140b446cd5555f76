package com.calbedor.lib.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbedor.lib.app.TRSApplication;

public class NetStateUtil {

    public static boolean isNetworkAvailable(Context context) {
        // ViewPager makes a page visible before it is attached, so context may still be null there.
        ConnectivityManager cm = (ConnectivityManager) TRSApplication.App().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
