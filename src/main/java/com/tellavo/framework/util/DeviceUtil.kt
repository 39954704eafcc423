/*
 * Returns the device manufacturer and model from Build. Empty values are replaced with a
 * placeholder. A value that holds control or non-ASCII characters is URL-encoded. needEncode
 * decides by scanning each character, and getUTF8String does the encoding, falling back to a fixed
 * string if encoding throws.
 */
package com.tellavo.framework.util

import android.os.Build
import android.text.TextUtils
import java.net.URLEncoder

class DeviceUtil {

    companion object {

        private fun getUTF8String(content: String?): String? { //使用utf-8字符转换
            return try {
                // Spaces become plus signs and every byte outside the safe set becomes a percent
                // escape.
                URLEncoder.encode(content, "UTF-8")
            } catch (e: Exception) {
                "momo"
            }
        }

        private fun needEncode(content: String?): Boolean { //是否需要进行编码
            if (TextUtils.isEmpty(content)) {
                return false
            }
            for (i in content!!.toCharArray()) {
                // Codes 0 to 31 and 127 upward qualify, so a tab or any Chinese character triggers
                // encoding, while plain printable ASCII passes.
                if (i.code <= 31 || i.code >= 127) {
                    return true
                }
            }
            return false
        }

        /**
         * 生产商
         *
         * @return
         */
        private var manufacturerVal: String? = null
        fun getManufacturer(): String? {
            if (!TextUtils.isEmpty(manufacturerVal)) {
                return manufacturerVal
            }
            var manufacturer = Build.MANUFACTURER
            // 对部分中文字符进行编码
            if (TextUtils.isEmpty(manufacturer)) {
                // The placeholder is plain ASCII, so the needEncode check below leaves it as it
                // is.
                manufacturer = "unknow"
            }
            if (needEncode(manufacturer)) {
                manufacturer = getUTF8String(manufacturer)
            }
            return manufacturer
        }

        /**
         * 获取手机model
         *
         * @return
         */
        private var modelVal: String? = null
        fun getModel(): String? {
            if (!TextUtils.isEmpty(modelVal)) {
                return modelVal
            }
            var model: String? = ""
            // Same order as getManufacturer: an empty model becomes the placeholder, then encoding
            // applies only to characters outside printable ASCII.
            model = if (TextUtils.isEmpty(Build.MODEL)) {
                "unknown"
            } else if (needEncode(Build.MODEL)) {
                getUTF8String(Build.MODEL)
            } else {
                Build.MODEL
            }
            return model
        }
    }
}
