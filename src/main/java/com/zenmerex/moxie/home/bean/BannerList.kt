/*
 * Gson-mapped banner response that holds the entries plus an interval value.
 */
package com.zenmerex.moxie.home.bean

import com.google.gson.annotations.SerializedName

data class BannerList(
    @SerializedName("list")
    val list: List<BannerInfo>,
    @SerializedName("interval")
    val interval: Int
)
