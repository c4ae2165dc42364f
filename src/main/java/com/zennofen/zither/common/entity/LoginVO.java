/*
 * Its data is a Login_user_info_wrap, so the user details are reached as getData().getUser_info().
 */
package com.zennofen.zither.common.entity;

/**
 * 注册或者登录的时候传进来的Data
 */
public class LoginVO extends BaseABS {

    private Login_user_info_wrap data;

    public Login_user_info_wrap getData() {
        return data;
    }

    public void setData(Login_user_info_wrap data) {
        this.data = data;
    }
}
