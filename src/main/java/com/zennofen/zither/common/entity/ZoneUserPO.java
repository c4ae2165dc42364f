package com.zennofen.zither.common.entity;

/**
 * The signed-in user's header (avatar, name, self-introduction), built from the stored account,
 * not from the server.
 */
public class ZoneUserPO {

    private final String userPortraitUrl;
    private final String userName;
    private final String userInfo;

    public ZoneUserPO(String userPortraitUrl, String userName, String userInfo) {
        this.userPortraitUrl = userPortraitUrl;
        this.userName = userName;
        this.userInfo = userInfo;
    }

    public String getUserPortraitUrl() {
        return userPortraitUrl;
    }

    public String getUserName() {
        return userName;
    }
}
