package com.zennofen.zither.bluetoothbox.utils;

import com.zennofen.zither.component.LogPrintUtil;

/**
 * The box screens' logger: LogPrintUtil's error log under the name the box code calls, silenced
 * while isDebug is false.
 */
public class LogBluetoothbox extends LogPrintUtil {

    public static boolean isDebug = true;

    public static void e(String content) {
        if (isDebug) {
            loge(content);
        }
    }
}
