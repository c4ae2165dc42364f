/*
 * Callback contract through which an uploader reports its token and video id, its progress and
 * rate, and its final result.
 */
package com.braroto.sdk.gandalf;

public interface BlockCallback {

    public void handleInit(String token, String videoId);

    public void handleComplete(int result_code, String result);

    public void handleProgress(double progress, double rate);

}
