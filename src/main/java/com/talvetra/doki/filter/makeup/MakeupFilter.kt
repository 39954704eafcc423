/*
 * Applies face makeup to video frames by routing each texture through a pass-through NothingFilter
 * into a CXFaceMakeupFilter, whose output is the group's output. Face data arrives through
 * setFaceParameters and setMMCVInfo and is forwarded to the makeup filter. That filter is given
 * only the first face, while a copy of the full face list is kept. Filters queued in
 * destoryFilters are destroyed at the next newTextureReady, before the frame is passed on.
 */
package com.talvetra.doki.filter.makeup

import android.util.Log

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.filter.NothingFilter
import com.talvetra.doki.filter.basic.MultipleFaceParameterInterface
import com.talvetra.doki.media.entity.FaceParameter
import com.welnotec.videoprocessor.VideoInfo

import java.util.LinkedList

import project.android.imageprocessing.filter.GroupFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class MakeupFilter : GroupFilter(), FaceDetectInterface, MultipleFaceParameterInterface {

    var normalFilter: NothingFilter = NothingFilter()
    var destoryFilters: LinkedList<CXFaceMakeupFilter> = LinkedList()
    var faceMakeupFilter: CXFaceMakeupFilter = CXFaceMakeupFilter()
    private var mFaceParameters: MutableCollection<FaceParameter>? = null
    var mmcvInfo: VideoInfo? = null

    /**
     * The chain is wired before registration, so the group's input enters normalFilter and its
     * output is taken from faceMakeupFilter, which also targets the group itself.
     */
    init {
        this.normalFilter.addTarget(this.faceMakeupFilter)
        this.faceMakeupFilter.addTarget(this)
        this.registerInitialFilter(this.normalFilter)
        this.registerTerminalFilter(this.faceMakeupFilter)
        Log.d("MMEdiaSDK","[MakeupFilter init] create MakeupFilter");
    }

    private fun setFaceFilter(multiFace: Collection<FaceParameter>) {
        if (multiFace.isEmpty()) {
            return
        }

        faceMakeupFilter.faceParameter = multiFace.elementAt(0)
    }

    override fun destroy() {
        super.destroy()

        if (this.destoryFilters.size > 0) {
            for (filter in this.destoryFilters) {
                filter.destroy()
            }
            this.destoryFilters.clear()
        }
        this.mFaceParameters = null
    }

    private var isCapturing: Boolean = false

    fun setIsCapturing(isCapturing: Boolean) {
        this.isCapturing = isCapturing
        faceMakeupFilter.setIsCapturing(isCapturing)
    }

    /**
     * Pending filters are released here, on the frame callback, before the new frame runs through
     * the chain.
     */
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        for (filter in destoryFilters) {
            filter.destroy()
        }
        destoryFilters.clear()
        super.newTextureReady(texture, source, newData)
    }


    /**
     * An empty collection leaves faceMakeupFilter with its previous face but still empties the
     * stored list.
     */
    override fun setFaceParameters(multiFace: MutableCollection<FaceParameter>) {
        var size =  if (multiFace.isEmpty()) 0 else multiFace.size

        if (size > 0) {
            setFaceFilter(multiFace);
        }

        if (mFaceParameters == null) {
            mFaceParameters = ArrayList()
        }

        mFaceParameters?.clear()
        mFaceParameters?.addAll(multiFace)
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        faceMakeupFilter.setMMCVInfo(mmcvInfo)
    }

}
