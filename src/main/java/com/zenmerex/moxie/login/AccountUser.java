/*
 * A User whose id, name and avatar come from a wrapped IUser, and each getter returns null while
 * no IUser is set. It also carries a login token with a plain getter and setter.
 */
package com.zenmerex.moxie.login;

import com.tellavo.zao.account.IUser;
import com.zenmerex.moxie.common.bean.User;

public class AccountUser extends User {

    public IUser userInfo;
    public String token;

    public AccountUser() {
    }

    @Override
    public String getUserId() {
        return userInfo == null ? null : userInfo.getUserId();
    }

    @Override
    public String getName() {
        return userInfo == null ? null : userInfo.getName();
    }

    @Override
    public String getAvatar() {
        return userInfo == null ? null : userInfo.getAvatar();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserInfo(IUser userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * If the wrapped object is itself an AccountUser, this unwraps through its getUserInfo. A
     * chain of nested AccountUsers therefore resolves to the innermost IUser that is not an
     * AccountUser.
     */
    public IUser getUserInfo() {
        if (userInfo instanceof AccountUser) {
            return ((AccountUser) userInfo).getUserInfo();
        }
        return userInfo;
    }
}
