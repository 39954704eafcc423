/*
 * Process-wide front for account operations that hands each call to one pluggable IAccountManager
 * implementation. The shared object comes from instance(), and init must receive the delegate
 * before any other method is used. Until then each overridden method throws a RuntimeException
 * with the message "has not init". Apart from that guard and a cast with error logging in
 * getLoginUser, each method forwards its arguments and result unchanged, so login state, listeners
 * and navigation live in the delegate.
 */
package com.tellavo.zao.account;

import android.content.Context;
import android.content.Intent;

import app.login.LoginCallback;

import com.galravan.mdlog.MDLog;

// 用户帐号管理器
public class AccountManager<T extends IUser> implements IAccountManager<T> {

  /**
   * Shared object, created lazily by instance(); being public and static and not final, other code
   * can also read or reassign it directly.
   */
  public static AccountManager instance;

  /**
   * Delegate for every forwarded call; it stays null until init runs, which is what each method's
   * guard checks.
   */
  public IAccountManager accountManagerImpl;

  /**
   * The second null test inside the class lock means two threads racing on the first call end up
   * with one object. Returns the raw type, so callers choose the user type themselves.
   */
  public static AccountManager instance() {
    if (instance == null) {
      synchronized (AccountManager.class) {
        if (instance == null) {
          instance = new AccountManager();
        }
      }
    }
    return instance;
  }

  /**
   * Guard shared by every forwarding method: it fails with "has not init" rather than a
   * NullPointerException when no delegate is set.
   */
  @Override
  public void addAccountListener(AccountListener<T> accountListener) {
    if (accountManagerImpl == null) {
      throw new RuntimeException("has not init");
    }
    accountManagerImpl.addAccountListener(accountListener);
  }

  @Override
  public void autoLogin() {
    if (accountManagerImpl == null) {
      throw new RuntimeException("has not init");
    }
    accountManagerImpl.autoLogin();
  }

  /**
   * The caller picks User; a ClassCastException caught here is logged under the MOXIE-ACCOUNT tag
   * and returned as null, so a null result alone does not say why.
   */
  @Override
  public <User extends IUser> User getLoginUser() {
    if (accountManagerImpl == null) {
      throw new RuntimeException("has not init");
    }
    try {
      return (User) accountManagerImpl.getLoginUser();
    } catch (ClassCastException ex) {
      MDLog.printErrStackTrace("MOXIE-ACCOUNT", ex);
      return null;
    }
  }

  @Override
  public String getLoginUserId() {
    if (accountManagerImpl == null) {
      throw new RuntimeException("has not init");
    }
    return accountManagerImpl.getLoginUserId();
  }

  @Override
  public String getLoginUserToken() {
    if (accountManagerImpl == null) {
      throw new RuntimeException("has not init");
    }
    return accountManagerImpl.getLoginUserToken();
  }

  @Override
  public String getUserAgent() {
    if (accountManagerImpl == null) {
      throw new RuntimeException("has not init");
    }
    return accountManagerImpl.getUserAgent();
  }

  @Override
  public void gotoLogin(Context context, String source) {
    if (accountManagerImpl == null) {
      throw new RuntimeException("has not init");
    }
    accountManagerImpl.gotoLogin(context, source);
  }

  @Override
  public void gotoLogin(Context context, int type, String source, LoginCallback loginCallback) {
    if (accountManagerImpl == null) {
      throw new RuntimeException("has not init");
    }
    accountManagerImpl.gotoLogin(context, type, source, loginCallback);
  }

  @Override
  public void gotoLogin(Context context, int loginType, String phoneNumber, String source,
      LoginCallback loginCallback) {
    if (accountManagerImpl == null) {
      throw new RuntimeException("has not init");
    }
    accountManagerImpl.gotoLogin(context, loginType, phoneNumber, source, loginCallback);
  }

  /**
   * Sets or replaces the delegate with no guard, so it is the one method callable before setup;
   * passing null makes every forwarding method throw again.
   */
  public void init(IAccountManager iAccountManager) {
    accountManagerImpl = iAccountManager;
  }

  @Override
  public boolean isHalfLogin() {
    if (accountManagerImpl == null) {
      throw new RuntimeException("has not init");
    }
    return accountManagerImpl.isHalfLogin();
  }

  @Override
  public boolean isLogin() {
    if (accountManagerImpl == null) {
      throw new RuntimeException("has not init");
    }
    return accountManagerImpl.isLogin();
  }

  @Override
  public boolean isVip() {
    if (accountManagerImpl == null) {
      throw new RuntimeException("has not init");
    }
    return accountManagerImpl.isVip();
  }

  @Override
  public void kickOff() {
    if (accountManagerImpl == null) {
      throw new RuntimeException("has not init");
    }
    accountManagerImpl.kickOff();
  }

  @Override
  public void login(T user) {
    if (accountManagerImpl == null) {
      throw new RuntimeException("has not init");
    }
    accountManagerImpl.login(user);
  }

  @Override
  public void logout() {
    if (accountManagerImpl == null) {
      throw new RuntimeException("has not init");
    }
    accountManagerImpl.logout();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (accountManagerImpl == null) {
      throw new RuntimeException("has not init");
    }
    accountManagerImpl.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void removeAccountListener(AccountListener<T> accountListener) {
    if (accountManagerImpl == null) {
      throw new RuntimeException("has not init");
    }
    accountManagerImpl.removeAccountListener(accountListener);
  }

  /**
   * Accepts any IUser rather than only T, matching how the interface declares update.
   */
  @Override
  public void update(IUser user) {
    if (accountManagerImpl == null) {
      throw new RuntimeException("has not init");
    }
    accountManagerImpl.update(user);
  }
}
