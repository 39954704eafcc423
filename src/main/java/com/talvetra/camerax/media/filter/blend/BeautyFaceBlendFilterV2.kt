/*
 * Composites a makeup result onto the live camera frame, as a filter group that switches between a
 * pass-through state and a full blend graph. In the pass-through state a single NormalFilter is
 * both the entry and the exit of the group. updateBeautyBlendFace calls active(true), which builds
 * a graph where the camera frame and three still bitmaps (background, face and target face) run
 * through eyelid, eyebrow and smoothing stages into one MoxieBeautyBlendFilter, alongside mouth
 * and lipstick bitmaps. clearBlend tears that graph down again, and the detached filters are only
 * queued; newTextureReady destroys them after forwarding the next frame, and it also uploads the
 * eyelid mask texture. The setters share one lock with frame processing and remember their values
 * so that a rebuilt graph gets them back.
 */
package com.talvetra.camerax.media.filter.blend

import android.graphics.Bitmap
import android.opengl.GLES20

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.bean.MakeupInfo
import com.talvetra.camerax.media.filter.eyebrow.EyebrowFilterV2
import com.talvetra.camerax.media.filter.skinsmooth.SmoothSkinFilterV2
import com.mm.mediasdk.filters.LoadBitmapFBOFilter
import project.android.imageprocessing.filter.colour.NormalFilter

import java.util.concurrent.CopyOnWriteArrayList

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.GroupFilter
import project.android.imageprocessing.helper.ImageHelper
import project.android.imageprocessing.input.GLTextureOutputRenderer

/**
 * Implements FaceDetectInterface only to pass detection results on to its inner eyebrow and
 * smoothing filters, as setMMCVInfo shows.
 */
class BeautyFaceBlendFilterV2 : GroupFilter() , FaceDetectInterface {

    /**
     * Every input chain feeds into this stage, but disable() replaces it with a fresh instance
     * each time, so always read it from this field instead of keeping a reference.
     */
    private var blendFilter = MoxieBeautyBlendFilter()

    /**
     * Records which of the two graphs is installed; active() compares against it, so repeated
     * calls with the same value do nothing.
     */
    private var activated = false

    //唇部mask
    private var mouthMaskFilter: LoadBitmapFBOFilter? = null
    //唇部无色彩
    private var lipstickOriFilter: LoadBitmapFBOFilter? = null
    //唇部有色彩mask
    private var lipstickMakeupFilter: LoadBitmapFBOFilter? = null

    //普通眉毛
    private var normalEyebrowFilter: EyebrowFilterV2? = null
    /**
     * Pass-through entry filter. In the disabled state it is also the terminal filter and targets
     * this group directly; in the enabled state it only feeds the camera path.
     */
    private var normalFilter: NormalFilter? = null
    //背景眉毛
    private var bgFilter: LoadBitmapFBOFilter? = null
    private var bgEyebrowFilter: EyebrowFilterV2? = null
    private var bgSmoothFilter: SmoothSkinFilterV2? = null
    private var faceFilter: LoadBitmapFBOFilter? = null
    private var faceSmoothFilter: SmoothSkinFilterV2? = null
    private var rFaceFilter: LoadBitmapFBOFilter? = null
    private var rFaceSmoothFilter: SmoothSkinFilterV2? = null

    private var normalEyelidFilter : EyelidFaceBlendFilter? = null
    private var bgEyelidFilter : EyelidFaceBlendFilter? = null
    private var faceEyelidFilter : EyelidFaceBlendFilter? = null
    private var rFaceEyelidFilter : EyelidFaceBlendFilter? = null

    // detached filters, destroyed on the next newTextureReady call
    private val destroyList = CopyOnWriteArrayList<BasicFilter?>()


    /**
     * Kept so that smoothing filters created later in enable() start with the last value passed to
     * setSmoothIntensity; it starts at 0.
     */
    private var smoothIntensity = 0f

    private var lipstickSrc: Bitmap? = null
    private var lipstickDst: Bitmap? = null
    private var lipstickExcludeOrigin = false
    /**
     * Set by the first updateLipstick call; until then enable() leaves the lipstick filters
     * without bitmaps.
     */
    private var lipstickSet = false

