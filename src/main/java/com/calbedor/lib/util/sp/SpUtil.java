/*
 * Stores and reads long, int, boolean and String values in one private SharedPreferences file.
 * Each getInstance builds a new wrapper, but all of them reach the same file, and apply updates
 * memory at once while the disk write happens in the background.
 */
package com.calbedor.lib.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.lib.config.TRSConstant;

/**
 * 功能描述:SharedPreferences(TRSConstant.SP_NAME) 存取
 */
public class SpUtil {

    private SharedPreferences mSp;

    private SpUtil(Context context) {
        mSp = context.getSharedPreferences(TRSConstant.SP_NAME, Context.MODE_PRIVATE);
    }

    public static SpUtil getInstance(Context context) {
        return new SpUtil(context);
    }

    public void setValue(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public void setValue(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public int getIntegerValue(String key) {
        return getIntegerValue(key, 0);
    }

    public int getIntegerValue(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    /**
     * A missing key gives false here and an empty string below. Reading a key with a getter of a
     * different type than it was stored with throws ClassCastException.
     */
    public boolean getBoolValue(String key) {
        return mSp.getBoolean(key, false);
    }

    public String getStringValue(String key) {
        return mSp.getString(key, "");
    }
}
