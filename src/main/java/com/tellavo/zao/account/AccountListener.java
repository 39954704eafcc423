/*
 * Callback contract for being told when a user logs in or out.
 */
package com.tellavo.zao.account;

public interface AccountListener<T extends IUser> {

  void onLogin(T user);

  void onLogout();

}
