package com.zennofen.zither.http;

/**
 * Subclasses must implement success, failure and finish; the progress method is an optional no-op
 * hook.
 */
public abstract class HttpCallBack {


    /**
     * 成功回调
     * @param result
     */
    public abstract void onSuccess(String result);

    /**
     * 失败回调
     * @param errorMsg
     */
    public abstract void onFailed(String errorMsg);

    /**
     * 最终回调
     */
    public abstract void onFinished();

    /**
     * 进度回调
     * @param total
     * @param current
     * @param isDownloading
     */
    public  void onProgreess(long total, long current, boolean isDownloading){

    }
}
