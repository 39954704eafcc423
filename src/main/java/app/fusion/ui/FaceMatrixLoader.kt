/*
 * Runs face matrix extraction on one frame and returns the matrix of the face at faceIndex, or
 * null.
 */
package app.fusion.ui

import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.mm.mediasdk.FaceInfoDetector
import com.mm.mediasdk.ImageInfo

class FaceMatrixLoader(private val frameInfo: MMFrameInfo, private val cvInfo: MMCVInfo, private val faceAlignSize: Int, private val faceIndex: Int) {
    fun load(): FloatArray? {
        // A null result, a null list or an out-of-range faceIndex all give null.
        return FaceInfoDetector.extractFaceMatrix(cvInfo.videoInfo, ImageInfo(frameInfo.width, frameInfo.height, frameInfo.dataPtr, 4), faceAlignSize)?.infoList?.getOrNull(faceIndex)?.matrix
    }
}
