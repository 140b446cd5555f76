/*
 * A lazily created single instance that maps menu types to fragment class names and builds
 * fragments from menus. initMap must run first to load the map from a file. getFragemntByMenu then
 * looks up the menu's type as a string, instantiates that class and, for URL fragments, sets
 * arguments from the menu.
 */
package com.calbedor.lib.factory;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.calbedor.lib.base.TRSUrlFragment;
import com.calbedor.lib.bean.TRSMenu;
import com.calbedor.lib.fragment.base.SimpleTitleFragment;
import com.calbedor.lib.util.file.TRSFileUtil;

import java.util.Map;

public class TRSFragmentFactory {

    private static TRSFragmentFactory instance;
    private Map<String, String> mFragmentMap;

    public static TRSFragmentFactory getInstance() {
        if (instance == null) {
            instance = new TRSFragmentFactory();
        }
        return instance;
    }

    public void initMap(Context context, String path) {
        mFragmentMap = TRSFileUtil.simpleProperty2HashMap(context, path);
    }

    public Fragment getFragemntByMenu(Context context, TRSMenu menu) {
        // The type is turned into a string key, so type 3 looks up "3"; a missing key gives a null
        // name, and the method returns null.
        String name = mFragmentMap.get("" + menu.getType());
        if (!TextUtils.isEmpty(name)) {
            try {
                Fragment fragment = Fragment.instantiate(context, name);
                setFragmentArgment(menu, fragment);
                return fragment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void setFragmentArgment(TRSMenu menu, Fragment fragment) {
        if (fragment instanceof TRSUrlFragment) {
            Bundle bundle = new Bundle();
            bundle.putString("key_url", menu.getUrl());
            // Only SimpleTitleFragment instances also get the menu title.
            if (fragment instanceof SimpleTitleFragment) {
                bundle.putString("key_title", menu.getTitle());
            }
            fragment.setArguments(bundle);
        }
    }
}
