/*
 * A paged search result of Card items, built on PageListBean, plus the matching users from "user".
 */
package com.zenmerex.moxie.search.bean

import com.tellavo.framework.bean.PageListBean
import com.google.gson.annotations.SerializedName
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.usercenter.bean.UserProfileInfo

class SearchResultInfo(
    @SerializedName("user") val user: List<UserProfileInfo>?
) : PageListBean<Card>()
