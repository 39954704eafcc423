/*
 * Parcelable contract for a display result that can delete its cache files and report validity.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcelable

interface IDisplayResult : Parcelable {

    /**
     * 删除缓存文件
     */
    fun deleteCache()

    /**
     * 返回数据是否合法可用
     */
    fun isValid(): Boolean
}
