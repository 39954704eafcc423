/*
 * Holds fixed MD5 signature strings for the app and its native library as compile-time constants.
 */
package com.tellavo.framework.util

class Constants {

    companion object {

        /**
         * app签名的md5
         */
        const val APP_MD5_SIGNATURE: String = "8698ed7426314bc3dd671ad7c449f364"

        /**
         * app内部so的签名md5
         */
        const val APP_OS_MD5_SIGNATURE: String = "1703231fe702ac655c19ffc0159f0239"

    }
}
