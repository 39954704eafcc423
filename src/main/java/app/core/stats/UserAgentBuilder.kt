/*
 * Assembles a space- and semicolon-separated user agent from fixed leading tokens, the device
 * model, the Android release, the UA language for the stored language_setting, a constant 0, a
 * network flag and the manufacturer.
 */
package app.core.stats

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import app.device.AppStorage
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.DeviceUtil
import com.tellavo.restring.AppSetLanguageManager

object UserAgentBuilder {

    @JvmField
    var userAgent: String? = null

    fun buildUserAgent(): String {
        return "3.3.2" + " " +
                "Android/" + 450 + " " +
                "(" + DeviceUtil.getModel() + "; " +
                "Android " + Build.VERSION.RELEASE + "; " +
                AppSetLanguageManager.getUALanguage(KV.getAppString("language_setting", "")!!) + "; " + "0" + "; " +
                "netType/" + (if ("wifi" == AppStorage.application?.run {
                    (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.let {
                        when (it.type) {
                            ConnectivityManager.TYPE_WIFI -> "wifi"
                            ConnectivityManager.TYPE_MOBILE -> "mobile"
                            else -> null
                        }
                    }
                }) 1 else 0) + "; " + DeviceUtil.getManufacturer() + ")"
    }
}
