/*
 * Function that casts its input to a nullable MakeupTaskParams and returns its makeupFormula,
 * unchecked-cast to O; null input gives null.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.arch.core.util.Function
import com.zenmerex.moxie.fusion.bean.MakeupTaskParams

class MakeupFormulaMapper<I, O> : Function<I, O> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(params: I): O {
        val typedParams = params as MakeupTaskParams?
        return typedParams?.makeupFormula as O
    }
}
