/*
 * Adds one level of nesting: the user details sit under the user_info field.
 */
package com.zennofen.zither.common.entity;

public class Login_user_info_wrap {

    private Login_user_info_detail user_info;

    public Login_user_info_detail getUser_info() {
        return user_info;
    }

    public void setUser_info(Login_user_info_detail user_info) {
        this.user_info = user_info;
    }
}