    /**
     * Tears down the enabled graph. Each existing stage has its targets cleared, is unregistered
     * from the group and goes into destroyList instead of being destroyed at once, and its field
     * is nulled so that enable() builds a new one. It then installs a new NormalFilter as both
     * initial and terminal filter, which makes the group a pass-through. It also runs from init.
     */
    private fun disable() {

        if (normalFilter != null) {
            normalFilter?.targets?.clear()
            removeInitialFilter(normalFilter)
            removeTerminalFilter(normalFilter)
            destroyList.add(normalFilter)
            normalFilter = null
        }

        if (normalEyebrowFilter != null) {

            normalEyebrowFilter?.targets?.clear()
            removeFilter(normalEyebrowFilter)
            destroyList.add(normalEyebrowFilter)
            normalEyebrowFilter = null
        }

        // The bitmap sources are registered as initial filters, so they are removed with
        // removeInitialFilter; the stages behind them were added with registerFilter and are
        // removed with removeFilter.
        if (bgFilter != null) {
            bgFilter?.targets?.clear()
            removeInitialFilter(bgFilter)
            destroyList.add(bgFilter)
            bgFilter = null
        }

        if (bgEyebrowFilter != null) {
            bgEyebrowFilter?.targets?.clear()
            removeFilter(bgEyebrowFilter)
            destroyList.add(bgEyebrowFilter)
            bgEyebrowFilter = null
        }

        if (bgSmoothFilter != null) {
            bgSmoothFilter?.targets?.clear()
            removeFilter(bgSmoothFilter)
            destroyList.add(bgSmoothFilter)
            bgSmoothFilter = null
        }

        if (faceFilter != null) {
            faceFilter?.targets?.clear()
            removeInitialFilter(faceFilter)
            destroyList.add(faceFilter)
            faceFilter = null
        }

        if (faceSmoothFilter != null) {
            faceSmoothFilter?.targets?.clear()
            removeFilter(faceSmoothFilter)
            destroyList.add(faceSmoothFilter)
            faceSmoothFilter = null
        }

        if (rFaceFilter != null) {
            rFaceFilter?.targets?.clear()
            removeInitialFilter(rFaceFilter)
            destroyList.add(rFaceFilter)
            rFaceFilter = null
        }

        if (rFaceSmoothFilter != null) {
            rFaceSmoothFilter?.targets?.clear()
            removeFilter(rFaceSmoothFilter)
            destroyList.add(rFaceSmoothFilter)
            rFaceSmoothFilter = null
        }

        if (mouthMaskFilter != null) {

            mouthMaskFilter?.targets?.clear()
            removeInitialFilter(mouthMaskFilter)
            destroyList.add(mouthMaskFilter)
            mouthMaskFilter = null
        }

        if (lipstickOriFilter != null) {

            lipstickOriFilter?.targets?.clear()
            removeInitialFilter(lipstickOriFilter)
            destroyList.add(lipstickOriFilter)
            lipstickOriFilter = null
        }

        if (lipstickMakeupFilter != null) {

            lipstickMakeupFilter?.targets?.clear()
            removeInitialFilter(lipstickMakeupFilter)
            destroyList.add(lipstickMakeupFilter)
            lipstickMakeupFilter = null
        }

        if (normalEyelidFilter != null) {

            normalEyelidFilter?.targets?.clear()
            removeFilter(normalEyelidFilter)
            destroyList.add(normalEyelidFilter)
            normalEyelidFilter = null
        }

        if (bgEyelidFilter != null) {

            bgEyelidFilter?.targets?.clear()
            removeFilter(bgEyelidFilter)
            destroyList.add(bgEyelidFilter)
            bgEyelidFilter = null
        }

        if (faceEyelidFilter != null) {

            faceEyelidFilter?.targets?.clear()
            removeFilter(faceEyelidFilter)
            destroyList.add(faceEyelidFilter)
            faceEyelidFilter = null
        }

        if (rFaceEyelidFilter != null) {

            rFaceEyelidFilter?.targets?.clear()
            removeFilter(rFaceEyelidFilter)
            destroyList.add(rFaceEyelidFilter)
            rFaceEyelidFilter = null
        }

        // The blend filter is always replaced, so the next enable() wires a fresh one. The three
        // mix values are copied across so that values set through updateMakeupMix, updateMouthMix
        // and updateColorMix survive a clearBlend. The lipstick bitmaps are not copied here,
        // because enable() reapplies them from the stored fields.
        blendFilter?.targets?.clear()
        removeTerminalFilter(blendFilter)
        blendFilter?.let {
            destroyList.add(it)
        }
        val oldBlend = blendFilter
        blendFilter = MoxieBeautyBlendFilter()
        blendFilter?.makeupMix = oldBlend.makeupMix
        blendFilter?.mouthMix = oldBlend.mouthMix
        blendFilter?.colorMix = oldBlend.colorMix

        // normalFilter is null at this point because the first block queued the old one, so a new
        // instance is made on every call.
        normalFilter = NormalFilter()
        registerInitialFilter(normalFilter)
        registerTerminalFilter(normalFilter)
        normalFilter!!.addTarget(this)
    }

