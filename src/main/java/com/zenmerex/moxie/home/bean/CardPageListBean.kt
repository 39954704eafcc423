/*
 * A page of raw JSON items, plus optional header goto groups and a new-soon header that are null
 * when absent.
 */
package com.zenmerex.moxie.home.bean

import com.tellavo.framework.bean.PageListBean
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class CardPageListBean(
    @SerializedName("header")
    val header: List<HomeGotoGroupItem>?,
    @SerializedName("new_soon")
    val newSoonHeaderInfo: HomeNewSoonHeaderInfo?
) : PageListBean<JsonObject>()
