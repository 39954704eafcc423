package com.zenmerex.moxie.fusion.presenter

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 操作按钮属性
 */
@Parcelize
data class EditorSaveActionBtnConfig(
    val publishVisible: Boolean,
    val publishEnable: Boolean,
    val publishText: String?,

    val saveVisible: Boolean,
    val saveEnable: Boolean,
    val saveText: String?

) : Parcelable
