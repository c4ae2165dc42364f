/*
 * Static wrappers that send error, debug and wtf messages to xUtils' LogUtil, and JSON to the
 * Logger library's pretty-printer. Callers can then log through one class.
 */
package com.zennofen.zither.component;

import com.orhanobut.logger.Logger;

import org.xutils.common.util.LogUtil;

/**
 * 打印日志工具类
 */
public class LogPrintUtil {



    /**
     * 打印错误日志
     */
    public static void loge(String content) {
        LogUtil.e(content);
    }
    /**
     * 打印调试日志
     */
    public static void logd(String content) {
        LogUtil.d(content);
    }
    /**
     * 打印严重错误日志
     */
    public static void logwtf(String conteng) {
        LogUtil.wtf(conteng);
    }
    /**
     * debug 以json格式打印日志
     */
    public static void logJson(String jsonContent) {
        Logger.json(jsonContent);
    }

}
