/*
 * Carries the Login_user_info_wrap payload as data alongside the BaseABS fields.
 */
package com.zennofen.zither._entity;

public class LoginVO extends BaseABS {
    private Login_user_info_wrap data;  // json外层data

    public Login_user_info_wrap getData() {
        return data;
    }

    public void setData(Login_user_info_wrap data) {
        this.data = data;
    }
}
