/*
 * Holds three strings, an upload token, an instant upload flag and a server URI, with plain
 * accessors and no logic.
 */
package com.zennofen.zither._entity;

public class YoukuCreateJsonPO {
    private String upload_token;  // 优酷的verb.partial时 需要传递过来
    /**
     * Kept as a String rather than a boolean, so callers compare its text instead of testing a
     * flag.
     */
    private String instant_upload_ok;  // 优酷的verb.partial时 需要传递过来
    private String upload_server_uri;  // 优酷的verb.partial时 需要传递过来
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
