package com.ralsavex.widget;

import android.widget.Button;

/** 登录弹出框回调 **/
public interface LoginCallback {

    /**
     * 登录
     * 
     * @param userName
     *            用户名
     * @param password
     *            密码
     */
    void callBackLogin(String userName, String password, Button loginButton);

    /**
     * 注册
     */
    void callBackRegister();

    /**
     * qq 登录
     */
    void callBackQQLogin();

    /**
     * 微信 登录
     */
    void callBackWXLogin();
}
