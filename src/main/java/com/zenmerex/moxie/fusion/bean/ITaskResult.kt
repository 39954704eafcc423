/*
 * Parcelable contract for a task result: id, remaining time, status and validity check.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcelable

interface ITaskResult : Parcelable {

    val taskId : String

    val restTime : Int

    val status : TaskStatus

    fun isValid() : Boolean
}
