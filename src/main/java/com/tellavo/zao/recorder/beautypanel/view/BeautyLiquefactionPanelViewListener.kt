/*
 * Callbacks a liquefaction slider panel uses to report changes, confirmation, cancel and revert.
 */
package com.tellavo.zao.recorder.beautypanel.view

interface BeautyLiquefactionPanelViewListener {
    fun onSlideConfirm(value: Float)
    fun onSlideCancel()
    fun onSlideRevert()
    fun onSlideChange(value: Float)
}
