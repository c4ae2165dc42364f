/*
 * Shows a full-screen WaveProgressView as a system overlay window and removes it again, keeping
 * the view, WindowManager and a shown flag in static fields so show and hide calls from anywhere
 * act on one overlay.
 */
package com.zennofen.zither._sundry;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zennofen.zither.common.custom.WaveProgressView;

import org.xutils.common.util.LogUtil;

public class WindowUtils {
    private static final String LOG_TAG = "WindowUtils";
    private static View mView = null;
    private static WindowManager mWindowManager = null;
    private static Context mContext = null;

    /**
     * Guards against adding the overlay twice; set before addView and cleared only after
     * removeView.
     */
    public static Boolean isShown = false;

    /**
     * @desc 显示悬浮窗口
     *
     * @param context  上下文
     */
    public static void showPopupWindow(final Context context) {
        // 如果已经在显示，直接返回
        if (isShown) {
            LogUtil.d("return cause already shown");
            return;
        }

        isShown = true;
        LogUtil.d("showPopupWindow");

        // 获取应用的Context
        mContext = context.getApplicationContext();
        // 获取WindowManager
        mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        // Built on the application context so the overlay does not hold the caller's Activity.
        mView =  new WaveProgressView(mContext);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT places the window above other apps, which needs the system alert
        // window permission.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        // 添加View
        mWindowManager.addView(mView, params);
        LogUtil.d("add view");
    }

    /**
     * @desc 隐藏悬浮窗口，调用前需要确保已经显示
     */
    public static void hidePopupWindow() {
        LogUtil.d("hide " + isShown + ", " + mView);

        View hudView = mView;
        // A second call, or one before any show, finds the flag false and does nothing.
        if (isShown && null != hudView) {
            LogUtil.d("hidePopupWindow");
            mWindowManager.removeView(hudView);
            isShown = false;
        }
    }


}
