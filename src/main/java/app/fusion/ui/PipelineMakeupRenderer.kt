/*
 * Reads a makeup result's cached artifacts (key points, decoded bitmaps and smoothing data) and
 * hands them as one MakeupInfo to the fragment's render texture view. Any required piece that is
 * missing or unreadable makes render call result.deleteCache() and stop. Optional pieces are the
 * eyelid layers and the eyelid mask. The eyelid layers come from the eyelidEffect entry whose id
 * matches the active eyelid selection. When there are no active params, or the texture view
 * reference is empty, render returns without rendering and keeps the cache.
 */
package app.fusion.ui

import com.tellavo.framework.ext.decodeBitmap
import com.talvetra.camerax.bean.MakeupInfo
import com.talvetra.moment.util.MomentFileUtil
import com.zenmerex.moxie.fusion.bean.FileSplitItemCache
import com.zenmerex.moxie.fusion.bean.KeyPoint
import com.zenmerex.moxie.fusion.bean.MakeupDisplayResult
import com.zenmerex.moxie.fusion.bean.isNone
import com.zenmerex.moxie.fusion.view.PipelineProcessFragment
import com.zenmerex.moxie.fusion.widget.RenderTextureView
import com.mm.mediasdk.SmoothInfo
import java.io.File

internal class PipelineMakeupRenderer(
    private val result: MakeupDisplayResult,
    private val fragment: PipelineProcessFragment
) {
    suspend fun render() {
        val t = result.keyPointFile
        val tFile = t?.let { File(it) }
        // A null path or a missing file gives null; a file holding anything other than a KeyPoint
        // also ends as null through the safe cast below.
        val data = if (tFile == null || !tFile.exists()) null else MomentFileUtil.readObjectFromFile(tFile)
        val keyPoint = data as? KeyPoint
        // This value is the fallback used for the target smoothing info further down.
        val bitmap: SmoothInfo? = null
        if (keyPoint == null) {
            result.deleteCache()
            return
        }
        var eyelidCache: FileSplitItemCache? = null
        // Returning here skips deleteCache, so the cached files remain.
        val value = fragment.getPowderRoomViewModel().activeParamsLive.value ?: return
        // The search stops at the first entry with a matching id; with no match or no list,
        // eyelidCache stays null and all four eyelid layers become null.
        if (!value.eyelid.isNone) {
            val clothRes2D = value.eyelid
            val list = result.eyelidEffect
            if (list != null) {
                var it: FileSplitItemCache? = null
                val iter = list.iterator()
                while (iter.hasNext()) {
                    val next = iter.next()
                    if (next.id == clothRes2D.id) {
                        it = next
                        break
                    }
                }
                eyelidCache = it
            }
        }
        // The background, target face and reference face bitmaps are all required.
        var bitmap2 = result.tBg.decodeBitmap()
        if (bitmap2 == null) {
            result.deleteCache()
            return
        }
        var bitmap3 = result.tFace?.let { it.decodeBitmap() }
        bitmap3 ?: run {
            result.deleteCache()
            return
        }
        var bitmap4 = result.oFace?.let { it.decodeBitmap() }
        bitmap4 ?: run {
            result.deleteCache()
            return
        }
        // getOrNull makes each layer optional: a list with two entries sets bitmap5 and bitmap6
        // and leaves bitmap7 and bitmap8 null.
        val path = eyelidCache?.let { it.itemList?.getOrNull(0) }
        val bitmap5 = path?.let { it.decodeBitmap() }
        val bitmap6 = eyelidCache?.let { it.itemList?.getOrNull(1) }?.let { it.decodeBitmap() }
        val bitmap7 = eyelidCache?.let { it.itemList?.getOrNull(2) }?.let { it.decodeBitmap() }
        val bitmap8 = eyelidCache?.let { it.itemList?.getOrNull(3) }?.let { it.decodeBitmap() }
        // The mouth mask is required, while the eyelid mask below may stay null.
        val bitmap9 = result.mouthMask.decodeBitmap()
        if (bitmap9 == null) {
            result.deleteCache()
            return
        }
        val bitmap10 = result.eyelidMask.decodeBitmap()
        // An eyebrow id of 0 is treated as no eyebrow.
        val mIsNoEyebrow = value.eyebrow.id == 0
        val file: File? = result.tBgSmooth?.let { File(it) }
        // Uses the same read-and-cast pattern as the key point file; a non-SmoothInfo object
        // counts as missing.
        val data2: Any? = if (file != null) {
            if (!file.exists()) null else MomentFileUtil.readObjectFromFile(file)
        } else {
            null
        }
        val originSmoothInfo: SmoothInfo? = (data2 as? SmoothInfo)
        originSmoothInfo ?: run {
            result.deleteCache()
            return
        }
        val file2: File? = result.oFaceSmooth?.let { File(it) }
        val data3: Any? = if (file2 != null) {
            if (!file2.exists()) null else MomentFileUtil.readObjectFromFile(file2)
        } else {
            null
        }
        val refBrowSmoothInfo: SmoothInfo? = (data3 as? SmoothInfo)
        refBrowSmoothInfo ?: run {
            result.deleteCache()
            return
        }
        val file3: File? = result.tFaceSmooth?.let { File(it) }
        val data4: Any? = if (file3 != null) {
            if (!file3.exists()) null else MomentFileUtil.readObjectFromFile(file3)
        } else {
            null
        }
        val tagBrowSmoothInfo: SmoothInfo? = (data4 as? SmoothInfo)
        // Because the fallback is null, a missing or unreadable tFaceSmooth file still ends in
        // deleteCache.
        val tagBrowSmoothInfoTemp = tagBrowSmoothInfo ?: bitmap
        tagBrowSmoothInfoTemp ?: run {
            result.deleteCache()
            return
        }
        // The argument order differs from the decoding order: the reference face bitmap comes
        // before the target face bitmap, and the eyelid layers are passed from index 3 down to
        // index 0.
        val makeupInfo = MakeupInfo(
            keyPoint.transformedAffineMatrix,
            result.originSize,
            result.faceSize,
            bitmap2,
            bitmap4,
            bitmap3,
            originSmoothInfo,
            refBrowSmoothInfo,
            tagBrowSmoothInfoTemp,
            bitmap9,
            bitmap10,
            mIsNoEyebrow,
            keyPoint.userImgSmoothEyebrowLandMark,
            keyPoint.makeupImgSmoothEyebrowLandMark,
            keyPoint.eyeColorLandmark,
            bitmap8,
            bitmap7,
            bitmap6,
            bitmap5
        )
        // A cleared or absent weak reference ends render without drawing and without deleting the
        // cache.
        val bFirstTexture: RenderTextureView = fragment.textureViewRef?.get() ?:  return
        bFirstTexture.runOnProcessor(MakeupUpdateLambda(makeupInfo))
    }
}
