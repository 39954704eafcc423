/*
 * Builds a chain of beauty effects as one straight line of GL filters inside a group filter. Each
 * effect is in the line only while its stored parameters are non-neutral. Public setters record
 * values in per-effect holders, push them at once into a live filter if there is one, and queue a
 * structural check. The queued checks run at the start of the next newTextureReady call, where
 * filters are created and spliced into the line or unlinked from it. The line's order comes from
 * filterMap, a pass-through filter keeps output flowing when no effect is active, and removed
 * filters are destroyed only after the frame has rendered.
 */
package com.mm.mediasdk.filters

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.galravan.mdlog.MDLog
import com.talvetra.baseutil.ContextHolder
import com.talvetra.camerax.media.filter.beauty.MoxieBigEyeFilter
import com.talvetra.camerax.media.filter.filmgrain.CXFilmGrainFilter
import com.talvetra.camerax.media.filter.shadow.HighlightShadowFilterV2
import com.talvetra.camerax.media.filter.skinspot.CXFaceIlluminationFilter
import com.mm.mediasdk.filters.skin.SkinExtendGroupFilter
import com.mm.mediasdk.filters.skin.SkinSmoothFilter
import com.dorviria.mcamera.dokibeauty.MultiFaceBeautyInterface
import com.dorviria.mcamera.mask.AISkinWhiteningFilter
import com.talvetra.doki.filter.beauty.skin.CXSkinWhiteningFilter
import com.dorviria.mcamera.mask.facewarp.CXFaceWarpFilter
import com.dorviria.mcamera.mask.facewarp.FaceBeautyID
import com.dorviria.mcamera.mask.VersionType

import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.CopyOnWriteArrayList

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.GroupFilter
import project.android.imageprocessing.filter.colour.NormalFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

/**
 * Face data and the chosen face index arrive through the two interfaces. Both are cached so that
 * filters created later receive them, and both are forwarded to any live filter that accepts them.
 */
class MutableSingleLineGroupFilter :GroupFilter(), FaceDetectInterface, MultiFaceBeautyInterface {

    //美型美颜处理的第几张人脸
    private var faceIndex = 0

    //人脸信息
    private var mmcvInfo: MMCVInfo? = null

    /**
     * Filters unlinked from the line wait here until newTextureReady has rendered a frame, and are
     * then destroyed. Entries come from removal, from replacement of an occupied slot in
     * insertFilterIntoLine, and from dropping the pass-through filter.
     */
    private val destroyList = CopyOnWriteArrayList<BasicFilter>()

    //是否自行释放中间过滤器，清理纹理资源
    private val supportDestroy: Boolean = true

    /**
     * Holds graph changes queued by runOnDraw. Queuing and draining both lock on this object, so
     * setters may queue from another thread while the rendering call drains.
     */
    private val mRunOnDraw: Queue<Runnable> = LinkedList()

    //基础渲染过滤器，平铺直叙穿接美颜过滤器
    private var normalFilter: NormalFilter? = null

    /**
     * Parameter record for one effect slot: up to three floats and one flag, plus the live filter
     * instance. The default rule lets only floatArg1 decide whether the effect is present.
     */
    open class FilterHolder {
        /**
         * Set to the created instance when the effect is linked in, and back to null when it is
         * removed.
         */
        var filter: BasicFilter? = null
        var floatArg1: Float = 0.0f
        var floatArg2: Float = 0.0f
        var floatArg3: Float = 0.0f
        var boolArg1: Boolean = false

        open fun isValid(): Boolean {
            // Exact comparison with zero: any non-zero value, however small, keeps the filter in
            // the line.
            return floatArg1 != 0.0f
        }
    }

    class HighlightShadowFilterHolder : FilterHolder() {
        override fun isValid(): Boolean {
            // Both arguments have a dead zone of 0.02. Shadow 0.01 with highlight -0.015 counts as
            // neutral and removes the filter, while shadow 0.03 keeps it.
            return floatArg1 > 0.02f || floatArg1 < -0.02f || floatArg2 > 0.02f || floatArg2 < -0.02f
        }
    }

