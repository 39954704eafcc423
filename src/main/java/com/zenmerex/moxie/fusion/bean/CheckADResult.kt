/*
 * Wraps the server's ad_type code and says whether a reward ad applies.
 */
package com.zenmerex.moxie.fusion.bean

import com.google.gson.annotations.SerializedName

/**
 * @ClassName CheckADResult
 */
data class CheckADResult(
        @SerializedName("ad_type")
        val type: Int
){
    //是否展示激励广告
    fun showRewardAd(): Boolean {
        // Any other code, including AD_TYPE_NONE, yields false.
        return type == AD_TYPE_REWARD
    }
}
