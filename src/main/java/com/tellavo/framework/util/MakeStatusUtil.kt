/*
 * Switches status bar icons between light and dark for an activity. setStatusBarTheme sets or
 * clears the light-status-bar flag on the window's decor view. It then also tries the MIUI extra
 * flag through reflection. Where that class or method is missing, the reflection throws, the error
 * is logged and the helper returns false, so the decor view setting still stands.
 */
package com.tellavo.framework.util

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.Window
import com.galravan.mdlog.MDLog

class MakeStatusUtil {

    companion object {

        private fun setMiuiStatusBarDarkMode(activity: Activity, darkmode: Boolean): Boolean {
            val clazz: Class<*> = activity.window.javaClass
            return try {
                var darkModeFlag = 0

                // Looked up by name so the code compiles without the class. Where the class is
                // absent, Class.forName throws and the catch returns false.
                val layoutParams =
                    Class.forName("android.view.MiuiWindowManager\$LayoutParams")

                val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")

                // The field is read as a static, so Field.getInt ignores the object argument.
                darkModeFlag = field.getInt(layoutParams)

                val extraFlagField = clazz.getMethod(
                    "setExtraFlags",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )

                // Dark mode passes the flag in both arguments. Light mode passes 0 and then the
                // flag.
                extraFlagField.invoke(
                    activity.window,
                    if (darkmode) darkModeFlag else 0,
                    darkModeFlag
                )
                true
            } catch (e: Exception) {
                MDLog.printErrStackTrace("MOXIE", e)
                false
            }
        }

        private fun setupStatusBarForOtherSystem(activity: Activity, isWhiteText: Boolean) {
            // White text maps to dark mode off, and dark text to dark mode on.
            if (isWhiteText) {
                setMiuiStatusBarDarkMode(activity, false)
            } else {
                setMiuiStatusBarDarkMode(activity, true)
            }
        }


        fun setStatusBarTheme(activity: Activity, window: Window, isWhiteText: Boolean) {


            val version = Build.VERSION.SDK_INT

            val decorView = window.decorView
            decorView?.apply {
                var vis: Int = decorView.systemUiVisibility
                // White text clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and dark text sets it. The
                // and/or keeps every other visibility bit as it was.
                vis = if (isWhiteText) {
                    //设置浅色
                    vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                } else {
                    //设置深色
                    vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
                decorView.systemUiVisibility = vis
            }
            // Repeats the choice for MIUI: white text turns dark mode off, and dark text turns it
            // on.
            if (isWhiteText) {
                setMiuiStatusBarDarkMode(activity, false)
            } else {
                setMiuiStatusBarDarkMode(activity, true)
            }
        }
    }
}