    class SkinExpendFilterHolder : FilterHolder() {
        override fun isValid(): Boolean {
            // The filter is present while any of the three values is non-zero. SkinSmoothFilter
            // also uses this holder type, but setSkinLevel writes only its floatArg1, so for that
            // slot the test reduces to floatArg1.
            return floatArg1 != 0.0f || floatArg2 != 0.0f || floatArg3 != 0.0f
        }
    }

    class FaceWarpFilterHolder : FilterHolder() {
        override fun isValid(): Boolean {
            // floatArg1 holds thin face and floatArg2 holds nose width; either one being non-zero
            // keeps the warp filter in the line.
            return floatArg1 != 0.0f || floatArg2 != 0.0f
        }
    }

    /**
     * The iteration order of this LinkedHashMap is the processing order of the line. If warp, big
     * eye and brightness are enabled in any order, the chain reads warp -> big eye -> brightness
     * -> this group.
     */
    private var filterMap: LinkedHashMap<Class<out Any>, FilterHolder> = linkedMapOf(
        Pair(CXFaceWarpFilter::class.java, FaceWarpFilterHolder()),
        Pair(MoxieBigEyeFilter::class.java, FilterHolder()),
        Pair(SkinExtendGroupFilter::class.java, SkinExpendFilterHolder()),
        Pair(SkinSmoothFilter::class.java, SkinExpendFilterHolder()),
        Pair(CXSkinWhiteningFilter::class.java, FilterHolder()),
        Pair(CXFaceIlluminationFilter::class.java, FilterHolder()),
        Pair(HighlightShadowFilterV2::class.java, HighlightShadowFilterHolder()),
        Pair(BrightnessFilter::class.java, FilterHolder()),
        Pair(CXFilmGrainFilter::class.java, FilterHolder())
    )

    init {
        // Starts with the pass-through filter so the group outputs frames before any effect is
        // enabled.
        setNormalFilter()
    }

    private fun checkUpdateFilter(filterClass: Class<out Any>, filter: FilterHolder) {
        // Validity is tested when the task runs, not when it is queued, so several setter calls
        // before one frame collapse to the final state. After the first task inserts the filter,
        // later tasks see a non-null filter and do nothing.
        runOnDraw {
            if (filter.isValid()) {
                if (filter.filter == null) {
                    // The instance is built from the holder's values at run time, so it picks up
                    // the latest setter value.
                    insertFilterIntoLine(filterClass)
                }
            } else if (filter.filter != null) {
                removeFilterFromLine(filter.filter!!)
                filter.filter = null
            }
        }
    }

    /**
     * Maps a slot key to a fresh filter configured from the holder. It returns null for a key with
     * no branch, and insertFilterIntoLine then stops without linking anything.
     */
    private fun createFilterInstanceByClass(
        filterClass: Class<out Any>,
        holder: FilterHolder
    ): BasicFilter? {
        MDLog.i("DY_LINE", "createFilterInstanceByClass : %s", filterClass.simpleName)
        return if (CXFaceWarpFilter::class.java == filterClass) {
            CXFaceWarpFilter().apply {
                changeFaceBeautyValue(FaceBeautyID.THIN_FACE, holder.floatArg1)
            }
        } else if (CXFaceIlluminationFilter::class.java == filterClass) {
            CXFaceIlluminationFilter().apply {
                faceIllumination = holder.floatArg1
            }
        } else if (CXFilmGrainFilter::class.java == filterClass) {
            CXFilmGrainFilter().apply {
                changeAmount(holder.floatArg1)
            }
        } else if (MoxieBigEyeFilter::class.java == filterClass) {
            MoxieBigEyeFilter().apply {
                setEyeScale(holder.floatArg1)
            }
        } else if (HighlightShadowFilterV2::class.java == filterClass) {
            HighlightShadowFilterV2().apply {
                setShadow(holder.floatArg1)
                setHighlight(holder.floatArg2)
            }
        } else if (SkinSmoothFilter::class.java == filterClass) {
            SkinSmoothFilter().apply {
                setSmoothLevel(holder.floatArg1)
            }
        } else if (SkinExtendGroupFilter::class.java == filterClass) {
            SkinExtendGroupFilter().apply {
                // No method in this class writes floatArg1 of the SkinExtendGroupFilter holder, so
                // the smooth level applied here stays at its initial 0.0.
                setSmoothLevel(holder.floatArg1)
                setEyesAreaAmount(holder.floatArg2)
                setNasolabialFoldsAmount(holder.floatArg3)
            }
        } else if (CXSkinWhiteningFilter::class.java == filterClass) {
            (AISkinWhiteningFilter().getSkinWhiteningFilter(
                ContextHolder.sContext,
                VersionType.CXSkinVersion.VersionType1
            ) as CXSkinWhiteningFilter).apply {
                // The whitening filter comes from AISkinWhiteningFilter for the given version, and
                // the cast throws ClassCastException if another type is returned. floatArg1
                // becomes its alpha.
                setAlpha(holder.floatArg1)
            }
        } else if (BrightnessFilter::class.java == filterClass) {
            BrightnessFilter().apply {
                brightness = holder.floatArg1
                // boolArg1 true maps pos to 1 and false maps it to 2; setBrightness uses the same
                // mapping on a live filter.
                pos = if (holder.boolArg1) 1 else 2
            }
        } else {
            null
        }
    }

