/*
 * Minimal user record, Parcelable so it can travel in an Intent or Bundle.
 */
package com.tellavo.zao.account;

import android.os.Parcelable;

// 用户属性
public interface IUser extends Parcelable {

  String getAvatar();
  String getName();
  String getUserId();
}