    /**
     * Builds the enabled graph. It creates any missing stage, reapplies the stored smoothing and
     * lipstick state, wires each source chain into blendFilter and registers everything with the
     * group. It relies on disable() having left normalFilter set and every other stage null, which
     * holds both after init and after clearBlend.
     */
    private fun enable() {

        if (normalEyebrowFilter == null) {
            normalEyebrowFilter = EyebrowFilterV2()
        }

        if (bgFilter == null) {
            bgFilter = LoadBitmapFBOFilter(true)
        }

        if (bgEyebrowFilter == null) {
            bgEyebrowFilter = EyebrowFilterV2()
        }

        if (bgSmoothFilter == null) {
            bgSmoothFilter = SmoothSkinFilterV2(false)
        }
        bgSmoothFilter?.smoothIntensity = smoothIntensity

        if (faceFilter == null) {
            faceFilter = LoadBitmapFBOFilter(true)
        }

        if (faceSmoothFilter == null) {
            faceSmoothFilter = SmoothSkinFilterV2(true)
        }
        faceSmoothFilter?.smoothIntensity = smoothIntensity

        if (rFaceFilter == null) {
            rFaceFilter = LoadBitmapFBOFilter(true)
        }

        if (rFaceSmoothFilter == null) {
            rFaceSmoothFilter = SmoothSkinFilterV2(true)
        }
        rFaceSmoothFilter?.smoothIntensity = smoothIntensity

        if (mouthMaskFilter == null) {
            mouthMaskFilter = LoadBitmapFBOFilter(false)
        }

        if (lipstickOriFilter == null) {
            lipstickOriFilter = LoadBitmapFBOFilter(false)
        }

        if (lipstickMakeupFilter == null) {
            lipstickMakeupFilter = LoadBitmapFBOFilter(false)
        }

        // Restores the lipstick inputs on the newly created filters and on the new blendFilter
        // after a disable and enable cycle.
        if (lipstickSet) {
            lipstickOriFilter?.setBitmap(lipstickSrc)
            lipstickMakeupFilter?.setBitmap(lipstickDst)
            blendFilter?.setLipstick(lipstickSrc, lipstickDst, lipstickExcludeOrigin)
        }

        if (normalEyelidFilter == null) {
            normalEyelidFilter = EyelidFaceBlendFilter(true)
        }

        if (bgEyelidFilter == null) {
            bgEyelidFilter = EyelidFaceBlendFilter(true)
        }

        if (faceEyelidFilter == null) {
            faceEyelidFilter = EyelidFaceBlendFilter(false)
        }

        if (rFaceEyelidFilter == null) {
            rFaceEyelidFilter = EyelidFaceBlendFilter(false)
        }

        // normal pipeline
        normalFilter?.targets?.clear()
        // Together with clearing its targets, this unhooks normalFilter from the group itself,
        // since in the enabled state blendFilter becomes the terminal filter.
        removeTerminalFilter(normalFilter)
        // Camera path: frame, then eyelid, then eyebrow, then blend.
        normalFilter?.addTarget(normalEyelidFilter)
        normalEyelidFilter?.addTarget(normalEyebrowFilter)
        normalEyebrowFilter?.addTarget(blendFilter)

        // make up pipeline
        bgFilter?.addTarget(bgEyelidFilter)
        // In the still-image paths, the background goes through eyelid, eyebrow and smoothing,
        // while the face and target face go through eyelid and smoothing only. The mouth mask and
        // both lipstick images go straight into the blend.
        bgEyelidFilter?.addTarget(bgEyebrowFilter)
        bgEyebrowFilter?.addTarget(bgSmoothFilter)
        bgSmoothFilter?.addTarget(blendFilter)
        faceFilter?.addTarget(faceEyelidFilter)
        faceEyelidFilter?.addTarget(faceSmoothFilter)
        faceSmoothFilter?.addTarget(blendFilter)
        rFaceFilter?.addTarget(rFaceEyelidFilter)
        rFaceEyelidFilter?.addTarget(rFaceSmoothFilter)
        rFaceSmoothFilter?.addTarget(blendFilter)
        mouthMaskFilter?.addTarget(blendFilter)
        lipstickOriFilter?.addTarget(blendFilter)
        lipstickMakeupFilter?.addTarget(blendFilter)
        blendFilter?.addTarget(this)

        // Sets the input slot in blendFilter for each chain's last stage: 0 is the camera path, 1
        // the background, 2 the face, 3 the target face, 4 the mouth mask, 5 the lipstick without
        // color and 6 the lipstick with color. If a chain is rewired, the filter named here must
        // still be the one whose output reaches blendFilter.
        blendFilter?.registerFilterLocation(normalEyebrowFilter, 0)
        blendFilter?.registerFilterLocation(bgSmoothFilter, 1)
        blendFilter?.registerFilterLocation(faceSmoothFilter, 2)
        blendFilter?.registerFilterLocation(rFaceSmoothFilter, 3)
        blendFilter?.registerFilterLocation(mouthMaskFilter, 4)
        blendFilter?.registerFilterLocation(lipstickOriFilter, 5)
        blendFilter?.registerFilterLocation(lipstickMakeupFilter, 6)

        // Sources are registered as initial filters, the stages between them as plain members, and
        // blendFilter as the only terminal filter.
        registerInitialFilter(normalFilter)
        registerFilter(normalEyelidFilter)
        registerFilter(normalEyebrowFilter)

        registerInitialFilter(bgFilter)
        registerFilter(bgEyelidFilter)
        registerFilter(bgEyebrowFilter)
        registerFilter(bgSmoothFilter)

        registerInitialFilter(faceFilter)
        registerFilter(faceEyelidFilter)
        registerFilter(faceSmoothFilter)

        registerInitialFilter(rFaceFilter)
        registerFilter(rFaceEyelidFilter)
        registerFilter(rFaceSmoothFilter)

        registerInitialFilter(mouthMaskFilter)
        registerInitialFilter(lipstickOriFilter)
        registerInitialFilter(lipstickMakeupFilter)

        registerTerminalFilter(blendFilter)
    }

