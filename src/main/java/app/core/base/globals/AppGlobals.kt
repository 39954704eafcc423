/*
 * Static access to the application for Java and Kotlin callers: each accessor reads AppStorage on
 * every call, so all three return the same object.
 */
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

    /**
     * Method form of the same value, for callers that expect a getter call.
     */
    @JvmStatic
    fun getApp(): Application = AppStorage.application

    /**
     * Whether the subscription panel is opened with its panel listener (FlutterPaymentActivity).
     * Nothing in the app turns it on; the panel is shown either way.
     */
    @JvmStatic
    var subscriptionPanelEnabled: Boolean = false
}
