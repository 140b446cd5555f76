/*
 * Fetches update information as JSON from a fixed URL and compares its version with the installed
 * versionCode and with a version the user chose to ignore. When an update applies, it shows a
 * dialog that can open the install URL or store the version as ignored. checkUpdate drives the
 * flow and parses the response into UpdateInfo. checkInfo decides between showing the dialog,
 * showing a toast or doing nothing. A static flag records that a newer version was seen.
 */
package com.calbedor.xizang.gov.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.calbedor.lib.http.TRSHttpUtil;
import com.calbedor.lib.http.callback.TRSStringHttpCallback;
import com.calbedor.lib.http.request.TRSHttpRequest;
import com.calbedor.lib.util.sp.SpUtil;
import com.calbedor.xizang.gov.bean.UpdateInfo;

/**
 * Desc 版本更新的帮助类
 */
public class UpdateHelper {

    public static final String KEY_IGNORE_VERSION = "key_ignore_version";

    private static final String TAG = UpdateHelper.class.getSimpleName();
    /**
     * Set to true when a newer version is found and never set back to false within this class.
     */
    private static boolean haveUpdate = false;

    public static boolean HaveUpdate() {
        return haveUpdate;
    }

    /**
     * alertIfNoUpdate is true for the manual check from setCheckUpdateView; it shows the dialog
     * even for an ignored version and a toast when already current.
     */
    public static void checkUpdate(final Context context, final boolean alertIfNoUpdate) {
        TRSHttpRequest request = new TRSHttpRequest.Builder()
                .url("http://www.portal.example/mobile/update/index.json")
                .build();
        TRSHttpUtil.getInstance().loadString(request, new TRSStringHttpCallback() {
            @Override
            public void onResponse(String response) {
                UpdateInfo info = (UpdateInfo) new UpdateInfo().from(response);
                checkInfo(info, context, alertIfNoUpdate);
            }

            @Override
            public void onError(String error) {
                Toast.makeText(context, "获取版本信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private static AlertDialog.Builder builder;

    private static void checkInfo(final UpdateInfo info, final Context applicationContext, boolean alertIfNoUpdate) {
        if (info != null) {
            int mycode = getAppVersionCode(applicationContext);
            // A missing stored value counts as 0, so no version is ignored; Integer.valueOf throws
            // NumberFormatException on a non-numeric stored or server version.
            String codeStr = SpUtil.getInstance(applicationContext).getStringValue(KEY_IGNORE_VERSION);
            if (TextUtils.isEmpty(codeStr)) {
                codeStr = "0";
            }
            int ignoreCode = Integer.valueOf(codeStr);
            int newCode = Integer.valueOf(info.getVersion());

            if (newCode > mycode) {
                haveUpdate = true;
            }
            // Example: installed 5, server 7, ignored 7. The automatic check shows nothing, while
            // the manual check shows the dialog. With server 5, the manual check shows the
            // "already current" toast.
            if ((newCode > mycode && newCode > ignoreCode) || (newCode > mycode && alertIfNoUpdate)) {
                showUpdatePopWindow(info, applicationContext);
            } else if (alertIfNoUpdate) {
                Toast.makeText(applicationContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The dialog needs an activity context to show, despite the parameter name.
     */
    private static void showUpdatePopWindow(final UpdateInfo info, final Context applicationContext) {
        // Built on each call: the builder holds this context and info, and a later call may come from a new activity.
            builder = new AlertDialog.Builder(applicationContext)
                    .setMessage("有可用更新, 是否下载? \n\n更新日志：\n" + info.getChangelog())
                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(info.getInstall_url()));
                            applicationContext.startActivity(intent);
                        }
                    }).setNegativeButton("忽略此版本", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores the server version string, so automatic checks stay quiet
                            // until a higher version appears.
                            SpUtil.getInstance(applicationContext).setValue(KEY_IGNORE_VERSION, info.getVersion());

                        }
                    });

        builder.show();

    }

    /**
     * Each click runs a manual check with the clicked view's context.
     */
    public static void setCheckUpdateView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateHelper.checkUpdate(v.getContext(), true);
            }
        });
    }


    /**
     * [获取应用程序版本号]
     *
     * @return 当前应用的版本号
     */
    public static int getAppVersionCode(Context context) {
        // Stays -1 if the package lookup fails, so any server version of 0 or more then counts as
        // newer.
        int versioncode = -1;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            String versionName = pi.versionName;
            versioncode = pi.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versioncode;
    }


}