    /**
     * Creates the filter for a slot and splices it between the nearest live neighbours in map
     * order. Example: with warp and brightness live, enabling big eye finds warp before it and
     * brightness as the first live slot after it, giving warp -> big eye -> brightness.
     */
    private fun insertFilterIntoLine(filterClass: Class<out Any>) {
        val keys = filterMap.keys
        val keysArray = keys.toList()
        val maxIndex = keysArray.size - 1
        for (posFirst in 0..maxIndex) {
            val next = keysArray[posFirst]
            val nextHolder = filterMap[next]!!
            // isAssignableFrom would also match a key that is a supertype of filterClass; callers
            // pass the key itself, so the exact slot matches.
            if (next.isAssignableFrom(filterClass)) {
                if (nextHolder.filter != null) {
                    // An earlier instance in the slot is handed to destroyList before the slot
                    // gets a new one.
                    destroyList.add(nextHolder.filter!!)
                }
                nextHolder.filter = createFilterInstanceByClass(next, nextHolder)
                // This break leaves the outer key loop when no instance could be built, so nothing
                // is linked.
                val filter = nextHolder.filter ?: break
                // Without this step, a filter created after setMMCVInfo or setBeautyFace had run
                // would miss those values.
                if (filter is FaceDetectInterface) {
                    filter.setMMCVInfo(mmcvInfo)
                }

                if (filter is MultiFaceBeautyInterface) {
                    filter.setBeautyFace(faceIndex)
                }

                var prevFilterClass: Class<out Any>? = null
                var prevFilter: BasicFilter? = null
                if (posFirst > 0) {
                    // Scans backwards to the nearest slot holding a live filter; continue skips
                    // empty slots, and break stops at the first hit.
                    for (posLast in posFirst - 1 downTo 0) {
                        prevFilterClass = keysArray[posLast]
                        prevFilter = filterMap[prevFilterClass]?.filter ?: continue
                        break
                    }
                }
                var afterFilterClass: Class<out Any>? = null
                var afterFilter: BasicFilter? = null
                if (posFirst + 1 < keysArray.size) {
                    // Same scan forwards, for the nearest live successor.
                    for (nextIndex in posFirst + 1 until keysArray.size) {
                        afterFilterClass = keysArray[nextIndex]
                        afterFilter = filterMap[afterFilterClass]?.filter ?: continue
                        break
                    }
                }

                // Four cases by neighbours: none before but one after makes the filter the head;
                // one before and none after makes it the tail; both makes it a middle link; none
                // at all makes it the only effect, replacing the pass-through filter.
                if (prevFilter == null && afterFilter != null/*这是第一个且不是唯一的过滤器*/) {
                    MDLog.i(
                        "DY_LINE",
                        "insertHeadFilterIntoLine : *[%s] -> [%s]",
                        filterClass.simpleName,
                        afterFilterClass?.simpleName
                    )
                    insertHeadFilterIntoLine(filter, afterFilter)
                } else if (prevFilter != null && afterFilter == null) {//这是末尾的过滤器
                    MDLog.i(
                        "DY_LINE",
                        "insertEndFilterIntoLine : [%s] -> *[%s]",
                        prevFilterClass?.simpleName,
                        filterClass.simpleName
                    )
                    insertEndFilterIntoLine(filter, prevFilter)
                } else if (prevFilter != null && afterFilter != null) {//这是中间的过滤器
                    MDLog.i(
                        "DY_LINE",
                        "insertMiddleFilterIntoLine : [%s] -> *[%s] -> [%s]",
                        prevFilterClass?.simpleName,
                        filterClass.simpleName,
                        afterFilterClass?.simpleName
                    )
                    insertMiddleFilterIntoLine(filter, prevFilter, afterFilter)
                } else {//这是唯一的过滤器
                    MDLog.i(
                        "DY_LINE",
                        "insertHeadFilterIntoLine unique : *[%s]",
                        filterClass.simpleName
                    )
                    // The pass-through filter still holds both the initial and the terminal role,
                    // so it is taken out before the new filter takes both roles. The second call
                    // inside insertHeadFilterIntoLine then finds null and does nothing.
                    removeNormalFilter()
                    insertHeadFilterIntoLine(filter, null)
                }
            }
        }
    }

