/*
 * Gson model of the sign-in response; a field the JSON omits keeps its initializer value of 0,
 * null or false.
 */
package app.login

import com.google.gson.annotations.SerializedName
import com.zenmerex.moxie.common.bean.User

class SignInResult {
    @SerializedName("is_register")
    var registered = 0

    @SerializedName("user_info")
    var userInfo: User? = null

    @SerializedName("token")
    var token: String? = null

    @SerializedName("is_skip_info")
    var isSkipInfo = false
}
