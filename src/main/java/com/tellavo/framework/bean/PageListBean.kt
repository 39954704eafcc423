/*
 * Paged list response parsed by Gson. hasMore is true only when remain equals 1, and convertTo
 * maps the items to another type while copying every paging field unchanged.
 */
package com.tellavo.framework.bean

import com.google.gson.annotations.SerializedName

/**
 * @description： 分页 list 返回类
 */
open class PageListBean<T> : APIBean {
    /**
     * Any of the three JSON keys fills this field; if none is present it stays null.
     */
    @SerializedName(value = "list", alternate = ["lists", "items"])
    var lists: List<T>? = null

    /**当前页码*/
    @SerializedName("index")
    var index: Int = 0

    /**每页条数*/
    @SerializedName("len")
    var size: Int = 0

    /**当前页条数*/
    @SerializedName("count")
    var count: Int = 0

    /**总条数*/
    @SerializedName("total")
    var totalCount: Int = 0

    /**当前为 1 */
    @SerializedName("remain")
    var remain: Int = 0

    /**当前条数描述*/
    @SerializedName("page_desc")
    var pageDesc: String? = null

    /**判断是否还有更多数据*/
    fun hasMore() = remain == 1

    /** 数据类型转换*/
    fun <Out> convertTo(converter: (T) -> Out): PageListBean<Out> {
        val pageListBean = PageListBean<Out>().apply {
            index = this@PageListBean.index
            size = this@PageListBean.size
            count = this@PageListBean.count
            remain = this@PageListBean.remain
            totalCount = this@PageListBean.totalCount
            pageDesc = this@PageListBean.pageDesc
        }
        // A null list stays null; otherwise items are mapped one to one in order, so count and
        // size still describe the new list.
        pageListBean.lists = lists?.map(converter)
        return pageListBean
    }

}
