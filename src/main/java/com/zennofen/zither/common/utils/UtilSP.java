package com.zennofen.zither.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's SharedPreferences files ("account", "set", "version"). The type of
 * the default (or of the value put) picks the typed getter (or putter): String, Boolean or Long.
 * UtilsSP reads and writes the same files and keys.
 */
public class UtilSP {

    private static SharedPreferences sp(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String spName, String key, Object value) {
        SharedPreferences.Editor editor = sp(context, spName).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }

    public static Object get(Context context, String spName, String key, Object defaultValue) {
        SharedPreferences sp = sp(context, spName);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
