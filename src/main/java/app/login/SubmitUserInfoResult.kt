/*
 * Gson model of the submit-profile response: status and is_used as Int flags, plus the user
 * record.
 */
package app.login

import com.google.gson.annotations.SerializedName
import com.zenmerex.moxie.common.bean.User

class SubmitUserInfoResult {
    @SerializedName("status")
    var status = 0

    @SerializedName("user_info")
    var userInfo: User? = null

    @SerializedName("is_used")
    var isUsed = 0
}
