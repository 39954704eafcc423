/*
 * Function that casts its input to a nullable MakeupTaskParams and returns its makeupTarget,
 * unchecked-cast to O; null input gives null.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.arch.core.util.Function
import com.zenmerex.moxie.fusion.bean.MakeupTaskParams

class MakeupClipMapper<I, O> : Function<I, O> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(params: I): O {
        val typedParams = params as MakeupTaskParams?
        return typedParams?.makeupTarget as O
    }
}
