/*
 * Contract for an account backend: login state queries, login and logout, three gotoLogin
 * overloads for reaching a login screen, activity-result handling and listener registration. The
 * user, id and token getters are marked nullable while the user agent is marked non-null, so
 * callers must handle null from the first three.
 */
package com.tellavo.zao.account;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.login.LoginCallback;

public interface IAccountManager<T extends IUser> {

  void addAccountListener(@NonNull AccountListener<T> accountListener);
  void autoLogin();
  @Nullable
  <User extends IUser> User getLoginUser();
  @Nullable
  String getLoginUserId();
  @Nullable
  String getLoginUserToken();
  @NonNull
  String getUserAgent();
  void gotoLogin(Context context, String source);
  void gotoLogin(Context context, int loginType, String phoneNumber, LoginCallback loginCallback);
  void gotoLogin(Context context, int loginType, String phoneNumber, String source,
      LoginCallback loginCallback);
  boolean isHalfLogin();
  boolean isLogin();
  boolean isVip();
  void kickOff();
  void login(@NonNull T user);
  void logout();
  void onActivityResult(int requestCode, int resultCode, Intent data);
  void removeAccountListener(@NonNull AccountListener<T> accountListener);
  void update(@NonNull IUser user);
}
