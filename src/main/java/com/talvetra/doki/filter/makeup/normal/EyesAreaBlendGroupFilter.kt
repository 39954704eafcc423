/*
 * Chains four EyesAreaBlendFilter instances in series and exposes them as one group filter, so
 * each can blend its own eye-area image over the previous one's output. Frames enter at filter0
 * and leave from filter3. The face parameter, draw flag and intensity are passed to all four
 * filters, while changeImage targets a single filter by index.
 */
package com.talvetra.doki.filter.makeup.normal

import com.talvetra.doki.media.entity.FaceParameter
import project.android.imageprocessing.filter.GroupFilter

class EyesAreaBlendGroupFilter : GroupFilter() {

    private val filter0 = EyesAreaBlendFilter()
    private val filter1 = EyesAreaBlendFilter()
    private val filter2 = EyesAreaBlendFilter()
    private val filter3 = EyesAreaBlendFilter()

    init {
        // The chain order is fixed: filter0 receives the group input, each filter feeds the next,
        // and filter3 feeds back into this group.
        filter0.addTarget(filter1)
        filter1.addTarget(filter2)
        filter2.addTarget(filter3)
        filter3.addTarget(this)
        registerInitialFilter(filter0)
        registerFilter(filter1)
        registerFilter(filter2)
        registerTerminalFilter(filter3)
    }

    var faceParameter: FaceParameter? = null
        set(value) {
            field = value
            filter0.faceParameter = value
            filter1.faceParameter = value
            filter2.faceParameter = value
            filter3.faceParameter = value
        }
    
    var isDraw: Boolean = false
    set(value) {
        field = value
        filter0.isDraw = value
        filter1.isDraw = value
        filter2.isDraw = value
        filter3.isDraw = value
    }

    /**
     * An index from 0 to 3 selects a filter; any other index is ignored without error.
     */
    fun changeImage(index: Int, path: String, mode: String, type: String) {
        when(index) {
            0 -> filter0.changeImage(path, mode, type)
            1 -> filter1.changeImage(path, mode, type)
            2 -> filter2.changeImage(path, mode, type)
            3 -> filter3.changeImage(path, mode, type)
        }
    }

    fun changeEyesAreaValue(value: Float) {
        // All four filters share one intensity, and each still draws only if its own layer check
        // passes.
        filter0.changeEyesAreaValue(value)
        filter1.changeEyesAreaValue(value)
        filter2.changeEyesAreaValue(value)
        filter3.changeEyesAreaValue(value)
    }
}
