package app.core.base.globals

import android.app.Application
import android.content.Context
import app.device.AppStorage

/**
 * The application as the screens reach it. It is the one AppStorage holds, so it is there once
 * MoxieApplication.onCreate has run AppStorage.init.
 */
object AppGlobals {

    @JvmStatic
    val application: Application
        get() = AppStorage.application

    @JvmStatic
    val context: Context
        get() = AppStorage.application

    @JvmStatic
    fun getApp(): Application = AppStorage.application
}
