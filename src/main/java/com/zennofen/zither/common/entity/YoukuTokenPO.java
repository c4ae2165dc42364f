package com.zennofen.zither.common.entity;

/**
 * Youku oauth2/token answer; only the access token is used.
 */
public class YoukuTokenPO {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
