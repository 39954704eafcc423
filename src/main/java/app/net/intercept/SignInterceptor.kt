package app.net.intercept

import android.text.TextUtils
import com.tellavo.zao.account.AccountManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the logged-in account's token to every request. The token is read from the account once and
 * kept; [reset] (on login) or setting it to null (on logout) makes the next request read it again.
 */
object SignInterceptor : Interceptor {

    @JvmStatic
    @Volatile
    var token: String? = null

    @JvmStatic
    fun reset() {
        token = null
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var current = token
        if (TextUtils.isEmpty(current)) {
            current = AccountManager.instance().getLoginUserToken()
            token = current
        }
        val request = chain.request()
        if (TextUtils.isEmpty(current)) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("token", current!!).build())
    }
}
