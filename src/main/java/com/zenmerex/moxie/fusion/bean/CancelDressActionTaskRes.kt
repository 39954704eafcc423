package com.zenmerex.moxie.fusion.bean

import com.google.gson.annotations.SerializedName

/**
 * @ClassName CancelDressActionTaskRes
 * @Description 动作取消结果
 */
data class CancelDressActionTaskRes(
        @SerializedName("task_id") val taskId: String,
        @SerializedName("status") val status: Int,
        @SerializedName("is_vip") val isVip: Boolean,
        @SerializedName("can_make") val canMake: Boolean,
        @SerializedName("task_times") val taskTimes :Int
)
