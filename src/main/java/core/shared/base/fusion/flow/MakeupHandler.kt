/*
 * The fusion page implements both lookups, and callers must handle null from either, since both
 * return types allow it.
 */
package core.shared.base.fusion.flow

import com.zenmerex.moxie.fusion.manager.MatrixInfo
import java.io.Serializable

/**
 * What the page doing the fusion gives the task manager: the matrix of a detected face, and the
 * smoothing info of a result image (null when it has none).
 */
interface MakeupHandler {

    fun getMatrixInfo(faceIndex: Int): MatrixInfo?

    fun getSmoothInfo(imagePath: String, isFace: Boolean): Serializable?
}
