package com.zennofen.zither.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennofen.zither.app.APPZither;

/**
 * One SharedPreferences file of the app, named by SPName, over the application context. The same
 * files and keys as UtilSP; unset values read as "", 0 and false.
 */
public class UtilsSP {

    public enum SPName {
        account, set, version
    }

    private final SharedPreferences sp;

    private UtilsSP(SharedPreferences sp) {
        this.sp = sp;
    }

    public static UtilsSP getInstance(SPName name) {
        return new UtilsSP(APPZither.getContext().getSharedPreferences(name.name(), Context.MODE_PRIVATE));
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public long getLong(String key) {
        return sp.getLong(key, 0L);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    /** Writes at once (commit) when isCommit, else in the background (apply). */
    public void put(String key, String value, boolean isCommit) {
        save(sp.edit().putString(key, value), isCommit);
    }

    public void put(String key, boolean value, boolean isCommit) {
        save(sp.edit().putBoolean(key, value), isCommit);
    }

    private static void save(SharedPreferences.Editor editor, boolean isCommit) {
        if (isCommit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
