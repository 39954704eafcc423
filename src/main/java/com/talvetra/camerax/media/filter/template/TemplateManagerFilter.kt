/*
 * Keeps template filters keyed by TemplateType.code and wires at most one of them into the group
 * at a time, as both its initial and terminal filter, with its output targeting this group. Face
 * data, body rectangles, beauty face indexes and gesture matrices go to every registered filter
 * that implements the matching interface, whether active or not, so an inactive template is
 * already up to date when it is chosen.
 */
package com.talvetra.camerax.media.filter.template

import android.graphics.Matrix
import android.graphics.RectF
import android.util.SparseArray

import androidx.core.util.forEach
import androidx.core.util.valueIterator

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.dorviria.mcamera.dokibeauty.BodyRectInterface
import com.dorviria.mcamera.dokibeauty.MultiFaceBeautyInterface

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.GroupFilter

class TemplateManagerFilter : GroupFilter(), FaceDetectInterface, MultiFaceBeautyInterface,
    BodyRectInterface {

    private val defaultOrthoMatrix = Matrix()

    private var currentTemplateType: TemplateType? = null
    private var currentTemplate: BasicFilter? = null
    /**
     * Registering a second filter under the same code replaces the first.
     */
    private val templateFilters = SparseArray<BasicFilter>()

    fun registerTemplate(templateType: TemplateType, basicFilter: BasicFilter) {
        templateFilters.put(templateType.code, basicFilter)
    }

    fun unregisterTemplate(templateType: Int) {
        templateFilters.remove(templateType)
    }

    /**
     * A null type, or a code with no registered filter, detaches the current template and leaves
     * none active; choosing the filter that is already active does nothing.
     */
    fun changeTemplate(templateType: TemplateType?) {
        val newTemplateFilter: BasicFilter? =
            templateType?.run { templateFilters[this.code] }
        if (currentTemplate != newTemplateFilter) {
            // Clearing targets first cuts the old template's output link to this group before it
            // is removed.
            currentTemplate?.apply {
                targets.clear()
                removeInitialFilter(this)
                removeTerminalFilter(this)
            }

            currentTemplateType = templateType
            currentTemplate = newTemplateFilter
            currentTemplate?.apply {
                addTarget(this@TemplateManagerFilter)
                registerInitialFilter(this)
                registerTerminalFilter(this)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        templateFilters.valueIterator().forEach { basicFilter -> basicFilter.destroy() }
    }

    override fun setMMCVInfo(cvInfo: MMCVInfo?) {
        // Video mode is turned off on the shared info object before any filter receives it.
        cvInfo?.setVideoMode(false)
        templateFilters.forEach { _, basicFilter ->
            if (basicFilter is FaceDetectInterface) {
                basicFilter.setMMCVInfo(cvInfo)
            }
        }
    }

    override fun setBodyRect(rect: RectF?) {
        templateFilters.valueIterator().forEach { basicFilter ->
            if (basicFilter is BodyRectInterface) {
                basicFilter.setBodyRect(rect)
            }
        }
    }

    override fun setBeautyFace(beautyFaceIndex: Int) {
        templateFilters.forEach { _, basicFilter ->
            if (basicFilter is MultiFaceBeautyInterface) {
                basicFilter.setBeautyFace(beautyFaceIndex)
            }
        }
    }

    fun updateTemplateMatrix(ortho: Matrix) {
        templateFilters.forEach { _, basicFilter ->
            if (basicFilter is GestureMatrixHandler) {
                basicFilter.updateMatrix(ortho)
            }
        }
    }

    /**
     * When no gesture-aware template is active, returns the default android Matrix, which starts
     * as identity.
     */
    fun getTemplateOrthoMatrix(): Matrix {
        val currentTemplate = currentTemplate
        return if (currentTemplate is GestureMatrixHandler) {
            currentTemplate.getOrthoMatrix()
        } else defaultOrthoMatrix
    }

}
