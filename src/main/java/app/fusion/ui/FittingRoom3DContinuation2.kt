/*
 * Suspends on the fragment's result video preparation, passing null, and returns its result.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment

class FittingRoom3DContinuation2(private val fragment: FittingRoom3DFragment) {
    suspend fun invokeSuspend(): Any? {
        return fragment.prepareResultVideo(null)
    }
}