    /**
     * 在开头插入过滤器
     */
    private fun insertHeadFilterIntoLine(
        insertedFilter: BasicFilter,
        filterAfter: BasicFilter?
    ) {
        // With no successor, the new filter becomes both initial and terminal and feeds this group
        // directly.
        if (filterAfter == null) {
            removeNormalFilter()
            registerInitialFilter(insertedFilter)
            insertedFilter.addTarget(this)
            registerTerminalFilter(insertedFilter)
        } else {
           // The old head loses its initial role and is registered as an ordinary filter fed by
           // the new head; its terminal registration is not touched here.
           removeInitialFilter(filterAfter)
            registerInitialFilter(insertedFilter)
            // clearTarget leaves filterAfter as the only output of the inserted filter.
            insertedFilter.clearTarget()
            insertedFilter.addTarget(filterAfter)
            registerFilter(filterAfter)
        }
    }

    /**
     * 在结尾插入过滤器
     */
    private fun insertEndFilterIntoLine(
        insertedFilter: BasicFilter,
        filterBefore: BasicFilter?
    ) {
        // This path matches insertHeadFilterIntoLine with no successor; insertFilterIntoLine
        // reaches this method only with a non-null filterBefore.
        if (filterBefore == null) {
            removeNormalFilter()
            registerInitialFilter(insertedFilter)
            insertedFilter.addTarget(this)
            registerTerminalFilter(insertedFilter)
        } else {
            //移除终点，并且添加到过滤器列表
            removeTerminalFilter(filterBefore)
            registerFilter(filterBefore)
            // Dropping the old tail's link to this group leaves the new tail as the only filter
            // feeding the group.
            filterBefore.clearTarget()

            //注册新的过滤器，作为终点
            filterBefore.addTarget(insertedFilter)
            insertedFilter.addTarget(this)
            registerTerminalFilter(insertedFilter)
        }
    }

    private fun insertMiddleFilterIntoLine(
        insertedFilter: BasicFilter,
        filterBefore: BasicFilter,
        filterAfter: BasicFilter
    ) {
        // Replaces the link before -> after with before -> inserted -> after. The inserted filter
        // is neither head nor tail, so it needs only the plain registration.
        filterBefore.removeTarget(filterAfter)
        filterBefore.addTarget(insertedFilter)
        insertedFilter.addTarget(filterAfter)
        registerFilter(insertedFilter)
    }

