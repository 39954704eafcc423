package com.zenmerex.moxie.fusion.bean

import android.os.Parcelable

/**
 * 任务参数
 */
interface FusionTaskParams : Parcelable {

	/**
	 * 任务的唯一标识
	 * */
	val uniqueKey: String

	/**
	 *  检查参数是否正确
	 * */
	fun isValid(): Boolean
}
