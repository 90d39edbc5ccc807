package com.elsavia.moduel.account;

/**
 * Plain mutable holder with no checks; fields stay null or 0 until set.
 */
public class AccountInfo {
    private String phone;
    private String userName;
    private String token;
    private int loginType;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
