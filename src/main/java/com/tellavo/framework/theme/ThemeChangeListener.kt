/*
 * Receives the theme name passed to ThemeColorManage.update.
 */
package com.tellavo.framework.theme

interface ThemeChangeListener {
    fun changeColor(color:String)
}
