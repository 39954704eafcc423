/*
 * Keeps the current theme name in app key-value storage and maps each of four theme names to a
 * pair of hex colors, text then background. update saves the name and then calls each listener
 * synchronously on the caller's thread. The getters resolve colors through the map.
 */
package com.tellavo.framework.theme

import com.tellavo.framework.storage.sp.KV

object ThemeColorManage {

    const val THEME_COLOR_LAGOON = "Lagoon"
    const val THEME_COLOR_LAVENDER = "Lavender"
    const val THEME_COLOR_COBALT = "Cobalt"
    const val THEME_COLOR_VIOLET = "Violet"

    /**
     * For example, Cobalt gives #005A92 for text and #8DD3FE for background.
     */
    val colors = hashMapOf(
        //text,  bkg
        THEME_COLOR_LAGOON to ("#006374" to "#63DCF0"),
        THEME_COLOR_LAVENDER to ("#3A3E9A" to "#D3D5FD"),
        THEME_COLOR_COBALT to ("#005A92" to "#8DD3FE"),
        THEME_COLOR_VIOLET to ("#9000A0" to "#F7B2FF")
    )

    private val listeners = mutableListOf<ThemeChangeListener>()

    fun addListener(listener: ThemeChangeListener) {
        // Duplicate adds are ignored, so a listener is notified at most once per update.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: ThemeChangeListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    //默认调色板 如果没有
    fun getColor(): String {
        return KV.getAppString("theme_color", THEME_COLOR_LAGOON)!!
    }

    fun update(color: String) {
        // Saved before notifying, so a listener that calls getColor already sees the new name.
        KV.saveAppValue("theme_color", color)
        for (listener in listeners) {
            listener.changeColor(color)
        }
    }

    fun getTextColor(): String {
        var color = getColor()
        // The saved name must be a key of colors, or the !! throws. A saved Lavender returns
        // #3A3E9A.
        return colors[color]!!.first
    }

    fun getBgColor(): String {
        var color = getColor()
        return colors[color]!!.second
    }

    /**
     * Same lookup for a given name. Violet returns #9000A0.
     */
    fun getTextColor(color:String): String {
        return colors[color]!!.first
    }

    fun getBgColor(color:String): String {
        return colors[color]!!.second
    }
}
