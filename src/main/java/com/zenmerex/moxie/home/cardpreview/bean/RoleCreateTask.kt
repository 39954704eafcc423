/*
 * Wraps one read-only taskid string, with no Gson annotations or Parcelable support.
 */
package com.zenmerex.moxie.home.cardpreview.bean

class RoleCreateTask(
    val taskid:String
)
