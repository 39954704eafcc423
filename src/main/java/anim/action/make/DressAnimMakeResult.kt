/*
 * Pairs a started render's canceller with the highlight moment computed for it.
 */
package anim.action.make

import app.upload.VideoHighlightMoment
import com.tellavo.framework.util.Cancellable

data class DressAnimMakeResult(
    val cancellable: Cancellable,
    val highlightMoment: VideoHighlightMoment
)