    /**
     * Synchronized on the same monitor as newTextureReady, so a frame never runs through a graph
     * that is half rebuilt.
     */
    @Synchronized
    private fun active(active: Boolean) {
        if (activated == active) {
            return
        }
        if (active) {
            enable()
        } else {
            disable()
        }
        activated = active
    }

    /**
     * Construction ends in the pass-through state, which matches activated starting as false.
     */
    init {
        disable()
    }

    @Synchronized
    fun clearBlend() {
        active(false)
    }

    /**
     * Only a texture id above 0 is deleted, and the field goes back to -1 so a later
     * newTextureReady would upload the mask again.
     */
    override fun destroy() {
        super.destroy()
        if (eyelidMaskTexture > 0) {
            GLES20.glDeleteTextures(1, intArrayOf(eyelidMaskTexture), 0)
            eyelidMaskTexture = -1
        }
    }

    /**
     * Stores the lipstick inputs so that enable() can reapply them, and pushes them at once to
     * filters that already exist. While the group is disabled the lipstick filters are null, so
     * only the stored fields and the current blendFilter receive them.
     */
    @Synchronized
    fun updateLipstick(srcCLip: Bitmap?, dstCLip: Bitmap?, excludeOrigin: Boolean) {
        lipstickSrc = srcCLip
        lipstickDst = dstCLip
        lipstickExcludeOrigin = excludeOrigin
        lipstickSet = true
        lipstickOriFilter?.setBitmap(srcCLip)
        lipstickMakeupFilter?.setBitmap(dstCLip)
        blendFilter?.setLipstick(srcCLip, dstCLip, excludeOrigin)
    }

