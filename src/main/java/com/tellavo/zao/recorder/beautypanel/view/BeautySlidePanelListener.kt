/*
 * Callbacks that BeautySlidePanel sends to its host: live slider changes, cancel, and confirm with
 * a value.
 */
package com.tellavo.zao.recorder.beautypanel.view

interface BeautySlidePanelListener {
    fun onSlideChange(slideType: Int, curRatio: Float, touchDown: Boolean)
    fun onSlideCancel(slideType: Int)
    fun onSlideConfirm(slideType: Int, curRatio: Float)
}
