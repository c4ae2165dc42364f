package com.zennofen.zither.common.entity;

/**
 * The signed-in user as r=api/login answers it, stored in the "account" preferences. logType "1"
 * is a phone login; an empty identity marks a first login that still has to choose identity and
 * city.
 */
public class Login_user_info_detail {

    private String uid;
    private String token;
    private String name;
    private String pic;
    private String logType;
    private String mobile;
    private String identity;
    private String province;
    private String city;
    private String info;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getLogType() {
        return logType;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIdentity() {
        return identity;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getInfo() {
        return info;
    }
}
