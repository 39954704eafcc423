/*
 * Resolves the face path for the source on the IO dispatcher and applies it through the edit
 * callback with the current fuse type code. It then publishes a LoadingState to the fragment's
 * action subject.
 */
package com.zenmerex.moxie.fusion.view

import app.core.common.edit.publish.LoadingState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReDetectInputTask(private val src: String, private val cb: PhotoEditFragmentV2.EditCallback, private val fragment: PhotoEditFragmentV2) {

    suspend fun run() {
        val state = try {
            val path = withContext(Dispatchers.IO) {
                PhotoEditFragmentV2.resolveFacePath(this@ReDetectInputTask.fragment, this@ReDetectInputTask.src)
            }
            cb.applyAction(path, this@ReDetectInputTask.fragment.fusionViewModel.currentFuseType().code)
            LoadingState(true, null)
        } catch (e: CancellationException) {
            // Rethrown so the coroutine cancels instead of publishing an error state.
            throw e
        } catch (e: Exception) {
            // Other failures still emit a done state carrying the exception, which
            // ResultValidPredicate rejects.
            LoadingState(true, e)
        }
        this@ReDetectInputTask.fragment.actionSubject.onNext(state)
    }
}
