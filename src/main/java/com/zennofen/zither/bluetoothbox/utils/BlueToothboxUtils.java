package com.zennofen.zither.bluetoothbox.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen and view helpers of the box screens.
 */
public class BlueToothboxUtils {

    /** The display's size in pixels. */
    public static Point screenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    public static void setAlphaForView(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
