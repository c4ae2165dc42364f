/*
 * Wraps one Login_user_info_detail, the user_info object that LoginVO reaches through its data
 * field.
 */
package com.zennofen.zither._entity;

public class Login_user_info_wrap {

    private Login_user_info_detail user_info; // json 外层data里的用户信息

    public Login_user_info_detail getUser_info() {
        return user_info;
    }

    public void setUser_info(Login_user_info_detail user_info) {
        this.user_info = user_info;
    }
}
