package com.zenmerex.moxie.fusion.view

import app.core.common.edit.publish.LoadingState
import m.b.y.h

/**
 * Filters loading states down to successful completions.
 */
internal object ResultValidPredicate: h<LoadingState, Boolean> {

    /**
     * 仅当加载已完成且没有错误时通过
     * */
    override fun apply(t: LoadingState): Boolean {
        val done = t.done
        val error = t.error
        return done && error == null
    }

}
