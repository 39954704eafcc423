/*
 * Callbacks for when a beauty panel's selected option or its size changes.
 */
package com.tellavo.zao.recorder.beautypanel.view

interface BeautyPanelListener {
    fun onBeautyOptionSelectedChanged(touch: Boolean, optionId: String)
    fun onPanelSizeChanged(width: Int, height: Int)
}