    /**
     * Written to the current blendFilter only; disable() copies the value to the replacement
     * instance. The two setters below work the same way.
     */
    @Synchronized
    fun updateMakeupMix(intensity: Float) {
        blendFilter?.makeupMix = intensity
    }

    @Synchronized
    fun updateMouthMix(intensity: Float){
        blendFilter?.mouthMix = intensity
    }

    @Synchronized
    fun updateColorMix(intensity: Float) {
        blendFilter?.colorMix = intensity
    }

    /**
     * Latest eyelid mask bitmap from updateBeautyBlendFace. It is turned into a texture only
     * inside newTextureReady, on the frame-processing path, and not in the setter.
     */
    private var eyelid: Bitmap? = null
    private var eyelidHasChanged = false

    /**
     * -1 means no texture; destroy and newTextureReady only delete ids above 0.
     */
    private var eyelidMaskTexture = -1

    /**
     * Runs per frame. It refreshes the eyelid mask texture when needed, hands its id to all four
     * eyelid filters, forwards the frame through the group, and then destroys the filters queued
     * by disable(). The queued filters are therefore released on the rendering call path, once the
     * frame has gone through the current graph.
     */
    @Synchronized
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {

        // Rebuilds when there is no texture yet or updateBeautyBlendFace has set a new bitmap. For
        // example, with eyelid null the id stays -1, so this branch runs on every frame but only
        // resets the flag. Once a bitmap arrives, the first frame uploads it and later frames skip
        // the branch until the flag is set again.
        if (eyelidMaskTexture < 0 || eyelidHasChanged) {
            if (eyelidMaskTexture > 0) {
                GLES20.glDeleteTextures(1, intArrayOf(eyelidMaskTexture), 0)
                eyelidMaskTexture = -1
            }
            // A null or recycled bitmap leaves the id at -1, and that value is what the eyelid
            // filters then receive.
            if (eyelid != null && !eyelid!!.isRecycled) {
                eyelidMaskTexture = ImageHelper.bitmapToTexture(eyelid)
            }
            eyelidHasChanged = false
        }

        // These filters are null while disabled, so the id only reaches them once the enabled
        // graph exists.
        normalEyelidFilter?.setEyelidMaskTexture(eyelidMaskTexture)
        bgEyelidFilter?.setEyelidMaskTexture(eyelidMaskTexture)
        faceEyelidFilter?.setEyelidMaskTexture(eyelidMaskTexture)
        rFaceEyelidFilter?.setEyelidMaskTexture(eyelidMaskTexture)

        super.newTextureReady(texture, source, newData)
        // This runs under the same lock as active(), so disable() cannot queue filters during the
        // loop. Each queued filter is destroyed once, and then the list is emptied.
        if (destroyList.size > 0) {
            for (filter in destroyList) {
                filter?.destroy()
            }
            destroyList.clear()
        }
    }