    /**
     * Unlinks the live filter equal to removeFilter, reconnects its nearest live neighbours in map
     * order, and queues it for destruction. If it was the only effect, the pass-through filter
     * comes back.
     */
    private fun removeFilterFromLine(removeFilter: BasicFilter) {
        val keys = filterMap.keys
        val keysArray = keys.toList()
        val maxIndex = keysArray.size - 1
        for (posFirst in 0..maxIndex) {
            val next = keysArray[posFirst]
            val nextHolder = filterMap[next]!!
            val nextFilter = nextHolder.filter
            if (nextFilter != null && removeFilter == nextFilter) {
                var prevFilterClass: Class<out Any>? = null
                var prevFilter: BasicFilter? = null
                if (posFirst > 0) {
                    for (posLast in posFirst - 1 downTo 0) {
                        prevFilterClass = keysArray[posLast]
                        prevFilter = filterMap[prevFilterClass]?.filter ?: continue
                        break
                    }
                }

                var afterFilterClass: Class<out Any>? = null
                var afterFilter: BasicFilter? = null
                if (posFirst + 1 < keysArray.size) {
                    for (j in posFirst + 1 until keysArray.size) {
                        afterFilterClass = keysArray[j]
                        afterFilter = filterMap[afterFilterClass]?.filter ?: continue
                        break
                    }
                }

                /*prevFilter为空，表示当前过滤器是队头*/
                if (prevFilter == null && afterFilter != null/*表示当前过滤器不是唯一的*/) {
                    MDLog.i(
                        "DY_LINE",
                        "removeFilterFromLine start : *[%s] -> [%s]",
                        next.simpleName,
                        afterFilterClass?.simpleName
                    )
                    // The removed head stops feeding its successor, and the successor takes over
                    // the initial role.
                    nextFilter.clearTarget()
                    removeInitialFilter(nextFilter)
                    registerInitialFilter(afterFilter)
                } else if (prevFilter != null && afterFilter == null) {//表示当前过滤器是队尾
                    MDLog.i(
                        "DY_LINE",
                        "removeFilterFromLine end : [%s] -> *[%s]",
                        prevFilterClass?.simpleName,
                        next.simpleName
                    )
                    // prev loses its link to the removed filter and then becomes the terminal
                    // filter feeding this group.
                    prevFilter.clearTarget()
                    nextFilter.clearTarget()
                    removeTerminalFilter(nextFilter)
                    registerTerminalFilter(prevFilter)
                    prevFilter.addTarget(this)
                } else if (prevFilter != null && afterFilter != null) {//表示当前过滤器在中间
                    MDLog.i(
                        "DY_LINE",
                        "removeFilterFromLine middle : [%s] -> *[%s] -> [%s]",
                        prevFilterClass?.simpleName,
                        next.simpleName,
                        afterFilterClass?.simpleName
                    )
                    // Both links around the removed filter are cut before prev is connected to
                    // after. For example, warp -> big eye -> brightness becomes warp ->
                    // brightness.
                    prevFilter.removeTarget(nextFilter)
                    nextFilter.removeTarget(afterFilter)
                    removeFilter(nextFilter)
                    prevFilter.addTarget(afterFilter)
                } else {//表示当前过滤器是队列里面唯一的
                    MDLog.i("DY_LINE", "removeFilterFromLine unique : *[%s]", next.simpleName)
                    // The only effect held both the initial and the terminal role; restoring the
                    // pass-through filter keeps the group producing output.
                    removeInitialFilter(nextFilter)
                    removeTerminalFilter(nextFilter)
                    nextFilter.clearTarget()
                    setNormalFilter()
                }
                    // Destruction waits until newTextureReady has rendered the current frame. The
                    // slot is emptied, so a later insert builds a new instance.
                    destroyList.add(nextFilter)
                    nextHolder.filter = null
            }
        }
    }

    /**
     * Calling this when normalFilter is already null does nothing, which lets both insert paths
     * call it.
     */
    private fun removeNormalFilter() {
        if (normalFilter != null) {
            MDLog.i("DY_LINE", "removeNormalFilter")
            //渲染出口
            normalFilter?.removeTarget(this)
            removeInitialFilter(normalFilter)
            removeTerminalFilter(normalFilter)
            // Queued rather than destroyed at once, because this runs inside the queued tasks
            // before the frame renders.
            destroyList.add(normalFilter!!)
            normalFilter = null
        }
    }

    private fun runAll(queue: Queue<Runnable>) {
        synchronized(this) {
            // Drains under the same lock runOnDraw uses. A task queued from another thread during
            // the drain waits for the lock and runs on the next frame.
            while (!queue.isEmpty()) {
                queue.poll().run()
            }
        }
    }

    private fun runOnDraw(runnable: Runnable) {
        synchronized(this) {
            mRunOnDraw.add(runnable)
        }
    }

    private fun setNormalFilter() {
        // Creates the pass-through filter only when none exists, and gives it both the initial and
        // the terminal role.
        if (normalFilter == null) {
            MDLog.i("DY_LINE", "setNormalFilter")
            //基础渲染过滤器，直接将传入的纹理渲染出去
            normalFilter = NormalFilter().apply {
                registerInitialFilter(this)
                registerTerminalFilter(this)
                // this@MutableSingleLineGroupFilter names the group, because inside apply a plain
                // this is the NormalFilter.
                addTarget(this@MutableSingleLineGroupFilter)
            }
        }
    }

