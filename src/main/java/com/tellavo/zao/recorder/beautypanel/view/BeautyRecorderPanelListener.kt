/*
 * Events from BeautyRecorderPanel: live value for each mode, confirm with both values, or cancel.
 */
package com.tellavo.zao.recorder.beautypanel.view

interface BeautyRecorderPanelListener {
    fun onConfirmClick(skinLightSeekVal: Float, thinSeekVal: Float)
    fun onCancelClick()
    fun onSkinLightChange(skinLightSeekVal: Float)
    fun onThinChange(thinSeekVal: Float)
}
