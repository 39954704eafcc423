/*
 * StickerView subclass that holds a coroutine scope from CoroutineHelper for as long as it is
 * attached, and cancels that scope when it leaves the window.
 */
package com.zenmerex.moxie.fusion.widget

import android.content.Context
import android.util.AttributeSet
import coroutine.CoroutineHelper
import com.tellavo.zao.recorder.beautypanel.model.MAKEUP_CONTRAST_STYLE_STICKER
import com.tellavo.zao.recorder.beautypanel.model.MakeupContrastStyle
import com.tellavo.zao.recorder.widget.StickerView

class ClipVsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    StickerView(context, attrs, defStyleAttr) {

    init {
        val style: MakeupContrastStyle = MAKEUP_CONTRAST_STYLE_STICKER
    }

    /**
     * The scope is created once for each view instance.
     */
    private val scope = CoroutineHelper.scope()

    /**
     * Cancellation follows the superclass teardown.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        CoroutineHelper.cancelScope(scope)
    }
}
