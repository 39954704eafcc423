/*
 * Maps a LoadingState to a Boolean for Rx chains; a failed re-detect state, done but carrying an
 * error, gives false.
 */
package com.zenmerex.moxie.fusion.view

import app.core.common.edit.publish.LoadingState
import io.reactivex.functions.Function

internal object ResultValidPredicate: Function<LoadingState, Boolean> {

    /**
     * 仅当加载已完成且没有错误时通过
     * */
    override fun apply(t: LoadingState): Boolean {
        val done = t.done
        val error = t.error
        return done && error == null
    }

}
