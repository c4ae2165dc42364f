package com.zennofen.zither.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.zennofen.zither.app.APPZither;

/**
 * Toasts on the application context. A new toast replaces the one still showing; the last one
 * stays in {@link #toast} so a screen can cancel it.
 */
public class ToastUtil {
    public static Toast toast;

    public static void showShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(String msg) {
        show(APPZither.getContext(), msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.show();
    }
}
