/*
 * Holds a clip's audit status from a JSON response and maps the raw code onto three known
 * constants. isPublished is true only for code 1. clipStatus maps any code outside 1 to 3 to -1,
 * so for example code 5 gives -1.
 */
package com.zenmerex.moxie.clip.bean

import com.google.gson.annotations.SerializedName

data class ClipStatusRes(@SerializedName("audit_status") val status: Int,
                         @SerializedName("status_desc") val statusDesc: String? = null,
                         @SerializedName("fail_reason") val failedReason: String? = null) {
        companion object {
            const val CLIP_PASSED = 1
            const val CLIP_REJECT = 2
            const val CLIP_WAITING = 3
        }

    val isPublished: Boolean
        get() = status == CLIP_PASSED

    val clipStatus: Int
        get() = when (status) {
            1 -> CLIP_PASSED
            2 -> CLIP_REJECT
            3 -> CLIP_WAITING
            else -> -1
        }
    }