    /**
     * Forwards face detection results to the landmark-based stages. It is not synchronized, and
     * while the group is disabled every receiver is null, so the call does nothing.
     */
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        normalEyebrowFilter?.setMMCVInfo(mmcvInfo)
        bgEyebrowFilter?.setMMCVInfo(mmcvInfo)
        bgSmoothFilter?.setMMCVInfo(mmcvInfo)
        faceSmoothFilter?.setMMCVInfo(mmcvInfo)
        rFaceSmoothFilter?.setMMCVInfo(mmcvInfo)
    }

    /**
     * The value is stored as well as applied, so smoothing filters created by a later enable() get
     * the same value.
     */
    @Synchronized
    fun setSmoothIntensity(intensity: Float) {
        smoothIntensity = intensity
        bgSmoothFilter?.smoothIntensity = smoothIntensity
        faceSmoothFilter?.smoothIntensity = smoothIntensity
        rFaceSmoothFilter?.smoothIntensity = smoothIntensity
    }


    /**
     * Not synchronized. While the group is disabled both eyebrow filters are null, and since the
     * flag is not stored for enable(), it has no effect.
     */
    fun showEyebrowDebugTriangle(show : Boolean){
        normalEyebrowFilter?.showDebugTriangle = show
        bgEyebrowFilter?.showDebugTriangle = show
    }

    /**
     * Switches to the enabled graph if needed and pushes one makeup result into it: eyebrow
     * landmarks and the matrix, each still bitmap with its smoothing buffer and size, the eyelid
     * images, and the face and background sizes. The bg, face and targetColorFace bitmaps are
     * dereferenced for their sizes without any check.
     */
    @Synchronized
    fun updateBeautyBlendFace(makeupInfo: MakeupInfo){
        active(true)

        // 普通的眉毛。
        normalEyebrowFilter?.setEnable(makeupInfo.eyebrowEnabled)

        bgEyebrowFilter?.setEnable(makeupInfo.eyebrowEnabled)

        normalEyebrowFilter?.setLandmarks(
                makeupInfo.userImgSmoothEyebrowLandmarks,
                makeupInfo.makeupImgSmoothEyebrowLandmarks,
                makeupInfo.matrix
        )
        bgEyebrowFilter?.setLandmarks(
                makeupInfo.userImgSmoothEyebrowLandmarks,
                makeupInfo.makeupImgSmoothEyebrowLandmarks,
                makeupInfo.matrix
        )

        //原图背景
        bgFilter?.setBitmap(makeupInfo.bg)
        // The size passed with each smoothing buffer is that of the bitmap given to the matching
        // source filter just above, so buffer and texture describe the same image.
        bgSmoothFilter?.setBgrArray(
                makeupInfo.skBg.raw_smooth_592_buf,
                makeupInfo.skBg.affineMatrix,
                makeupInfo.bg.getWidth(),
                makeupInfo.bg.getHeight()
        )

        //原图人脸
        faceFilter?.setBitmap(makeupInfo.face)
        faceSmoothFilter?.setBgrArray(
                makeupInfo.skFace.raw_smooth_592_buf,
                makeupInfo.skFace.affineMatrix,
                makeupInfo.face.getWidth(),
                makeupInfo.face.getHeight()
        )


        //目标人脸
        rFaceFilter?.setBitmap(makeupInfo.targetColorFace)
        rFaceSmoothFilter?.setBgrArray(
                makeupInfo.skTFace.raw_smooth_592_buf,
                makeupInfo.skTFace.affineMatrix,
                makeupInfo.targetColorFace.getWidth(),
                makeupInfo.targetColorFace.getHeight()
        )

        // Both values are read as two-element arrays, with index 0 the width and index 1 the
        // height. For example, a faceSize of [256, 256] sets faceWidth and faceHeight to 256.
        var coords = makeupInfo.faceSize
        var originSize = makeupInfo.originSize

        mouthMaskFilter?.setBitmap(makeupInfo.mouthMask)

        normalEyelidFilter?.setEyelid(makeupInfo.oCEyelid)
        bgEyelidFilter?.setEyelid(makeupInfo.tCEyelid)
        faceEyelidFilter?.setEyelid(makeupInfo.oMCEyelid)
        rFaceEyelidFilter?.setEyelid(makeupInfo.tMCEyelid)

        // Only the bitmap is stored here; the flag makes the next newTextureReady rebuild the
        // texture from it.
        eyelid = makeupInfo.eyelidMask
        eyelidHasChanged = true

        // The blend filter and the two eyelid filters created with true get these sizes and the
        // matrix; the face and target-face eyelid filters are not given them here.
        blendFilter?.faceWidth = coords[0]
        blendFilter?.faceHeight = coords[1]
        blendFilter?.bgWidth = originSize[0]
        blendFilter?.bgHeight = originSize[1]
        blendFilter?.matrix = makeupInfo.matrix

        normalEyelidFilter?.faceWidth = coords[0]
        normalEyelidFilter?.faceHeight = coords[1]
        normalEyelidFilter?.bgWidth = originSize[0]
        normalEyelidFilter?.bgHeight = originSize[1]
        normalEyelidFilter?.matrix = makeupInfo.matrix

        bgEyelidFilter?.faceWidth = coords[0]
        bgEyelidFilter?.faceHeight = coords[1]
        bgEyelidFilter?.bgWidth = originSize[0]
        bgEyelidFilter?.bgHeight = originSize[1]
        bgEyelidFilter?.matrix = makeupInfo.matrix
    }
}
