/*
 * Holds three string values: an upload token, an instant-upload flag and an upload server URI.
 */
package com.zennofen.zither.common.entity;

/**
 * 创建上传文件之后的json
 */
public class YoukuCreateJsonPO {
    /**
     * instant_upload_ok is a string rather than a boolean, so callers compare its text instead of
     * testing a flag.
     */
    private String upload_token, instant_upload_ok, upload_server_uri;

    public String getUpload_token() {
        return upload_token;
    }

    public void setUpload_token(String upload_token) {
        this.upload_token = upload_token;
    }

    public String getInstant_upload_ok() {
        return instant_upload_ok;
    }

    public void setInstant_upload_ok(String instant_upload_ok) {
        this.instant_upload_ok = instant_upload_ok;
    }

    public String getUpload_server_uri() {
        return upload_server_uri;
    }

    public void setUpload_server_uri(String upload_server_uri) {
        this.upload_server_uri = upload_server_uri;
    }
}
