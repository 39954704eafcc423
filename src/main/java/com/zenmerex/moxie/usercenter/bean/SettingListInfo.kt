/*
 * Wraps the list of Section entries read from the JSON key sections.
 */
package com.zenmerex.moxie.usercenter.bean

import com.google.gson.annotations.SerializedName

data class SettingListInfo(
        @SerializedName("sections")
        var sections: List<Section>
)
