package com.zennofen.zither.bluetoothbox.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Settings of the speaker box screens (device address, EQ and DAE choices, cached play lists).
 * Serves both the box screens here and ui.tools.others.zy.AcZYMusicList, over one file.
 */
public class Preferences {

    private static final String NAME = "bluetoothbox";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The stored value as it was stored (String, Integer, ...), or defaultValue when unset. */
    public static Object getPreferences(Context context, String key, Object defaultValue) {
        Object value = sp(context).getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public static void setPreferences(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /** Stores a Serializable object (a play list) as a Base64 string under key. */
    public static void storeComplexDataInPreference(Context context, String key, Object data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(data);
            out.close();
            setPreferences(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            LogBluetoothbox.e("store " + key + ": " + e);
        }
    }

    /** The object stored by storeComplexDataInPreference, or null when none is stored. */
    public static Object getComplexDataInPreference(Context context, String key) {
        String text = sp(context).getString(key, "");
        if (text.length() == 0) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogBluetoothbox.e("read " + key + ": " + e);
            return null;
        }
    }
}
