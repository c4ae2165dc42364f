package com.zennofen.zither.common.entity;

/**
 * Answer of r=api/weixin-login: 1 no phone bound, 2 bound (message holds the 11-digit phone),
 * 3 not logged in.
 */
public class CheckUserIsBindPhoneBean extends BaseABS {

    @Override
    public String toString() {
        return "CheckUserIsBindPhoneBean{" +
                "state=" + state +
                ", message='" + message + '\'' +
                '}';
    }
}