    /**
     * 纹理渲染完毕，移除中间销毁的过滤器
     */
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer, newData: Boolean) {
        // Graph changes run first, so this frame uses the updated line. super then renders, and
        // only after that are unlinked filters destroyed. If no new texture arrives, queued
        // changes and destruction stay pending.
        runAll(mRunOnDraw)
        super.newTextureReady(texture, source, newData)
        if (destroyList.size > 0) {
            // supportDestroy is a constant true, so every queued filter is destroyed. The list is
            // cleared either way.
            if (supportDestroy) {
                destroyList.forEach {
                    it.destroy()
                    MDLog.i("DY_LINE", "destroy : %s", it.javaClass.simpleName)
                }
            }
            destroyList.clear()
        }
    }

    override fun setBeautyFace(faceIndex: Int) {
        // Stored so that filters created later receive the same face index.
        this.faceIndex = faceIndex
        filterMap.forEach {
            val filter = it.value.filter
            if (filter is MultiFaceBeautyInterface) {
                filter.setBeautyFace(faceIndex)
            }
        }
    }

    /**
     * Pattern shared by the setters below: an unchanged value returns at once; otherwise the
     * holder is updated, a live filter gets the value at once on the caller's thread, and the
     * structural check is queued. Example: 0 -> 0.4 queues an insertion, 0.4 -> 0.6 only updates
     * the live filter, and 0.6 -> 0 queues a removal.
     */
    fun setBigEyeLevel(bigEyeLevel: Float) {
        val bigEyeFilterHolder = filterMap[MoxieBigEyeFilter::class.java]!!
        if (bigEyeFilterHolder.floatArg1 != bigEyeLevel) {
            bigEyeFilterHolder.floatArg1 = bigEyeLevel
            (bigEyeFilterHolder.filter as? MoxieBigEyeFilter)?.setEyeScale(bigEyeLevel)
            checkUpdateFilter(MoxieBigEyeFilter::class.java, bigEyeFilterHolder)
        }
    }

    fun setBrightness(brightness: Float, isPos: Boolean) {
        val holder = filterMap[BrightnessFilter::class.java]!!
        // A change of isPos alone also counts, but presence still depends only on brightness being
        // non-zero. With brightness 0, toggling isPos creates nothing.
        if (holder.floatArg1 != brightness || holder.boolArg1 != isPos) {
            holder.floatArg1 = brightness
            holder.boolArg1 = isPos
            (holder.filter as? BrightnessFilter)?.brightness = brightness
            (holder.filter as? BrightnessFilter)?.pos = if (isPos) 1 else 2
            checkUpdateFilter(BrightnessFilter::class.java, holder)
        }
    }

    /**
     * Shares the SkinExtendGroupFilter holder with setNasolabialFoldsAmount; the filter stays
     * while either value is non-zero.
     */
    fun setEyesAreaLevel(level: Float) {
        val holder = filterMap[SkinExtendGroupFilter::class.java]!!
        if (holder.floatArg2 != level) {
            holder.floatArg2 = level
            (holder.filter as? SkinExtendGroupFilter)?.setEyesAreaAmount(level)
            checkUpdateFilter(SkinExtendGroupFilter::class.java, holder)
        }
    }

    /**
     * Any non-zero amount, negative ones included, inserts the illumination filter.
     */
    fun setFaceIlluminationAmount(amount: Float) {
        val holder = filterMap[CXFaceIlluminationFilter::class.java]!!
        if (holder.floatArg1 != amount) {
            holder.floatArg1 = amount
            (holder.filter as? CXFaceIlluminationFilter)?.faceIllumination = amount
            checkUpdateFilter(CXFaceIlluminationFilter::class.java, holder)
        }
    }

    /**
     * Zero removes the grain filter at the next frame; other values insert the filter or update
     * it.
     */
    fun setFilmGrainAmount(amount: Float) {
        val holder = filterMap[CXFilmGrainFilter::class.java]!!
        if (holder.floatArg1 != amount) {
            holder.floatArg1 = amount
            (holder.filter as? CXFilmGrainFilter)?.changeAmount(amount)
            checkUpdateFilter(CXFilmGrainFilter::class.java, holder)
        }
    }

    /**
     * Highlight is floatArg2 and shadow is floatArg1 of one holder, so the filter stays while
     * either value lies beyond ±0.02.
     */
    fun setHighlightLevel(level: Float) {
        val holder = filterMap[HighlightShadowFilterV2::class.java]!!
        if (holder.floatArg2 != level) {
            holder.floatArg2 = level
            (holder.filter as? HighlightShadowFilterV2)?.setHighlight(level)
            checkUpdateFilter(HighlightShadowFilterV2::class.java, holder)
        }
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo) {
        // Cached for filters created later and forwarded to every live filter that accepts face
        // data.
        this.mmcvInfo = mmcvInfo
        filterMap.forEach {
            val filter = it.value.filter
            if (filter is FaceDetectInterface) {
                filter.setMMCVInfo(mmcvInfo)
            }
        }
    }

    /**
     * Writes floatArg3 of the shared skin-extend holder.
     */
    fun setNasolabialFoldsAmount(level: Float) {
        val holder = filterMap[SkinExtendGroupFilter::class.java]!!
        if (holder.floatArg3 != level) {
            holder.floatArg3 = level
            (holder.filter as? SkinExtendGroupFilter)?.setNasolabialFoldsAmount(level)
            checkUpdateFilter(SkinExtendGroupFilter::class.java, holder)
        }
    }

    /**
     * Only the stored value changes here. A newly created CXFaceWarpFilter receives only the thin
     * face value in createFilterInstanceByClass, so this value only decides whether the filter
     * is present.
     */
    fun setNoseWidthLevel(noseWidth: Float) {
        val holder = filterMap[CXFaceWarpFilter::class.java]!!
        if (holder.floatArg2 != noseWidth) {
            holder.floatArg2 = noseWidth
            checkUpdateFilter(CXFaceWarpFilter::class.java, holder)
        }
    }

    /**
     * Pairs with setHighlightLevel on one holder. Shadow 0.5 with highlight 0 keeps the filter,
     * and shadow 0.01 then removes it.
     */
    fun setShadowLevel(level: Float) {
        val holder = filterMap[HighlightShadowFilterV2::class.java]!!
        if (holder.floatArg1 != level) {
            holder.floatArg1 = level
            (holder.filter as? HighlightShadowFilterV2)?.setShadow(level)
            checkUpdateFilter(HighlightShadowFilterV2::class.java, holder)
        }
    }

    /**
     * Controls the separate SkinSmoothFilter slot, not the smooth level of SkinExtendGroupFilter.
     */
    fun setSkinLevel(level: Float) {
        val holder = filterMap[SkinSmoothFilter::class.java]!!
        if (holder.floatArg1 != level) {
            holder.floatArg1 = level
            (holder.filter as? SkinSmoothFilter)?.setSmoothLevel(level)
            checkUpdateFilter(SkinSmoothFilter::class.java, holder)
        }
    }

    /**
     * The value becomes the whitening filter's alpha, both on a live instance and when a new one
     * is created.
     */
    fun setSkinLightingScale(level: Float) {
        val holder = filterMap[CXSkinWhiteningFilter::class.java]!!
        if (holder.floatArg1 != level) {
            holder.floatArg1 = level
            (holder.filter as? CXSkinWhiteningFilter)?.setAlpha(level)
            checkUpdateFilter(CXSkinWhiteningFilter::class.java, holder)
        }
    }

    fun setSpotRemoveAmount(amount: Float) {
    }

    /**
     * Shares the CXFaceWarpFilter holder with nose width. Setting this to zero removes the filter
     * only when nose width is also zero.
     */
    fun updateThinFace(faceThinScale: Float) {
        val holder = filterMap[CXFaceWarpFilter::class.java]!!
        if (holder.floatArg1 != faceThinScale) {
            holder.floatArg1 = faceThinScale
            (holder.filter as? CXFaceWarpFilter)?.changeFaceBeautyValue(FaceBeautyID.THIN_FACE, faceThinScale)
            checkUpdateFilter(CXFaceWarpFilter::class.java, holder)
        }
    }

}
