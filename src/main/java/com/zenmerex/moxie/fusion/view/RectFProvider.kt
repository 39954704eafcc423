/*
 * Each call returns a new empty RectF, so callers never share one rectangle.
 */
package com.zenmerex.moxie.fusion.view

import android.graphics.RectF

class RectFProvider : () -> RectF {

    override fun invoke(): RectF {
        return RectF()
    }

    companion object {
        @JvmField
        val INSTANCE = RectFProvider()
    }
}
