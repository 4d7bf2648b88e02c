/*
 * Holds the signed-in account's token and user id; SDKBase.logoutSucceed sets both to null.
 */
package com.fennolor.sdk.core.open;

/**
 * 登录后的账号：token与用户id，引擎登录成功后读取
 */
public class Account {
    private String token;
    private String userId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
