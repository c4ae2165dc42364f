package com.zennofen.zither.common.entity;

/**
 * Youku gupload/check answer: status 1 with finished means every slice arrived, 4 means more
 * slices are wanted; upload_server_ip goes into the commit call.
 */
public class YoukuCheckPO {

    private boolean finished;
    private int status;
    private String upload_server_ip;

    public boolean isFinished() {
        return finished;
    }

    public int getStatus() {
        return status;
    }

    public String getUpload_server_ip() {
        return upload_server_ip;
    }
}
