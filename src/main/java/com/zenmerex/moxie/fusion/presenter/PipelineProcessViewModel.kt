/*
 * Keeps per-template Matrix objects for the pipeline processing screen. It also exposes two shared
 * flows for a task id and a cancel signal.
 */
package com.zenmerex.moxie.fusion.presenter

import android.graphics.Matrix
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

class PipelineProcessViewModel(state: SavedStateHandle) : ViewModel() {

    var matrixCache = HashMap<String, Matrix>()

    // Collected by PipelineProcessFragment; nothing in the tree emits them yet.
    val taskGuid = MutableSharedFlow<String?>()
    val cancelSignal = MutableSharedFlow<Unit>()

    /**
     * Creates a Matrix the first time an id is asked for and caches it. Later calls return that
     * same mutable instance, so changes made by a caller persist for that id.
     */
    fun getMatrix(templateId: String): Matrix {
        var matrix = matrixCache[templateId]
        if (matrix == null) {
            matrix = Matrix()
            matrixCache[templateId] = matrix
        }
        return matrix
    }

}
