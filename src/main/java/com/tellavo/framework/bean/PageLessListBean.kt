/*
 * Unpaged list response; Gson fills lists from "list", "lists" or "items".
 */
package com.tellavo.framework.bean

import com.google.gson.annotations.SerializedName

/**
 * 描述：不分页
 */
class PageLessListBean<T>: APIBean {
    @SerializedName(value = "list", alternate = ["lists", "items"])
    var lists: List<T>? = null
}
